/*
 * Picks colours out of a drawable or a Palette generated from one, treating 0 as a missing swatch.
 */
package rk.android.app.shortcutmaker.utils.color;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.palette.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.legacy.IconHelper;

public class Colors {
    /**
     * The result always has seven entries in this fixed order, with 0 standing in for any swatch
     * the palette lacks.
     */
    public static List<Integer> getColors(Palette palette){
        List<Integer> colors = new ArrayList<>();
        colors.add(palette.getDominantColor(0));
        colors.add(palette.getVibrantColor(0));
        colors.add(palette.getDarkVibrantColor(0));
        colors.add(palette.getDarkMutedColor(0));
        colors.add(palette.getMutedColor(0));
        colors.add(palette.getLightVibrantColor(0));
        colors.add(palette.getLightMutedColor(0));
        return colors;
    }
    /**
     * The dominant colour is used first, then vibrant, then dark vibrant. If all three are missing
     * the result is 0, and Color.BLUE is returned only when no bitmap can be drawn.
     */
    public static int getColor(Drawable d){
        Bitmap bitmap = IconHelper.getBitmap(d);
        if(bitmap != null){
            Palette palette = Palette.from(bitmap).generate();
            int color = palette.getDominantColor(0);
            if(color == 0){
                color = palette.getVibrantColor(0);
            }
            if(color == 0){
                color = palette.getDarkVibrantColor(0);
            }
            return color;
        }
        return Color.BLUE;
    }
}
