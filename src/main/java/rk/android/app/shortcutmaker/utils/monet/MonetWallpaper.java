/*
 * Extracts theme colors from the device wallpaper. The constructor loads the wallpaper drawable,
 * rasterizes it into a bitmap, and runs Palette generation once, synchronously, on the calling
 * thread. Each of the three color accessors reads that shared palette in its own fallback order
 * and ends with a fixed Color constant when no swatch is found. If storage-read permission is
 * missing, the app's launcher foreground drawable is analyzed instead.
 */
package rk.android.app.shortcutmaker.utils.monet;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.palette.graphics.Palette;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.manager.PermissionManager;

public class MonetWallpaper {
    /**
     * Built once in the constructor and read by every color accessor; no method rebuilds it.
     */
    Palette palette;

    public MonetWallpaper(Context context){
        palette = Palette.from(getBitmap(getWallpaper(context))).generate();
    }

    /**
     * Both permission checks must pass before the wallpaper is read; otherwise the launcher
     * foreground resource, resolved with the context's theme, is returned.
     */
    public static Drawable getWallpaper(Context context) {
        if (PermissionManager.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)){
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                return wallpaperManager.getDrawable();
            }
        }
        return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_launcher_foreground, context.getTheme());
    }

    /**
     * The bitmap takes the drawable's intrinsic size, and setBounds stretches the drawable to fill
     * that bitmap before it is drawn.
     */
    public static Bitmap getBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public int dominant_color() {
        // -1 marks a missing swatch, and -1 is also the ARGB int of opaque white, so a white
        // swatch falls through as well. The order here is dominant, vibrant, muted, then blue.
        int dominant = palette.getDominantColor(-1);
        if (dominant != -1) {
            return dominant;
        }
        int vibrant = palette.getVibrantColor(-1);
        if (vibrant != -1) {
            return vibrant;
        }
        int muted = palette.getMutedColor(-1);
        if (muted != -1) {
            return muted;
        }
        return Color.BLUE;

    }

    public int vibrant_color() {
        // The order here is vibrant, muted, dominant, then yellow.
        int vibrant = palette.getVibrantColor(-1);
        if (vibrant != -1) {
            return vibrant;
        }
        int muted = palette.getMutedColor(-1);
        if (muted != -1) {
            return muted;
        }
        int dominant = palette.getDominantColor(-1);
        if (dominant != -1) {
            return dominant;
        }
        return Color.YELLOW;
    }

    public int muted_color() {
        // The order here is muted, vibrant, dominant, then light gray.
        int muted = palette.getMutedColor(-1);
        if (muted != -1) {
            return muted;
        }
        int vibrant = palette.getVibrantColor(-1);
        if (vibrant != -1) {
            return vibrant;
        }
        int dominant = palette.getDominantColor(-1);
        if (dominant != -1) {
            return dominant;
        }
        return Color.LTGRAY;
    }
}
