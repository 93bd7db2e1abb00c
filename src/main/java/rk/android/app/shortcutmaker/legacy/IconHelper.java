/*
 * Converts shortcut icons between Drawables, Bitmaps and Base64 PNG strings, and renders them as
 * squares of getSize pixels. getIconString draws a drawable into a bitmap through getBitmap, which
 * caps the height at 300 px, then PNG-compresses and Base64-encodes it. getShortcutBitmap(Context,
 * String) reverses that and rescales the result to the icon size. getShapeBitmap layers a tinted
 * square under an icon and masks the result by a shape's alpha, and checkIcon tints icons for
 * which Palette finds no dominant color.
 */
package rk.android.app.shortcutmaker.legacy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.palette.graphics.Palette;

import java.io.ByteArrayOutputStream;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.ShapeObject;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;

public class IconHelper {
    /**
     * Base edge length, multiplied in getSize by Utils.getDensity; with a factor of 2.0 icons
     * become 144 px square.
     */
    public static final int ICON_SIZE = 72;

    public static Bitmap getShortcutBitmap(Context context, String iconString) {
        // Expects a string produced by getIconString; the decoded image is stretched to a getSize
        // square without keeping its aspect ratio.
        final byte[] decodedString = Base64.decode(iconString, Base64.DEFAULT);
        final Bitmap decodedByte =
            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return Bitmap.createScaledBitmap(
            decodedByte, getSize(context), getSize(context), true);
    }

    public static int getSize(Context context) {
        // The cast truncates toward zero; for example, 72 × 2.625 gives 189 px.
        return (int) (ICON_SIZE * Utils.getDensity(context));
    }

