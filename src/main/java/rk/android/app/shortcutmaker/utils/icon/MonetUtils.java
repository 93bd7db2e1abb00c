/*
 * Builds a fixed palette of Material You variants of an icon. Each variant is the icon's artwork
 * drawn over a solid colour from MonetColors, sometimes with the artwork tinted another colour.
 * getIcons picks the path: for an AdaptiveIconDrawable only the foreground layer is rasterised, by
 * getForegroundBitmap, while any other icon is shrunk to half size by getSizedBitmap. Both theme
 * methods then wrap the bitmap in one BitmapDrawable and call getIcon repeatedly. setTint persists
 * on that drawable, so each getIcon call uses the tint set last, and the order of the calls
 * defines every variant.
 */
package rk.android.app.shortcutmaker.utils.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconObject;
import rk.android.app.shortcutmaker.utils.monet.MonetColors;

public class MonetUtils {

    /**
     * mutate is called before the type check so later tinting and bounds changes stay off other
     * drawables that share the icon's state.
     */
    public static List<IconObject> getIcons(Context context, Drawable icon){
        MonetColors  monet = new MonetColors(context);
        Drawable mutated = icon.mutate();
        if(mutated instanceof AdaptiveIconDrawable){
            return themeIcons(context, monet, ((AdaptiveIconDrawable) mutated).getForeground());
        }else {
            return themeLegacyIcons(context, monet, icon);
        }
    }

    /**
     * Returns 16 variants, or an empty list when the foreground is null or reports no positive
     * width.
     */
    static List<IconObject> themeIcons(Context context, MonetColors monet, Drawable foreground){
        List<IconObject> icons = new ArrayList<>();
        if(foreground!=null && foreground.getIntrinsicWidth()>0){
            Bitmap bitmap = getForegroundBitmap(foreground);

            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // These first two calls run before any tint is set, so the artwork keeps its own
            // colours.
            icons.add(getIcon(drawable, monet.accent1_50()));
            icons.add(getIcon(drawable, monet.neutral1_800()));

            drawable.setTint(monet.neutral1_10());
            icons.add(getIcon(drawable, monet.neutral1_800()));

            // From here the tint stays neutral1_800 for the six accent backgrounds that follow.
            drawable.setTint(monet.neutral1_800());
            icons.add(getIcon(drawable, monet.neutral1_10()));

            icons.add(getIcon(drawable, monet.accent1_50()));
            icons.add(getIcon(drawable, monet.accent1_100()));
            icons.add(getIcon(drawable, monet.accent2_50()));
            icons.add(getIcon(drawable, monet.accent2_100()));
            icons.add(getIcon(drawable, monet.accent3_50()));
            icons.add(getIcon(drawable, monet.accent3_100()));

            // Each pair of lines below gives the artwork a light accent tint over the dark
            // neutral1_800 background.
            drawable.setTint(monet.accent1_50());
            icons.add(getIcon(drawable, monet.neutral1_800()));
            drawable.setTint(monet.accent1_100());
            icons.add(getIcon(drawable, monet.neutral1_800()));
            drawable.setTint(monet.accent2_50());
            icons.add(getIcon(drawable, monet.neutral1_800()));
            drawable.setTint(monet.accent2_100());
            icons.add(getIcon(drawable, monet.neutral1_800()));
            drawable.setTint(monet.accent3_50());
            icons.add(getIcon(drawable, monet.neutral1_800()));
            drawable.setTint(monet.accent3_100());
            icons.add(getIcon(drawable, monet.neutral1_800()));
        }
        return icons;
    }

