/*
 * Converts icons between Base64 strings, bitmaps and drawables, and renders new icon bitmaps from
 * drawables, text and adaptive layers. Strings round-trip through PNG bytes: convertBitmapToString
 * and convertDrawableToString encode, while convertStringToBitmap decodes and feeds
 * convertStringToDrawable and getAdaptiveDrawable. Most rendering methods allocate a new ARGB_8888
 * bitmap, set the drawable's bounds to the target area and draw it onto a Canvas, so the
 * drawable's bounds stay changed after the call. Theme colours come from Utils.getAttrColor, so
 * adaptiveTextIcon, createTextIcon and getMaskedAdaptiveBitmap need a themed Context.
 */
package rk.android.app.shortcutmaker.utils.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.util.Base64;

import androidx.core.content.res.ResourcesCompat;

import java.io.ByteArrayOutputStream;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;

public class ImageUtils {

    /**
     * Base64.decode throws IllegalArgumentException on malformed input. BitmapFactory returns null
     * when the bytes are not an image it can decode, and the callers below check for that.
     */
    public static Bitmap convertStringToBitmap(String iconBase64) {
        byte[] abyte = Base64.decode(iconBase64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(abyte, 0, abyte.length);
    }

    /**
     * Returns null both for a null or empty string and for bytes that do not decode. Otherwise it
     * wraps the bitmap with the context's resources so the drawable gets their display density.
     */
    public static Drawable convertStringToDrawable(Context context, String iconBase64){
        Drawable drawable = null;
        if(iconBase64!=null && !iconBase64.isEmpty()){
            Bitmap bitmap = convertStringToBitmap(iconBase64);
            if(bitmap==null) return null;
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    /**
     * Follows the same null rules as convertStringToDrawable, but the decoded bitmap goes through
     * IconUtils.getAdaptiveIconDrawable instead of a plain BitmapDrawable.
     */
    public static Drawable getAdaptiveDrawable(Context context, String iconBase64){
        Drawable drawable = null;
        if(iconBase64!=null && !iconBase64.isEmpty()){
            Bitmap bitmap = convertStringToBitmap(iconBase64);
            if(bitmap==null) return null;
            drawable = IconUtils.getAdaptiveIconDrawable(context, bitmap);
        }
        return drawable;
    }


    /**
     * PNG is lossless and keeps alpha; the quality value 100 has no effect for PNG. Base64.DEFAULT
     * puts line breaks in the output.
     */
    public static String convertBitmapToString(Bitmap bitmap){
        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Rasterises the drawable at its intrinsic size, then PNG-encodes and Base64-encodes the
     * result.
     */
    public static String convertDrawableToString(Drawable drawable){
        return convertBitmapToString(getBitmapFromDrawable(drawable));
    }

    /**
     * Draws the drawable at its intrinsic width and height into a new transparent bitmap, and
     * returns null for a null drawable.
     */
    private static Bitmap getBitmapFromDrawable(Drawable drawable){
        if(drawable!=null){
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            bitmap.setHasAlpha(true);
            drawable.setBounds(0, 0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Canvas canvas=new Canvas(bitmap);
            drawable.draw(canvas);
            return bitmap;
        }else {
            return null;
        }
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap background) {
        return new BitmapDrawable(context.getResources(), background);
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is, so the caller shares that bitmap with the
     * drawable. Any other drawable is drawn into a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        int width = drawable.getIntrinsicWidth();
        // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, fall back to 1
        // pixel on that axis so createBitmap gets a positive dimension.
        width = width > 0 ? width : 1;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 1;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Stacks the background under the foreground in a LayerDrawable, where index 0 is drawn first,
     * and renders the stack at its intrinsic size.
     */
    public static Bitmap getAdaptiveSquareIcon(Drawable foreground, Drawable background){
        Drawable[] layers = new Drawable[2];
        layers[0] = background;
        layers[1] = foreground;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int width = layerDrawable.getIntrinsicWidth();
        int height = layerDrawable.getIntrinsicHeight();
        // Only the width is tested. A non-positive width forces 100x100 even when the height was
        // positive.
        if(width<=0){
            width = 100;
            height = 100;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layerDrawable.setBounds(0, 0, width, height);
        layerDrawable.draw(canvas);
        return bitmap;
    }


    /**
     * Tints a mutated copy of the launcher icon with the theme surface colour and writes the text
     * over it in the primary colour. mutate keeps the tint from reaching other users of the same
     * resource drawable.
     */
    public static Bitmap adaptiveTextIcon(Context context, String text){
        Drawable drawable =  ResourcesCompat.getDrawable(
                context.getResources(), R.mipmap.ic_launcher, context.getTheme());

        int bgColor = Utils.getAttrColor(context, R.attr.colorSurface);
        int fgColor = Utils.getAttrColor(context, R.attr.colorPrimary);

        if(drawable!=null){
            drawable = drawable.mutate();
            drawable.setTint(bgColor);
        }

        return getIconWithText(drawable, text, fgColor);
    }

    /**
     * Draws a 512-pixel square tile with fully rounded corners in colorPrimary, with the text
     * centred on it in colorOnPrimary.
     */
    public static Bitmap createTextIcon(Context context, String text) {
        int bgColor = Utils.getAttrColor(context, R.attr.colorPrimary);
        int textColor = Utils.getAttrColor(context, R.attr.colorOnPrimary);
        int textSizeRatio = 60;
        int size = 512; // Default icon size

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        // The corner radius equals the side length, which is more than half the side, so the
        // corners are rounded as far as the square allows.
        float radius = size;
        canvas.drawRoundRect(0, 0, size, size, radius, radius, bgPaint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        // 60 percent of 512 gives a text size of 307.2 pixels.
        textPaint.setTextSize(size * (textSizeRatio / 100f));
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.SANS_SERIF);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float x = size / 2f;
        // This places the baseline so the glyphs are centred vertically. Ascent is negative: with
        // ascent -280 and descent 70 the sum is -210, so y = 256 + 105 = 361.
        float y = size / 2f - (fm.descent + fm.ascent) / 2;

        canvas.drawText(text, x, y, textPaint);
        return bitmap;
    }

    /**
     * Builds an adaptive icon from any bitmap and renders it at 108 dp converted to pixels, for
     * example 216 pixels at density 2.
     */
    public static Bitmap getMaskedAdaptiveBitmap(Context context, Bitmap baseBitmap) {
        if (baseBitmap == null) return null;

        float density = context.getResources().getDisplayMetrics().density;
        int sizePx = (int) (108 * density); // Adaptive icon standard size

        // Crop to square
        int minEdge = Math.min(baseBitmap.getWidth(), baseBitmap.getHeight());
        // extractThumbnail centre-crops to the shorter edge, so a 300x200 bitmap becomes its
        // middle 200x200.
        Bitmap squareBitmap = ThumbnailUtils.extractThumbnail(baseBitmap, minEdge, minEdge);

        // Apply inset to fit icon inside safe zone
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), squareBitmap);
        // Insets the bitmap by 18 dp from each edge of the foreground layer, which is 36 pixels at
        // density 2.
        int insetPx = (int) (density * 18f);
        LayerDrawable insetForeground = new LayerDrawable(new Drawable[]{bitmapDrawable});
        insetForeground.setLayerInset(0, insetPx, insetPx, insetPx, insetPx);

        // The surface colour fills the background layer behind the inset bitmap.
        int backgroundColor = Utils.getAttrColor(context, R.attr.colorSurface);
        AdaptiveIconDrawable adaptiveIconDrawable = new AdaptiveIconDrawable(
                new ColorDrawable(backgroundColor),
                insetForeground
        );

        Bitmap finalBitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        adaptiveIconDrawable.setBounds(0, 0, sizePx, sizePx);
        adaptiveIconDrawable.draw(canvas);

        return finalBitmap;
    }
    /**
     * A null icon yields a blank transparent 108x108 bitmap with no text. Otherwise each axis uses
     * the icon's intrinsic size, or 108 when that size is non-positive.
     */
    public static Bitmap getIconWithText(Drawable icon, String text, int textColor){
        int width;
        int height;
        int defaultDimension = 108;

        if(icon==null){
            return Bitmap.createBitmap(defaultDimension, defaultDimension, Bitmap.Config.ARGB_8888);
        }
        if (icon.getIntrinsicWidth() <= 0) {
            width = defaultDimension;
        } else {
            width = icon.getIntrinsicWidth();
        }
        if (icon.getIntrinsicHeight() <= 0) {
            height = defaultDimension;
        } else {
            height = icon.getIntrinsicHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        // The text size is a fixed 48 pixels whatever the bitmap's size.
        paint.setTextSize(48);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fm = paint.getFontMetrics();

        float x = canvas.getWidth() / 2f;
        float y = canvas.getHeight() / 2f - (fm.descent + fm.ascent) / 2;

        canvas.drawText(text, x, y, paint);

        return bitmap;
    }

    /**
     * Fits the bitmap, keeping its aspect ratio, into a centred square of safeZoneScale times 512
     * on a transparent 512-pixel canvas. At scale 0.75 the area is 384, so a 200x100 bitmap gets
     * scale min(1.92, 3.84) = 1.92, becomes 384x192, and is drawn at left 64, top 160.
     */
    public static Bitmap createScaledBitmapWithSafeZone(Bitmap originalBitmap, float safeZoneScale) {
        int targetSize = 512; // Final icon size
        Bitmap result = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // The int cast truncates, so 512 * 0.7 = 358.4 gives 358.
        float safeArea = (int) (targetSize * safeZoneScale); // Maximum usable space
        float scaleX = safeArea / originalBitmap.getWidth();
        float scaleY = safeArea / originalBitmap.getHeight();
        float scale = Math.min(scaleX, scaleY); // Uniform scaling

        int scaledWidth = Math.round(originalBitmap.getWidth() * scale);
        int scaledHeight = Math.round(originalBitmap.getHeight() * scale);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true);

        float left = (targetSize - scaledWidth) / 2f;
        float top = (targetSize - scaledHeight) / 2f;

        canvas.drawBitmap(scaledBitmap, left, top, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Stretches the drawable to exactly width by height, ignoring its intrinsic size and aspect
     * ratio.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height){
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
