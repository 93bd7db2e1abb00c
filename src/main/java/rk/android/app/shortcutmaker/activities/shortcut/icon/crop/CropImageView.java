/*
 * Draws a bitmap fitted inside the padding plus a 16 dp margin, with a crop frame kept in view
 * pixels on top of it. layoutImage computes imageRect and scale whenever the bitmap or the view
 * size changes, then resetFrame centres a new frame from the mode's ratio and initialFrameScale.
 * Touches move the frame or resize it from a corner, clamped to imageRect each time.
 * getCroppedBitmap turns the frame's offset inside imageRect back into bitmap pixels by dividing
 * by scale, and in CIRCLE mode masks the crop to an oval.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap fitted and centred with a crop frame that is moved by dragging inside it and resized by dragging a corner.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * RATIO_FIT_IMAGE and RATIO_FREE both start from the image's own aspect ratio, but only
     * RATIO_FREE lets a corner drag change it. CIRCLE keeps a 1:1 frame and masks the output.
     */
    public enum CropMode {
        RATIO_FIT_IMAGE, RATIO_FREE, RATIO_1_1, RATIO_4_3, RATIO_16_9, CIRCLE
    }

    public enum RotateDegrees {
        /**
         * rotateImage passes this value to Matrix.postRotate, which turns the picture clockwise on
         * screen.
         */
        ROTATE_90D(90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Chosen on ACTION_DOWN and held until the finger lifts or the gesture is cancelled.
     */
    private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_CORNER = 2;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw. The EVEN_ODD fill turns the frame shape into a hole, so only the image
     * outside the frame is dimmed.
     */
    private final Path overlayPath = new Path();

    /**
     * Both rectangles are in view pixels. moveFrame and resizeFrame keep frameRect inside
     * imageRect.
     */
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();
    /**
     * Scales every dp size used here: 2 dp stroke, 5 dp handles, 24 dp touch reach, 16 dp margin
     * and 48 dp minimum frame.
     */
    private final float density;

    private Bitmap bitmap;
    /**
     * View pixels per bitmap pixel, set by layoutImage and used to map the frame back to the
     * bitmap.
     */
    private float scale = 1f;
    private CropMode cropMode = CropMode.RATIO_1_1;
    /**
     * The fraction of the largest frame with the current ratio that resetFrame uses.
     */
    private float initialFrameScale = 0.75f;

    private int touchMode = TOUCH_NONE;
    /**
     * lastX and lastY are the previous touch point. anchorX and anchorY are the corner opposite
     * the grabbed one, and dirX and dirY (±1) point from the anchor toward the grabbed corner.
     */
    private float lastX, lastY, anchorX, anchorY, dirX, dirY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        overlayPaint.setColor(0xAA000000);
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // super keeps ImageView's drawable in step, but onDraw never calls super and paints only
        // from the bitmap field.
        super.setImageBitmap(bm);
        bitmap = bm;
        // layoutImage ends in resetFrame, so any frame the user moved is replaced.
        layoutImage();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        // Before any layout, imageRect is empty and resetFrame returns early, so the mode is only
        // stored until layoutImage runs.
        resetFrame();
    }

    public void setInitialFrameScale(float initialScale) {
        // Example: 1.5 is clamped to 1 and 0 to 0.01, so the frame never collapses to nothing.
        initialFrameScale = Math.max(0.01f, Math.min(1f, initialScale));
        resetFrame();
    }

    public void setFullSelect() {
        initialFrameScale = 1f;
        resetFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.getValue());
        // For 90° the new bitmap has width and height swapped, so layoutImage recomputes the fit
        // and resets the frame.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        super.setImageBitmap(bitmap);
        layoutImage();
    }

    public Bitmap getCroppedBitmap() {
        // Returns null until a bitmap is set and the view has a usable size.
        if (bitmap == null || imageRect.isEmpty()) return null;
        // Example: imageRect.left 100, frameRect.left 150 and scale 0.5 give column round(50 /
        // 0.5) = 100. Left and top are kept inside the bitmap, and right and bottom are held at
        // least one past them, so the crop is at least 1 pixel each way.
        int left = clamp(Math.round((frameRect.left - imageRect.left) / scale), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round((frameRect.top - imageRect.top) / scale), 0, bitmap.getHeight() - 1);
        int right = clamp(Math.round((frameRect.right - imageRect.left) / scale), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round((frameRect.bottom - imageRect.top) / scale), top + 1, bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        if (cropMode != CropMode.CIRCLE) return cropped;

        // ARGB_8888 leaves the pixels outside the oval transparent. The oval spans the whole crop,
        // which is square in CIRCLE mode up to rounding.
        Bitmap circle = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader paints each cropped pixel at its own position, so the oval shows the
        // crop unscaled.
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawOval(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), paint);
        return circle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size means a new fit, so the image and the frame are laid out again.
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect.isEmpty()) return;
        // A null source rect draws the whole bitmap stretched into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);

        overlayPath.reset();
        // Under EVEN_ODD, points inside both the image rect and the frame shape are covered twice
        // and stay clear.
        overlayPath.addRect(imageRect, Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE)
            overlayPath.addOval(frameRect, Path.Direction.CW);
        else
            overlayPath.addRect(frameRect, Path.Direction.CW);
        canvas.drawPath(overlayPath, overlayPaint);

        // The rectangular outline is drawn in every mode, so CIRCLE shows the oval inside a square
        // frame.
        canvas.drawRect(frameRect, framePaint);
        if (cropMode == CropMode.CIRCLE)
            canvas.drawOval(frameRect, framePaint);
        float r = 5 * density;
        canvas.drawCircle(frameRect.left, frameRect.top, r, handlePaint);
        canvas.drawCircle(frameRect.right, frameRect.top, r, handlePaint);
        canvas.drawCircle(frameRect.left, frameRect.bottom, r, handlePaint);
        canvas.drawCircle(frameRect.right, frameRect.bottom, r, handlePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the parent take touches while there is nothing to crop.
        if (bitmap == null || imageRect.isEmpty()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_NONE;
                float touchRadius = 24 * density;
                // Each row is {corner x, corner y, opposite x, opposite y}, in the order top-left,
                // top-right, bottom-left, bottom-right. The first corner in reach wins, which
                // decides the case where a small frame puts two corners in range.
                float[][] corners = {{frameRect.left, frameRect.top, frameRect.right, frameRect.bottom},
                        {frameRect.right, frameRect.top, frameRect.left, frameRect.bottom},
                        {frameRect.left, frameRect.bottom, frameRect.right, frameRect.top},
                        {frameRect.right, frameRect.bottom, frameRect.left, frameRect.top}};
                for (float[] corner : corners) {
                    if (Math.hypot(x - corner[0], y - corner[1]) <= touchRadius) {
                        touchMode = TOUCH_CORNER;
                        anchorX = corner[2];
                        anchorY = corner[3];
                        // Example: grabbing the top-left of frame (100,100)-(300,300) anchors at
                        // (300,300) with dirX = dirY = -1.
                        dirX = Math.signum(corner[0] - corner[2]);
                        dirY = Math.signum(corner[1] - corner[3]);
                        break;
                    }
                }
                // A corner hit takes priority over moving. A touch outside the frame and away from
                // all corners returns false, so the gesture is not taken.
                if (touchMode == TOUCH_NONE && frameRect.contains(x, y))
                    touchMode = TOUCH_MOVE;
                if (touchMode == TOUCH_NONE) return false;
                // Stops a scrolling parent from stealing the drag until up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MOVE)
                    moveFrame(x - lastX, y - lastY);
                else if (touchMode == TOUCH_CORNER)
                    resizeFrame(x, y);
                // The next delta is measured from this point even if the frame was clamped, so a
                // finger pushing past an edge does not build up an offset.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                // Lets the parent intercept touches again.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        // Other actions, such as a second pointer, are not consumed.
        return false;
    }

    private void layoutImage() {
        float margin = 16 * density;
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * margin;
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * margin;
        // An empty imageRect disables drawing, touches and cropping until a bitmap and a positive
        // size both exist. onSizeChanged calls this again once the view is measured.
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            imageRect.setEmpty();
            invalidate();
            return;
        }
        // Example: a 1000×500 bitmap in a 400×400 area gives scale min(0.4, 0.8) = 0.4, so it is
        // drawn 400×200, centred.
        scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale, height = bitmap.getHeight() * scale;
        float cx = getPaddingLeft() + margin + viewWidth / 2, cy = getPaddingTop() + margin + viewHeight / 2;
        imageRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        resetFrame();
    }

    private void resetFrame() {
        if (imageRect.isEmpty()) return;
        float ratio = getRatio();
        // Starts from full width and falls back to full height when the ratio would overflow.
        // Example: imageRect 400×200 at 1:1 gives height 400 > 200, so 200×200, then ×0.75 =
        // 150×150 centred.
        float width = imageRect.width(), height = width / ratio;
        if (height > imageRect.height()) {
            height = imageRect.height();
            width = height * ratio;
        }
        width *= initialFrameScale;
        height *= initialFrameScale;
        frameRect.set(imageRect.centerX() - width / 2, imageRect.centerY() - height / 2,
                imageRect.centerX() + width / 2, imageRect.centerY() + height / 2);
        invalidate();
    }

    /**
     * The ratio is width divided by height.
     */
    private float getRatio() {
        switch (cropMode) {
            case RATIO_4_3:
                return 4f / 3f;
            case RATIO_16_9:
                return 16f / 9f;
            case RATIO_1_1:
            case CIRCLE:
                return 1f;
            default:
                // The image's own proportions, for RATIO_FIT_IMAGE and RATIO_FREE.
                return imageRect.width() / imageRect.height();
        }
    }

    private void moveFrame(float dx, float dy) {
        // Each delta is clamped so the frame edge stops at the image edge. Example: 10 px of room
        // on the left and dx -30 give dx -10.
        dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
        dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
        frameRect.offset(dx, dy);
    }

    private void resizeFrame(float x, float y) {
        // The minimum is 48 dp, or the image's shorter side if that is smaller.
        float minSize = Math.min(48 * density, Math.min(imageRect.width(), imageRect.height()));
        // Space from the anchor to the image edge in the drag direction.
        float roomX = dirX > 0 ? imageRect.right - anchorX : anchorX - imageRect.left;
        float roomY = dirY > 0 ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        // Signed distance from the anchor toward the grabbed corner. It becomes negative if the
        // finger crosses the anchor, and is then lifted to minSize.
        float width = (x - anchorX) * dirX, height = (y - anchorY) * dirY;
        if (cropMode == CropMode.RATIO_FREE) {
            // Free mode clamps each axis on its own, so the ratio follows the finger.
            width = Math.min(roomX, Math.max(minSize, width));
            height = Math.min(roomY, Math.max(minSize, height));
        } else {
            float ratio = getRatio();
            // Width takes whichever of the finger's width or height asks for the larger frame, is
            // at least minSize, and is then capped by both rooms. Example at 4:3 with room 400×300
            // and the finger 200 by 240 from the anchor: max(200, 320) = 320, capped at min(400,
            // 400) = 320, height 240.
            width = Math.max(minSize, Math.max(width, height * ratio));
            width = Math.min(width, Math.min(roomX, roomY * ratio));
            height = width / ratio;
        }
        float endX = anchorX + dirX * width, endY = anchorY + dirY * height;
        // min and max order the corners, so frameRect keeps left ≤ right and top ≤ bottom for any
        // drag direction.
        frameRect.set(Math.min(anchorX, endX), Math.min(anchorY, endY), Math.max(anchorX, endX), Math.max(anchorY, endY));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