    /**
     * Runs the same 16-variant sequence as themeIcons on a legacy icon, first drawn at 50 percent
     * of its size so it sits inside the tile with a margin. A null icon gives an empty list.
     */
    public static List<IconObject> themeLegacyIcons(Context context, MonetColors monet, Drawable icon){
        List<IconObject> icons = new ArrayList<>();
        if(icon!=null){
            int percent = 50;
            Bitmap bitmap = getSizedBitmap(icon.mutate(), percent);
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            icons.add(getIcon(drawable, monet.accent1_50()));
            icons.add(getIcon(drawable, monet.neutral1_800()));

            drawable.setTint(monet.neutral1_10());
            icons.add(getIcon(drawable, monet.neutral1_800()));

            drawable.setTint(monet.neutral1_800());
            icons.add(getIcon(drawable, monet.neutral1_10()));

            // Re-applies the tint set just above, so the six accent tiles again use neutral1_800
            // artwork.
            drawable.setTint(monet.neutral1_800());
            icons.add(getIcon(drawable, monet.accent1_50()));
            icons.add(getIcon(drawable, monet.accent1_100()));
            icons.add(getIcon(drawable, monet.accent2_50()));
            icons.add(getIcon(drawable, monet.accent2_100()));
            icons.add(getIcon(drawable, monet.accent3_50()));
            icons.add(getIcon(drawable, monet.accent3_100()));

            drawable.setTint(monet.accent1_50());
            icons.add(getIcon(drawable, monet.neutral1_800()));
            drawable.setTint(monet.accent1_100());
            icons.add(getIcon(drawable, monet.neutral1_800()));
            drawable.setTint(monet.accent2_50());
            icons.add(getIcon(drawable, monet.neutral1_800()));
            drawable.setTint(monet.accent2_100());
            icons.add(getIcon(drawable, monet.neutral1_800()));
            drawable.setTint(monet.accent3_50());
            icons.add(getIcon(drawable, monet.neutral1_800()));
            drawable.setTint(monet.accent3_100());
            icons.add(getIcon(drawable, monet.neutral1_800()));
        }
        return icons;
    }

    /**
     * Paints the background colour across a bitmap of the drawable's intrinsic size, then draws
     * the drawable over it, stretched to fill that bitmap.
     */
    static IconObject getIcon(Drawable drawable, int color){
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return new IconObject(bitmap, true);
    }

    /**
     * Rasterises the drawable at its intrinsic size, capping the height at 300 and scaling the
     * width by the same ratio, so 600x400 becomes 450x300. A non-positive height returns null.
     */
    static Bitmap getBitmap(Drawable drawable){
        if(drawable.getIntrinsicHeight()>0){
            float height = drawable.getIntrinsicHeight();
            float width = drawable.getIntrinsicWidth();
            float ratio = width / height;
            if(height>300){
                height = 300;
                width = ratio * height;
            }
            Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Each axis uses the intrinsic size when it is positive and 512 otherwise, so a drawable
     * without an intrinsic size renders at 512x512.
     */
    public static Bitmap getForegroundBitmap(Drawable drawable){
        int width = 512;
        int height = 512;
        if(drawable.getIntrinsicWidth()>0){
            width = drawable.getIntrinsicWidth();
        }
        if(drawable.getIntrinsicHeight()>0){
            height = drawable.getIntrinsicHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the drawable shrunk to percent of its width and centred. For a 192px drawable at 50,
     * margin is 96, extra is 48, and it is drawn in 48..144. Each axis uses the inset taken from
     * its own size.
     */
    public static Bitmap getSizedBitmap(Drawable drawable, int percent){
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int margin = Math.round(((float) percent / 100) * drawable.getIntrinsicWidth());
        int extra = (drawable.getIntrinsicWidth() - margin ) / 2;
        int marginY = Math.round(((float) percent / 100) * drawable.getIntrinsicHeight());
        int extraY = (drawable.getIntrinsicHeight() - marginY ) / 2;
        // Rounding shows for odd sizes: width 193 at 50 gives margin round(96.5) = 97 and extra
        // 48, so the bounds run from 48 to 145.
        drawable.setBounds(extra, extraY, canvas.getWidth() - extra, canvas.getHeight() - extraY);
        drawable.draw(canvas);
        return bitmap;
    }

}
