/*
 * Clips icons to selectable mask shapes and lists those shapes. getShapes returns the eight shape
 * resources in a fixed order, and their indices are the positions getShape accepts. getIconShapes
 * and getIconShape turn each shape into a masked IconObject through getMaskedIcon. getMaskedIcon
 * first draws the shape as a mask at the shortcut icon size from ShortcutIconUtils, then
 * composites the icon onto it with PorterDuff modes so that only pixels inside the shape remain.
 */
package rk.android.app.shortcutmaker.utils.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconObject;

public class ShapeUtils {

    /**
     * Pairs a drawable resource for the shape with a string resource for its name.
     */
    public static class ShapeItem {
        public final int iconRes;
        public final int nameRes;

        public ShapeItem(int iconRes, int nameRes) {
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }
    }

    /**
     * Position -1 selects the default launcher-icon shape. Any other value indexes getShapes, and
     * a position outside 0..7 throws IndexOutOfBoundsException.
     */
    @NonNull
    public static ShapeItem getShape(int pos){
        if(pos!=-1){
            return getShapes().get(pos);
        }else {
            return new ShapeItem(R.mipmap.ic_launcher, R.string.shape_default);
        }
    }

    /**
     * Builds a new list on each call, and stored positions depend on this order staying the same.
     */
    @NonNull
    public static List<ShapeItem> getShapes(){
        List<ShapeItem> shapeItems = new ArrayList<>();
        shapeItems.add(new ShapeItem(R.drawable.shape_circle, R.string.shape_circle));
        shapeItems.add(new ShapeItem(R.drawable.shape_square, R.string.shape_square));
        shapeItems.add(new ShapeItem(R.drawable.shape_rouncded_square, R.string.shape_rounded_square));
        shapeItems.add(new ShapeItem(R.drawable.shape_squircle_samsung, R.string.shape_squircle));
        shapeItems.add(new ShapeItem(R.drawable.shape_clover, R.string.shape_clover));
        shapeItems.add(new ShapeItem(R.drawable.shape_snow, R.string.shape_snow));
        shapeItems.add(new ShapeItem(R.drawable.ic_shape_cat, R.string.shape_cat));
        shapeItems.add(new ShapeItem(R.drawable.shape_teardrop, R.string.shape_teardrop));
        return shapeItems;
    }

    /**
     * Produces one masked bitmap per shape, in the order of getShapes.
     */
    public static List<IconObject> getIconShapes(Context context, Drawable baseIcon){
        List<IconObject> icons = new ArrayList<>();
        List<ShapeItem> shapeItems = getShapes();
        for (ShapeItem shapeItem : shapeItems){
            icons.add(new IconObject(getMaskedIcon(context, baseIcon, shapeItem.iconRes), false));
        }
        return icons;
    }

    public static IconObject getIconShape(Context context, ShapeItem shapeItem, Drawable baseIcon){
        return new IconObject(getMaskedIcon(context, baseIcon, shapeItem.iconRes), false);
    }

    /**
     * Lists the same shapes as resource references with the app's package name, instead of
     * rendered bitmaps.
     */
    public static List<IconObject> getIconShapes(){
        List<IconObject> icons = new ArrayList<>();
        List<ShapeItem> shapeItems = getShapes();
        for (ShapeItem shapeItem : shapeItems){
            icons.add(new IconObject("rk.android.app.shortcutmaker", shapeItem.iconRes));
        }
        return icons;
    }

    /**
     * For an adaptive icon, returns the foreground as a bitmap, or the background when the
     * foreground is missing or blank. Other drawables are rasterised whole, and null gives null.
     */
    @Nullable
    public static Bitmap getForegroundIcon(Drawable baseIcon){
        Drawable icon;
        if(baseIcon==null){
            return null;
        } else if (baseIcon instanceof AdaptiveIconDrawable) {
            AdaptiveIconDrawable adaptiveIcon = (AdaptiveIconDrawable) baseIcon;
            Drawable foreground = adaptiveIcon.getForeground();
            icon = foreground == null || isDrawableBlank(foreground)  ? adaptiveIcon.getBackground() : foreground;
        }else {
            icon = baseIcon;
        }
        return ImageUtils.drawableToBitmap(icon);
    }

