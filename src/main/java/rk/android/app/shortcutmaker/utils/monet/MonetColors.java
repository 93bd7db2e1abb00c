/*
 * Supplies tonal shades for three accent and two neutral palettes, each read at positions 0 to 12.
 * On Android S and later the Context constructor keeps the Resources and Theme, and the five
 * fields stay at the sentinels -1 to -5, which getMonetColor and getMonetNeutralColor read as
 * selectors of the system palette tables in MonetConstants. Below S, or when built from three
 * explicit colors with no Resources, the fields hold ARGB seed colors whose hue is kept while
 * saturation and value come from per-position percentage tables. Each public getter just fixes a
 * palette and a position.
 */
package rk.android.app.shortcutmaker.utils.monet;

import android.Manifest;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.ActivityCompat;

/* This class is used to get all the shades of color using monet from palette */

public class MonetColors {

    /**
     * Set only by the Context constructor on S and later; while resources is null every shade is
     * computed in HSV.
     */
    Resources.Theme theme;
    Resources resources;

    /**
     * Defaults act as palette selectors: -1, -2 and -3 pick the accent1, accent2 and accent3
     * tables and -5 picks neutral2, while any other neutral value picks neutral1. Below S they are
     * replaced by ARGB colors when wallpaper colors or the storage permission are available.
     */
    private int primary = -1;
    private int secondary = -2;
    private int tertiary = -3;
    private int neutral1 = -4;
    private int neutral2 = -5;

    /**
     * Filled only below S; null when the system has no wallpaper colors, which is the case
     * isPermissionRequired reports as true.
     */
    WallpaperColors wallpaperColors;

    /*
     * This constructor is used to initiate with the given primary, secondary and tertiary colors.
     * The neutral colors keep their default values.
     * */
    public MonetColors(int p, int s, int t) {
        // Resources stay null here, so on any version these seeds go through the HSV path, and the
        // neutrals keep -4 and -5, which are then read as ARGB seeds.
        primary = p;
        secondary = s;
        tertiary = t;
    }

