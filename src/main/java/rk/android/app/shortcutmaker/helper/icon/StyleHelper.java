/*
 * Renders styled icon bitmaps from drawables using Canvas compositing. The dock and outline icons
 * fill a bitmap with a semi-transparent color, draw a scaled copy of the icon over it, and then
 * keep that result only where the source icon is opaque by drawing it with SRC_IN over the
 * source's bitmap. The text and square icons stack two drawables in a LayerDrawable, with the
 * foreground shrunk to leave a band at the bottom for a centered label. The Android 12 icons tint
 * the whole icon one color and draw it over a solid background square. Rasterizing is delegated to
 * IconHelper.getBitmap and IconHelper.getSizedBitmap.
 */
package rk.android.app.shortcutmaker.helper.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.graphics.ColorUtils;

import rk.android.app.shortcutmaker.legacy.IconHelper;

public class StyleHelper {

    /**
     * Returns null when the drawable reports no positive intrinsic height, as drawables without a
     * size report -1.
     */
    public static Bitmap getDockIcon(Context context , Drawable sourceIcon, int color){
        int maxHeight = 300;
        if (sourceIcon.getIntrinsicHeight() > 0) {
            int th = 0, tw = 0;
            int h = sourceIcon.getIntrinsicHeight();
            int w = sourceIcon.getIntrinsicWidth();

            float aspectRatio = ((float) w) / h;

            // Caps the height at 300 and keeps the aspect ratio, so a 600 wide by 400 high icon
            // becomes 450 by 300.
            if (h > maxHeight){
                h = maxHeight;
                w = (int) (h * aspectRatio);
            }

            // An alpha of 216 out of 255 makes the fill color about 85 percent opaque.
            int alpha = 216;
            int colorM = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
            // The icon is rasterized at a requested size of 75 percent of the width, for example
            // 337 for w = 450, and setBounds below then stretches it over the whole canvas.
            Drawable icon = new BitmapDrawable(context.getResources(), IconHelper.getSizedBitmap(context, sourceIcon, w * 75 / 100));
            Bitmap colorBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas drawCanvas = new Canvas(colorBitmap);
            drawCanvas.drawColor(colorM);
            icon.setBounds(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight());
            icon.draw(drawCanvas);

            // Clip the tinted bitmap to the shape of the source icon
            Bitmap outIcon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Drawable iconDrawable = sourceIcon;
            Canvas iconCanvas = new Canvas(outIcon);
            Paint pMask = new Paint(Paint.ANTI_ALIAS_FLAG);
            pMask.setColor(Color.BLACK);
            // th and tw are both 0, so the source bitmap is drawn at the top-left corner, and its
            // alpha becomes the mask.
            iconCanvas.drawBitmap(IconHelper.getBitmap(iconDrawable), th, tw, pMask);
            // SRC_IN keeps the colored bitmap only where pixels are already drawn, scaled by their
            // alpha, which cuts it to the icon's shape.
            pMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            iconCanvas.drawBitmap(colorBitmap, th, tw, pMask);

            Drawable resultBmp = new BitmapDrawable(context.getResources(), outIcon);
            // The clipped result goes through drawOutline, which repeats the fill-and-mask step in
            // gray, and its return value replaces outIcon.
            outIcon = drawOutline(context, resultBmp, w, h);

            if (outIcon != null) {
                return outIcon;
            }
        }
        return null;
    }

    /**
     * Fills a w by h bitmap with gray at alpha 216, draws the icon rasterized at 99 percent of w
     * and stretched to full size, then masks the result to the source icon's alpha; w and h must
     * be positive or Bitmap.createBitmap throws.
     */
    public static Bitmap drawOutline(Context context , Drawable sourceIcon, int w, int h){

        int alpha = 216;
        int color = Color.GRAY;
        int colorM = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        Drawable icon = new BitmapDrawable(context.getResources(), IconHelper.getSizedBitmap(context, sourceIcon, w * 99 / 100));
        Bitmap colorBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas drawCanvas = new Canvas(colorBitmap);
        drawCanvas.drawColor(colorM);
        icon.setBounds(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight());
        icon.draw(drawCanvas);

        Bitmap outIcon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Drawable iconDrawable = sourceIcon;
        Canvas iconCanvas = new Canvas(outIcon);
        Paint pMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        pMask.setColor(Color.BLACK);
        iconCanvas.drawBitmap(IconHelper.getBitmap(iconDrawable), 0, 0, pMask);
        pMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        iconCanvas.drawBitmap(colorBitmap, 0, 0, pMask);

        return outIcon;
    }