    /**
     * Counts a drawable as blank when it is a fully transparent ColorDrawable or reports a
     * non-positive intrinsic width or height. A ColorDrawable of any other colour is never blank,
     * even though it has no intrinsic size.
     */
    private static boolean isDrawableBlank(Drawable drawable) {
        if (drawable == null) return true;

        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor() == Color.TRANSPARENT;
        }

        return drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0;
    }

    /**
     * apply chooses how the foreground layer meets the shape: false clips it to the shape, while
     * true lets it draw over the whole canvas.
     */
    public static Bitmap getMaskedIcon(Context context, Drawable baseIcon, int maskShape, boolean apply) {
        int size = ShortcutIconUtils.getShortcutIconSize(context);

        Bitmap maskBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);

        // A missing shape resource leaves the mask empty, so the SRC_IN draws below leave nothing.
        Drawable shapeDrawable = ContextCompat.getDrawable(context, maskShape);
        if (shapeDrawable != null) {
            shapeDrawable.setBounds(0, 0, size, size);
            shapeDrawable.draw(maskCanvas);
        }

        if (baseIcon instanceof AdaptiveIconDrawable) {
            AdaptiveIconDrawable adaptiveIcon = (AdaptiveIconDrawable) baseIcon;

            // Adaptive layers are drawn at 1.5 times the icon size and centred, which crops an
            // equal margin on each side. For size 192 the offset is 48 and the layers cover
            // -48..240.
            int offset = size / 4;
            Rect bounds = new Rect(-offset, -offset, size + offset, size + offset);

            Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bgPaint.setFilterBitmap(true);
            // SRC_IN keeps the background only where the mask shape is opaque, and takes the
            // mask's alpha at the edges.
            bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Drawable background = adaptiveIcon.getBackground();
            if (background != null) {
                Bitmap bgBitmap = ImageUtils.drawableToBitmap(background);
                maskCanvas.drawBitmap(bgBitmap, null, bounds, bgPaint);
            }

            Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fgPaint.setFilterBitmap(true);
            // SRC_OVER draws the foreground everywhere within its bounds, including outside the
            // shape. SRC_ATOP draws it only over pixels already present, which keeps it inside the
            // shape.
            if(apply) fgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            else fgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

            Bitmap fgBitmap = ImageUtils.drawableToBitmap(adaptiveIcon.getForeground());
            maskCanvas.drawBitmap(fgBitmap, null, bounds, fgPaint);

        } else {
            Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // Non-adaptive icons are stretched to fill the full size-by-size square and kept only
            // inside the shape.
            Bitmap resizedIconBitmap = ImageUtils.drawableToBitmap(baseIcon);
            Rect iconBounds = new Rect(0, 0, size, size);
            maskCanvas.drawBitmap(resizedIconBitmap, null, iconBounds, iconPaint);
        }

        return maskBitmap;
    }

    /**
     * Clips the foreground to the shape by passing apply as false.
     */
    public static Bitmap getMaskedIcon(Context context, Drawable baseIcon, int maskShape){
        return getMaskedIcon(context, baseIcon, maskShape, false);
    }


    /**
     * size is the drawn size in pixels. For a 192px drawable and 96, extra is
     * 48 and the icon fills 96px in the centre.
     */
    public static Bitmap resizeIconInFrame(Drawable drawable, int size){
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The inset comes from the width and is used on both axes, which centres the drawn size
        // exactly for square drawables.
        int extra = (drawable.getIntrinsicWidth() - size) / 2;
        drawable.setBounds(extra, extra, canvas.getWidth() - extra, canvas.getHeight() - extra);
        drawable.draw(canvas);
        return bitmap;
    }

}