    /*
     * If the device is S+ then the colors are picked with resources.getColor(color)
     * If the device is below S then the colors are taken from the wallpaper colors, or else
     * extracted from the wallpaper itself when the storage read permission is granted
     * */
    public MonetColors(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resources = context.getResources();
            theme = context.getTheme();
        } else {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            wallpaperColors = wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
            if (wallpaperColors != null) {
                // Both neutral seeds reuse the primary color, and the HSV path uses the same
                // tables for both neutrals, so below S neutral1 and neutral2 give identical
                // shades.
                primary = getPrimaryColors().toArgb();
                secondary = getSecondaryColor().toArgb();
                tertiary = getTertiaryColor().toArgb();
                neutral1 = getPrimaryColors().toArgb();
                neutral2 = getPrimaryColors().toArgb();
            } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                MonetWallpaper monetWallpaper = new MonetWallpaper(context);
                primary = monetWallpaper.dominant_color();
                secondary = monetWallpaper.vibrant_color();
                tertiary = monetWallpaper.muted_color();
                neutral1 = monetWallpaper.dominant_color();
                neutral2 = monetWallpaper.dominant_color();
            }
        }
    }

    //Check if permission is required to extract the colors from wallpaper if the device is below S
    public static boolean isPermissionRequired(Context context) {
        // Returns true only below S when the system has no wallpaper colors, the case in which the
        // constructor falls back to reading the wallpaper image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            WallpaperColors wallpaperColors = wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
            return wallpaperColors == null;
        } else {
            return false;
        }
    }

    //These methods return the wallpaper colors used below S
    private Color getPrimaryColors() {
        // Assumes wallpaperColors is non-null; the constructor calls these only after that check.
        return wallpaperColors.getPrimaryColor();
    }

    private Color getSecondaryColor() {
        // A missing secondary falls back to tertiary, then primary; getTertiaryColor tries the
        // same two in the other order, so a wallpaper with only a primary color seeds all three
        // accents with it.
        Color secondary = wallpaperColors.getSecondaryColor();
        if (secondary != null) {
            return secondary;
        } else {
            Color tertiary = wallpaperColors.getTertiaryColor();
            if (tertiary != null) {
                return tertiary;
            } else {
                return wallpaperColors.getPrimaryColor();
            }
        }
    }

    private Color getTertiaryColor() {
        Color tertiary = wallpaperColors.getTertiaryColor();
        if (tertiary != null) {
            return tertiary;
        } else {
            Color secondary = wallpaperColors.getSecondaryColor();
            if (secondary != null) {
                return secondary;
            } else {
                return wallpaperColors.getPrimaryColor();
            }
        }
    }

    /*
    * This method gets the accent1, accent2 and accent3 colors directly from resources
    * If there are no resources or the device is below S then the color is built in HSV
    * with the saturation and value for the position
    * */
    private static int getMonetColor(Resources resources, Resources.Theme theme, int color, int position) {
        int c = 0;
        // With resources, the sentinel in color selects the system table and position indexes it,
        // e.g. accent2_300 passes -2 and 5 and reads accent2[5].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && resources != null) {
            switch (color) {
                case -1: {
                    c = resources.getColor(MonetConstants.accent1[position], theme);
                }
                break;
                case -2: {
                    c = resources.getColor(MonetConstants.accent2[position], theme);
                }
                break;
                case -3: {
                    c = resources.getColor(MonetConstants.accent3[position], theme);
                }
                break;
                // Any value other than -1, -2 or -3 falls back to the accent1 table.
                default: {
                    c = resources.getColor(MonetConstants.accent1[position], theme);
                }
                break;
            }
        } else {
            float[] color_hsv = new float[3];
            // Only the hue of the seed survives; saturation and value are replaced from the
            // position's percentage entries, so an entry of 40 becomes 0.4, and HSVToColor returns
            // an opaque color.
            Color.colorToHSV(color, color_hsv);
            color_hsv[1] = MonetConstants.SATURATION[position] / 100f;
            color_hsv[2] = MonetConstants.VALUE[position] / 100f;
            c = Color.HSVToColor(color_hsv);
        }
        return c;
    }

    /*
     * This method gets the neutral1 and neutral2 colors directly from resources
     * If there are no resources or the device is below S then the color is built in HSV
     * with the saturation and value for the position
     * colors list is defined in MonetConstants file
     * */

    private static int getMonetNeutralColor(Resources resources, Resources.Theme theme, int color, int position) {
        int c = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && resources != null) {
            // Only -5, the neutral2 default, selects the neutral2 table; everything else,
            // including -4, reads neutral1.
            if (color == -5) {
                c = resources.getColor(MonetConstants.neutral2[position], theme);
            } else {
                c = resources.getColor(MonetConstants.neutral1[position], theme);
            }
        } else {
            float[] color_hsv = new float[3];
            // Unlike the accent path this uses the SATURATION_N and VALUE_N tables, and since
            // color is not checked here neutral1 and neutral2 with the same seed give the same
            // shade.
            Color.colorToHSV(color, color_hsv);
            color_hsv[1] = MonetConstants.SATURATION_N[position] / 100f;
            color_hsv[2] = MonetConstants.VALUE_N[position] / 100f;
            c = Color.HSVToColor(color_hsv);
        }
        return c;
    }


    /*
     * These methods return the shade at the given position for the respective colors
     * */

    public int neutral1_0() {
        // Getter names give the shade and the argument gives its table index: 0 maps to 0, 10 to
        // 1, 50 to 2, then each step of 100 adds one up to 1000 at 12; for example neutral1_500
        // reads index 7.
        return getMonetNeutralColor(resources, theme, neutral1, 0);
    }

    public int neutral1_10() {
        return getMonetNeutralColor(resources, theme, neutral1, 1);
    }

    public int neutral1_50() {
        return getMonetNeutralColor(resources, theme, neutral1, 2);
    }

    public int neutral1_100() {
        return getMonetNeutralColor(resources, theme, neutral1, 3);
    }

    public int neutral1_200() {
        return getMonetNeutralColor(resources, theme, neutral1, 4);
    }

    public int neutral1_300() {
        return getMonetNeutralColor(resources, theme, neutral1, 5);
    }

    public int neutral1_400() {
        return getMonetNeutralColor(resources, theme, neutral1, 6);
    }

    public int neutral1_500() {
        return getMonetNeutralColor(resources, theme, neutral1, 7);
    }

    public int neutral1_600() {
        return getMonetNeutralColor(resources, theme, neutral1, 8);
    }

    public int neutral1_700() {
        return getMonetNeutralColor(resources, theme, neutral1, 9);
    }

    public int neutral1_800() {
        return getMonetNeutralColor(resources, theme, neutral1, 10);
    }
    
    public int neutral1_900() {
        return getMonetNeutralColor(resources, theme, neutral1, 11);
    }

    public int neutral1_1000() {
        return getMonetNeutralColor(resources, theme, neutral1, 12);
    }

    /**
     * The neutral2 getters pass the neutral2 field, whose -5 default is what routes them to the
     * neutral2 table on S and later.
     */
    public int neutral2_0() {
        return getMonetNeutralColor(resources, theme, neutral2, 0);
    }

    public int neutral2_10() {
        return getMonetNeutralColor(resources, theme, neutral2, 1);
    }

    public int neutral2_50() {
        return getMonetNeutralColor(resources, theme, neutral2, 2);
    }

    public int neutral2_100() {
        return getMonetNeutralColor(resources, theme, neutral2, 3);
    }

    public int neutral2_200() {
        return getMonetNeutralColor(resources, theme, neutral2, 4);
    }

    public int neutral2_300() {
        return getMonetNeutralColor(resources, theme, neutral2, 5);
    }

    public int neutral2_400() {
        return getMonetNeutralColor(resources, theme, neutral2, 6);
    }

    public int neutral2_500() {
        return getMonetNeutralColor(resources, theme, neutral2, 7);
    }

    public int neutral2_600() {
        return getMonetNeutralColor(resources, theme, neutral2, 8);
    }

    public int neutral2_700() {
        return getMonetNeutralColor(resources, theme, neutral2, 9);
    }

    public int neutral2_800() {
        return getMonetNeutralColor(resources, theme, neutral2, 10);
    }

    public int neutral2_900() {
        return getMonetNeutralColor(resources, theme, neutral2, 11);
    }

    public int neutral2_1000() {
        return getMonetNeutralColor(resources, theme, neutral2, 12);
    }

    /**
     * The accent getters follow the same name-to-index mapping, with accent1, accent2 and accent3
     * seeded by primary, secondary and tertiary.
     */
    public int accent1_0() {
        return getMonetColor(resources, theme, primary, 0);
    }

    public int accent1_10() {
        return getMonetColor(resources, theme, primary, 1);
    }

    public int accent1_50() {
        return getMonetColor(resources, theme, primary, 2);
    }

    public int accent1_100() {
        return getMonetColor(resources, theme, primary, 3);
    }

    public int accent1_200() {
        return getMonetColor(resources, theme, primary, 4);
    }

    public int accent1_300() {
        return getMonetColor(resources, theme, primary, 5);
    }

    public int accent1_400() {
        return getMonetColor(resources, theme, primary, 6);
    }

    public int accent1_500() {
        return getMonetColor(resources, theme, primary, 7);
    }

    public int accent1_600() {
        return getMonetColor(resources, theme, primary, 8);
    }

    public int accent1_700() {
        return getMonetColor(resources, theme, primary, 9);
    }

    public int accent1_800() {
        return getMonetColor(resources, theme, primary, 10);
    }

    public int accent1_900() {
        return getMonetColor(resources, theme, primary, 11);
    }

    public int accent1_1000() {
        return getMonetColor(resources, theme, primary, 12);
    }

    /**
     * On S and later the -2 default of secondary routes these to accent2.
     */
    public int accent2_0() {
        return getMonetColor(resources, theme, secondary, 0);
    }

    public int accent2_10() {
        return getMonetColor(resources, theme, secondary, 1);
    }

    public int accent2_50() {
        return getMonetColor(resources, theme, secondary, 2);
    }

    public int accent2_100() {
        return getMonetColor(resources, theme, secondary, 3);
    }

    public int accent2_200() {
        return getMonetColor(resources, theme, secondary, 4);
    }

    public int accent2_300() {
        return getMonetColor(resources, theme, secondary, 5);
    }

    public int accent2_400() {
        return getMonetColor(resources, theme, secondary, 6);
    }

    public int accent2_500() {
        return getMonetColor(resources, theme, secondary, 7);
    }

    public int accent2_600() {
        return getMonetColor(resources, theme, secondary, 8);
    }

    public int accent2_700() {
        return getMonetColor(resources, theme, secondary, 9);
    }

    public int accent2_800() {
        return getMonetColor(resources, theme, secondary, 10);
    }

    public int accent2_900() {
        return getMonetColor(resources, theme, secondary, 11);
    }

    public int accent2_1000() {
        return getMonetColor(resources, theme, secondary, 12);
    }

    public int accent3_0() {
        return getMonetColor(resources, theme, tertiary, 0);
    }

    public int accent3_10() {
        return getMonetColor(resources, theme, tertiary, 1);
    }

    public int accent3_50() {
        return getMonetColor(resources, theme, tertiary, 2);
    }

    public int accent3_100() {
        return getMonetColor(resources, theme, tertiary, 3);
    }

    public int accent3_200() {
        return getMonetColor(resources, theme, tertiary, 4);
    }

    public int accent3_300() {
        return getMonetColor(resources, theme, tertiary, 5);
    }

    public int accent3_400() {
        return getMonetColor(resources, theme, tertiary, 6);
    }

    public int accent3_500() {
        return getMonetColor(resources, theme, tertiary, 7);
    }

    public int accent3_600() {
        return getMonetColor(resources, theme, tertiary, 8);
    }

    public int accent3_700() {
        return getMonetColor(resources, theme, tertiary, 9);
    }

    public int accent3_800() {
        return getMonetColor(resources, theme, tertiary, 10);
    }

    public int accent3_900() {
        return getMonetColor(resources, theme, tertiary, 11);
    }

    public int accent3_1000() {
        // Index 12 is the last position any getter uses.
        return getMonetColor(resources, theme, tertiary, 12);
    }

}