    /**
     * The background is index 0 and is drawn first, so the foreground sits on top; the size falls
     * back to 100 by 100 only when the width is not positive, and the height is not checked.
     */
    public static Bitmap getAdaptiveSquareIcon(Drawable foreground, Drawable background){

        Drawable[] layeredImages = new Drawable[2];
        layeredImages[0] = background;
        layeredImages[1] = foreground;

        LayerDrawable layerDrawable = new LayerDrawable(layeredImages);
        int width = layerDrawable.getIntrinsicWidth();
        int height = layerDrawable.getIntrinsicHeight();
        if (width <= 0) {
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
     * Returns null when the icon is null or at most 10 pixels wide, or when the background
     * drawable is null. A background without intrinsic width, such as a plain color, is layered as
     * given, while a sized background is first redrawn with the text label.
     */
    public static Bitmap adaptiveTextIcon(Context context, Drawable icon, Drawable drawable, String text, int color){
        Resources resources = context.getResources();
        if(icon != null && icon.getIntrinsicWidth() > 10){
            Bitmap foreground = getScaledForegroundIcon(icon);
            if(foreground != null && drawable != null){
                if(drawable.getIntrinsicWidth() <= 0)
                    return getAdaptiveSquareIcon(new BitmapDrawable(resources, foreground), drawable);
                else{
                    Bitmap background = getScaledBackgroundIcon(context, drawable, text, color);
                    if(background != null){
                        return getAdaptiveSquareIcon(
                                new BitmapDrawable(resources, foreground),
                                new BitmapDrawable(resources, background));
                    }
                }
            }
        }
        return null;
    }

    /**
     * The icon is drawn into a bitmap of its own size with bounds inset 40 pixels left and right
     * and 80 at the bottom; a 192 by 192 icon lands in (40,0)-(152,112), leaving the bottom band
     * for text. setBounds changes the bounds of the drawable passed in.
     */
    public static Bitmap getScaledForegroundIcon(Drawable icon){
        Bitmap foreground = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas mDefaultCanvass = new Canvas(foreground);
        mDefaultCanvass.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        icon.setBounds(40, 0,
                icon.getIntrinsicWidth() - 40,
                icon.getIntrinsicHeight() - 80);
        icon.draw(mDefaultCanvass);
        return foreground;
    }

    /**
     * The background is rasterized at a requested size of 150 percent of the icon width, and the
     * text goes on a separate transparent bitmap the size of the icon before the two are layered.
     */
    public static Bitmap getScaledBackgroundIcon(Context context, Drawable icon, String text, int color){
        Bitmap background = IconHelper.getSizedBitmap(context, icon, icon.getIntrinsicWidth() * 150 /100);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(50f);
        p.setColor(Color.GRAY);
        p.setTextAlign(Paint.Align.LEFT);
        p.setFakeBoldText(true);
        // With the baseline at minus the ascent plus height minus 80, the top of the glyphs sits
        // 80 pixels above the bottom edge, in the band that getScaledForegroundIcon leaves empty.
        float baseline = -p.ascent();

        int width = (int) (p.measureText(text) + 0.5f);
        float descent = p.descent();

        Bitmap textBitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(textBitmap);
        // Centering divides the spare width by two; for a 192-pixel icon and text 100 pixels wide,
        // x is 46.
        c.drawText(text, (icon.getIntrinsicWidth() - width)/2f, baseline + icon.getIntrinsicHeight() - 80, p);

        return getAdaptiveSquareIcon(
                new BitmapDrawable(context.getResources(), textBitmap),
                new BitmapDrawable(context.getResources(), background));
    }


    public static Bitmap getAndroid12GrayIcon(Context context, Drawable icon, int bgColor, int tintColor){
        // The output square is round(density × IconHelper.ICON_SIZE) pixels on each side, so it
        // scales with screen density.
        int size = Math.round(context.getResources().getDisplayMetrics().density * IconHelper.ICON_SIZE);
        Drawable backgroundIcon = new BitmapDrawable(context.getResources(),
                IconHelper.getBitmap(icon));
        // Drawable tinting uses SRC_IN by default, so every visible pixel of the icon becomes
        // tintColor and only its alpha shape remains.
        backgroundIcon.setTint(tintColor);
        Bitmap colorBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas drawCanvas = new Canvas(colorBitmap);
        drawCanvas.drawColor(bgColor);
        backgroundIcon.setBounds(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight());
        backgroundIcon.draw(drawCanvas);
        return colorBitmap;
    }

    public static Bitmap getAndroid12Icon(Context context, Drawable icon, int color){
        // The tint is the background color blended 60 percent toward black; for opaque red
        // 0xFFFF0000 the red channel becomes 255 × 0.4 = 102, giving 0xFF660000.
        return getAndroid12GrayIcon(context, icon, color, ColorUtils.blendARGB(color, Color.BLACK, 0.6f));
    }

}
