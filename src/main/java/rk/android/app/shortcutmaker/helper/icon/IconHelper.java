/*
 * Renders, resizes and converts launcher icons between Drawable, Bitmap and Base64 PNG strings,
 * which is the form used for storage. Most outputs are square, with an edge of getSize pixels,
 * that is, screen density times ICON_SIZE. getShapeBitmap draws a tinted square background under
 * an icon and then masks the result with a shape that getShortcutBitmap renders at that same size.
 * getBitmap caps decoded drawables at 300 px high; checkIcon and the string converters rely on it.
 */
package rk.android.app.shortcutmaker.helper.icon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.palette.graphics.Palette;

import java.io.ByteArrayOutputStream;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.ShapeObject;

public class IconHelper {

    /**
     * Icon edge in density-independent units. At density 2.75, getSize gives (int)(2.75 × 72) =
     * 198 px.
     */
    public final static int ICON_SIZE = 72;

    /**
     * Sizes the bitmap from the drawable's intrinsic dimensions, then fills it with bgColor and
     * draws the drawable over it. createBitmap throws if either dimension is not positive.
     */
    public static Bitmap getBitmapWithBackground(Drawable drawable, int bgColor) {
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getSizedBitmap(Context context, Drawable drawable, int size) {
        final Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The padding comes from the intrinsic width and is applied on all four sides. With width
        // 108 and size 72, padding is 18 and the bounds are 18..90. If size exceeds the width, the
        // padding is negative and the drawable spills past the bitmap edges.
        int padding = (drawable.getIntrinsicWidth() - size) / 2;
        drawable.setBounds(padding, padding,
                canvas.getWidth() - padding, canvas.getHeight() - padding);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getShapeBitmap(Context context, Icon icon, ShapeObject shape, int color) {
        final Icon backgroundIcon = Icon.createWithResource(context, R.drawable.shape_square);
        backgroundIcon.setTintList(ColorStateList.valueOf(color));

        final Drawable[] layers = new Drawable[]{backgroundIcon.loadDrawable(context), icon.loadDrawable(context)};
        final LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The background and the icon are stacked and both drawn to fill a getSize square.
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
        // The shape is drawn first as the destination. With SRC_IN, the layer pixels that follow
        // survive only where the shape has alpha, which cuts the layered icon to the shape's
        // outline.
        mCanvas.drawBitmap(getShortcutBitmap(context, shape.icon.loadDrawable(context)), 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mCanvas.drawBitmap(layerBitmap, 0, 0, paint);
        return resultBitmap;
    }

    public static Drawable checkIcon(Drawable drawable) {
        final Bitmap bitmap = getBitmap(drawable);
        if (bitmap != null) {
            // A dominant colour of 0 (none found) marks the icon as lacking colour, so it is
            // tinted instead. Returns null when getBitmap cannot render the drawable.
            final Palette palette = Palette.from(bitmap).generate();
            int rgb = palette.getDominantColor(0);
            if (rgb == 0)
                return getColoredIcon(drawable);
            return drawable;
        }
        return null;
    }

    public static Drawable getColoredIcon(Drawable icon) {
        // Wrapping first lets DrawableCompat apply the tint consistently across API levels; the
        // tint colour is fixed.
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
            // For a wide 200×100 image at size 198: ratio 0.5, newHeight 99, newWidth 198, top
            // (198−99)/2 = 49.5. The image is centred vertically in the square.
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
            // The float sizes are truncated to whole pixels, so an odd gap can leave one pixel
            // more on one side.
            mBitmap = Bitmap.createScaledBitmap(defaultBitmap, (int) newWidth, (int) newHeight, true);
        } else {
            // A square source is scaled straight to the full edge, with no offset.
            mBitmap = Bitmap.createScaledBitmap(defaultBitmap, getSize(context), getSize(context), true);
        }

        newBitmap = Bitmap.createBitmap(getSize(context), getSize(context), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(mBitmap, left, top, null);
        return newBitmap;
    }

    public static Bitmap getShortcutBitmap(Context context, String string) {
        // Decodes the Base64 PNG and scales it to a square, without keeping its aspect ratio.
        byte[] data = Base64.decode(string, Base64.DEFAULT);
        Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return Bitmap.createScaledBitmap(mBitmap, getSize(context), getSize(context), true);
    }

    public static Drawable getShortcutDrawable(Context context, Drawable d) {
        // Draws the drawable stretched to fill a getSize square, then wraps the bitmap with the
        // context's resources.
        final Bitmap bitmap = Bitmap.createBitmap(getSize(context), getSize(context), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap getShortcutBitmap(Context context, Drawable d) {
        final Bitmap bitmap = Bitmap.createBitmap(getSize(context), getSize(context), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Falls back to the shortcut_file drawable when resID does not resolve. Returns null if
     * neither drawable exists or getBitmap cannot render it.
     */
    public static String getIconString(Context mContext, int resID) {
        String icon = null;
        Drawable draw = ResourcesCompat.getDrawable(mContext.getResources(), resID, mContext.getTheme());
        if (draw == null)
            draw = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.shortcut_file, mContext.getTheme());
        if (draw != null) {
            final Bitmap bitmap = getBitmap(draw);
            if (bitmap != null)
                icon = getIconString(bitmap);
        }
        return icon;
    }

    public static String getIconString(Drawable drawable) {
        return getIconString(getBitmap(drawable));
    }

    public static String getIconString(Bitmap bitmap) {
        String icon;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect. Base64.DEFAULT output includes line
        // breaks, and getBitmap decodes with the same flag.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        icon = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return icon;
    }

    public static Bitmap getBitmap(String icon) {
        byte[] data = Base64.decode(icon, Base64.DEFAULT);
        // Returns null if the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap getBitmap(Drawable drawable) {
        int height;
        int width;
        // Drawables without a positive intrinsic height, including a null drawable, give null.
        if (drawable != null && drawable.getIntrinsicHeight() > 0) {
            height = drawable.getIntrinsicHeight();
            width = drawable.getIntrinsicWidth();
            float ratio = (float) width / (float) height;
            // Heights above 300 are capped and the width is scaled by the same ratio. A 600×400
            // drawable has ratio 1.5, so it becomes 450×300.
            if (height > 300) {
                height = 300;
                width = (int) (height * ratio);
            }
        } else {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // The attribute must resolve to a colour resource id, because ContextCompat.getColor looks
        // the colour up by resourceId.
        context.getTheme().resolveAttribute(attr, value, true);
        return ContextCompat.getColor(context, value.resourceId);
    }

    public static float getDensity(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displaymetrics);
        return displaymetrics.density;
    }

    public static float getScreenWidth(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public static int getSize(Context context) {
        // The product is truncated to an int pixel count.
        return (int) (getDensity(context) * ICON_SIZE);
    }

    public static Bitmap getDefaultIcon(Resources resources) {
        Bitmap bitmap;
        Bitmap mBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round);
        // Decoded resources are immutable, so draw into a fresh mutable bitmap.
        bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
        // The feature_apps bitmap is drawn at the origin over the round launcher icon, and the
        // result keeps the launcher icon's size and config.
        Bitmap local = BitmapFactory.decodeResource(resources, R.drawable.feature_apps);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.drawBitmap(local, 0, 0, null);
        return bitmap;
    }
}
