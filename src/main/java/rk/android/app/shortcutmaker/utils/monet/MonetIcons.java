/*
 * Produces themed variants of an app icon from a MonetColors scheme. getIcons splits adaptive
 * icons, whose foreground layer is themed, from legacy ones, which are shrunk to half size with
 * transparent padding. Both paths return the same ordered set of tint and background pairs, each
 * painted onto a bitmap wrapped as an adaptive icon.
 */
package rk.android.app.shortcutmaker.utils.monet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.legacy.ShortcutIcon;

public class MonetIcons {

    /**
     * Any tint already set on the drawable is applied when it is drawn, so the result depends on
     * which setTint call came last.
     */
    static ShortcutIcon getIcon(Drawable decoderesource, int bgcolor) {
        Bitmap bitmap = Bitmap.createBitmap(decoderesource.getIntrinsicWidth(), decoderesource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        canvas1.drawColor(bgcolor);
        decoderesource.setBounds(0,0, canvas1.getWidth(), canvas1.getHeight());
        decoderesource.draw(canvas1);
        return new ShortcutIcon(Icon.createWithAdaptiveBitmap(bitmap));
    }


    public static List<ShortcutIcon> getIcons(Context context, MonetColors colors, Drawable icon){
        // mutate lets the tints applied later stay on this copy instead of reaching other users of
        // the same drawable state.
        Drawable mutated = icon.mutate();
        AdaptiveIconDrawable icn;
        if(mutated instanceof AdaptiveIconDrawable){
            icn = (AdaptiveIconDrawable) mutated;
            return themeIcons(context,colors,icn.getForeground());
        }
        return themeLegacyIcons(context,colors,icon);
    }

    /**
     * Returns an empty list when the foreground is null or has no intrinsic width, and otherwise
     * sixteen icons. Because setTint changes fg in place, order matters: the first two are
     * untinted on light and dark backgrounds, one is light on dark, seven are dark on light
     * backgrounds, and six are accent tints on dark.
     */
    static List<ShortcutIcon> themeIcons(Context context, MonetColors colors, Drawable foreground) {
        List<ShortcutIcon> icons = new ArrayList<>();
        if(foreground != null){
            if(foreground.getIntrinsicWidth() > 0){
                // The foreground is first turned into a bitmap, so large vector foregrounds are
                // drawn at no more than 300 pixels high before themeing.
                Bitmap dra = getBitmap(foreground);
                Drawable fg = new BitmapDrawable(context.getResources(),dra);
                icons.add(getIcon(fg,colors.accent1_50()));
                icons.add(getIcon(fg,colors.neutral1_800()));
                fg.setTint(colors.neutral1_10());
                icons.add(getIcon(fg,colors.neutral1_800()));
                fg.setTint(colors.neutral1_800());
                icons.add(getIcon(fg,colors.neutral1_10()));
                icons.add(getIcon(fg,colors.accent1_50()));
                icons.add(getIcon(fg,colors.accent1_100()));
                icons.add(getIcon(fg,colors.accent2_50()));
                icons.add(getIcon(fg,colors.accent2_100()));
                icons.add(getIcon(fg,colors.accent3_50()));
                icons.add(getIcon(fg,colors.accent3_100()));
                fg.setTint(colors.accent1_50());
                icons.add(getIcon(fg,colors.neutral1_800()));
                fg.setTint(colors.accent1_100());
                icons.add(getIcon(fg,colors.neutral1_800()));
                fg.setTint(colors.accent2_50());
                icons.add(getIcon(fg,colors.neutral1_800()));
                fg.setTint(colors.accent2_100());
                icons.add(getIcon(fg,colors.neutral1_800()));
                fg.setTint(colors.accent3_50());
                icons.add(getIcon(fg,colors.neutral1_800()));
                fg.setTint(colors.accent3_100());
                icons.add(getIcon(fg,colors.neutral1_800()));
            }
        }
        return icons;
    }

    /**
     * A legacy icon has no safe zone like an adaptive foreground, so it is shrunk to half size
     * before use. The sixteen entries follow the same tint and background order as themeIcons.
     */
    public static List<ShortcutIcon> themeLegacyIcons(Context context, MonetColors colors, Drawable icon){
        List<ShortcutIcon> icons = new ArrayList<>();
        if(icon != null){
            Bitmap dra = getSizedBitmap(icon.mutate(),50);
            Drawable fg = new BitmapDrawable(context.getResources(),dra);
            icons.add(getIcon(fg,colors.accent1_50()));
            icons.add(getIcon(fg,colors.neutral1_800()));
            fg.setTint(colors.neutral1_10());
            icons.add(getIcon(fg,colors.neutral1_800()));
            fg.setTint(colors.neutral1_800());
            icons.add(getIcon(fg,colors.neutral1_10()));
            fg.setTint(colors.neutral1_800());
            icons.add(getIcon(fg,colors.accent1_50()));
            icons.add(getIcon(fg,colors.accent1_100()));
            icons.add(getIcon(fg,colors.accent2_50()));
            icons.add(getIcon(fg,colors.accent2_100()));
            icons.add(getIcon(fg,colors.accent3_50()));
            icons.add(getIcon(fg,colors.accent3_100()));
            fg.setTint(colors.accent1_50());
            icons.add(getIcon(fg,colors.neutral1_800()));
            fg.setTint(colors.accent1_100());
            icons.add(getIcon(fg,colors.neutral1_800()));
            fg.setTint(colors.accent2_50());
            icons.add(getIcon(fg,colors.neutral1_800()));
            fg.setTint(colors.accent2_100());
            icons.add(getIcon(fg,colors.neutral1_800()));
            fg.setTint(colors.accent3_50());
            icons.add(getIcon(fg,colors.neutral1_800()));
            fg.setTint(colors.accent3_100());
            icons.add(getIcon(fg,colors.neutral1_800()));
        }
        return icons;
    }

    /**
     * A drawable with no intrinsic height yields null. For example, a 600x400 foreground has a
     * ratio of 1.5 and is drawn at 450x300.
     */
    static Bitmap getBitmap(Drawable drawable){
        if(drawable.getIntrinsicHeight() > 0){
            float height = drawable.getIntrinsicHeight();
            float width = drawable.getIntrinsicWidth();
            float ratio = width/height;
            // cap the height at 300 px, keeping the aspect ratio
            if(height > 300) {
                height = 300;
                width = ratio * 300;
            }
            Bitmap bitmap = Bitmap.createBitmap((int)width, (int) height, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            drawable.setBounds(0,0, canvas1.getWidth(), canvas1.getHeight());
            drawable.draw(canvas1);
            return bitmap;
        }
        return null;
    }

    /**
     * scale is a percentage of the intrinsic width and height. For a 100 px icon at 50, the drawn width is 50
     * and the inset 25, so the bounds run from 25 to 75 inside a 100x100 bitmap.
     */
    static Bitmap getSizedBitmap(Drawable icon, int scale){
        // The bitmap keeps the icon's full intrinsic size, so the shrunken drawing is surrounded
        // by transparent margin, and the clear step makes that margin fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // draw the icon centered at the given percentage of its size
        int width = Math.round(scale/100f*icon.getIntrinsicWidth());
        int height = Math.round(scale/100f*icon.getIntrinsicHeight());
        // The inset is shared by both sides, and integer division drops half a pixel on odd
        // differences, which makes the bounds slightly wider than the rounded width.
        int inset = (icon.getIntrinsicWidth()-width)/2;
        int insetY = (icon.getIntrinsicHeight()-height)/2;
        icon.setBounds(inset,insetY,canvas1.getWidth()-inset, canvas1.getHeight()-insetY);
        icon.draw(canvas1);
        return bitmap;
    }

}