    /**
     * Falls back to ic_shortcut2 when getDrawable returns null, and returns null if the drawable
     * that is left cannot be rendered to a bitmap.
     */
    public static String getIconString(Context context, int id) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), id, context.getTheme());
        if (drawable == null) {
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_shortcut2, context.getTheme());
        }
        final Bitmap bitmap = drawable != null ? getBitmap(drawable) : null;
        return bitmap != null ? getIconString(bitmap) : null;
    }

    public static Bitmap getSizedBitmap(Context context, Drawable drawable, int size) {
        return IconUtils.getSizedBitmap(context, drawable, size);
    }

    /**
     * Draws the tinted square and the icon stacked in a LayerDrawable at getSize pixels. It then
     * paints the shape's bitmap and draws the layer bitmap over it with SRC_IN, so only pixels
     * where the shape is opaque keep the layered content.
     */
    public static Bitmap getShapeBitmap(Context context, Icon icon, ShapeObject shape, int color) {
        final Icon backgroundIcon = Icon.createWithResource(context, R.drawable.shape_square);
        // The background square takes the requested color through its tint.
        backgroundIcon.setTintList(ColorStateList.valueOf(color));

        final Drawable[] layers = new Drawable[]{backgroundIcon.loadDrawable(context), icon.loadDrawable(context)};
        final LayerDrawable layerDrawable = new LayerDrawable(layers);
        final Bitmap layerBitmap = Bitmap.createBitmap(getSize(context), getSize(context), Bitmap.Config.ARGB_8888);
        final Canvas layerCanvas = new Canvas(layerBitmap);
        layerDrawable.setBounds(0, 0, getSize(context), getSize(context));
        layerDrawable.draw(layerCanvas);

        final Bitmap resultBitmap = Bitmap.createBitmap(
                layerBitmap.getWidth(),
                layerBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas mCanvas = new Canvas(resultBitmap);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        mCanvas.drawBitmap(getShortcutBitmap(context, shape.icon.loadDrawable(context)), 0, 0, paint);
        // SRC_IN is set only after the mask is drawn, which makes the shape bitmap the destination
        // whose alpha limits the next draw.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mCanvas.drawBitmap(layerBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * getDominantColor returns the passed default 0 when Palette finds no dominant swatch; those
     * icons get the fixed tint from getColoredIcon. Returns null when getBitmap cannot render the
     * drawable.
     */
    public static Drawable checkIcon(Drawable drawable) {
        final Bitmap bitmap = getBitmap(drawable);
        if (bitmap != null) {
            final Palette palette = Palette.from(bitmap).generate();
            int rgb = palette.getDominantColor(0);
            if (rgb == 0)
                return getColoredIcon(drawable);
            return drawable;
        }
        return null;
    }

    public static Drawable getColoredIcon(Drawable icon) {
        // Tinting goes through DrawableCompat, applied to the wrapped drawable with one fixed
        // color.
        Drawable mIconDrawable = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(mIconDrawable, Color.parseColor("#0088FF"));
        return mIconDrawable;
    }

    // Scales the bitmap to fit the icon size, centering it along its shorter side.
    public static Bitmap getShortcutBitmap(Context context, Bitmap defaultBitmap) {
        Bitmap mBitmap;
        Bitmap newBitmap;
        float top = 0, left = 0;
        if (defaultBitmap.getWidth() != defaultBitmap.getHeight()) {
            float maxSize, newHeight, newWidth;
            float dw = defaultBitmap.getWidth();
            float dh = defaultBitmap.getHeight();
            float ratio;
            // Worked example at size 144 for a 200×100 source: ratio 0.5, so the image is scaled
            // to 144×72 and drawn with top = (144 − 72) / 2 = 36, which centres it vertically.
            if (dw > dh) {
                ratio = dh / dw;
                newHeight = ratio * getSize(context);
                newWidth = getSize(context);
                maxSize = getSize(context) - newHeight;
                top = maxSize / 2f;
            } else {
                ratio = dw / dh;
                newWidth = ratio * getSize(context);
                newHeight = getSize(context);
                maxSize = getSize(context) - newWidth;
                left = maxSize / 2f;
            }
            mBitmap = Bitmap.createScaledBitmap(defaultBitmap, (int) newWidth, (int) newHeight, true);
        } else {
            // A square source is scaled straight to the full size, so left and top stay 0.
            mBitmap = Bitmap.createScaledBitmap(defaultBitmap, getSize(context), getSize(context), true);
        }

        // The output is always a getSize square, and non-square images leave transparent bands on
        // the shorter side.
        newBitmap = Bitmap.createBitmap(getSize(context), getSize(context), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(mBitmap, left, top, null);
        return newBitmap;
    }

    public static Bitmap getShortcutBitmap(Context context, Drawable d) {
        // Renders the drawable at the square icon size through ImageUtils, regardless of its own
        // aspect ratio.
        return ImageUtils.drawableToBitmap(d, getSize(context), getSize(context));
    }

    public static Drawable getShortcutDrawable(Context context, Drawable d) {
        return new BitmapDrawable(context.getResources(), getShortcutBitmap(context, d));
    }

    public static String getIconString(Drawable drawable) {
        // Renders through getBitmap first, so the encoded image is capped at 300 px tall.
        return getIconString(getBitmap(drawable));
    }

    public static String getIconString(Bitmap bitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT adds line
        // breaks, which Base64.decode in getShortcutBitmap accepts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @Nullable
    public static Bitmap getBitmap(Drawable mDrawable) {
        int mBitmapMaxSize = 300;
        Bitmap bitmap;
        // Drawables without a positive intrinsic height, such as a ColorDrawable, which reports
        // -1, give null.
        if (mDrawable != null && mDrawable.getIntrinsicHeight() > 0) {
            float bitmapWidth = mDrawable.getIntrinsicWidth();
            float bitmapHeight = mDrawable.getIntrinsicHeight();

            float newBitmapWidth;
            float newBitmapHeight;

            float bitmapAspectRatio = bitmapWidth / bitmapHeight;

            if (bitmapHeight > mBitmapMaxSize) {
                newBitmapHeight = mBitmapMaxSize;
                newBitmapWidth = bitmapAspectRatio * newBitmapHeight;
            } else {
                newBitmapWidth = bitmapWidth;
                newBitmapHeight = bitmapHeight;
            }
            bitmap = Bitmap.createBitmap((int) newBitmapWidth, (int) newBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds are set to the bitmap's size so that drawing fills the whole canvas at
            // the scaled size.
            mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            mDrawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

}
