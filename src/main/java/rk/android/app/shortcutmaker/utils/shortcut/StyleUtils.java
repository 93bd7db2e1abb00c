/*
 * Turns shortcut icons into square bitmap drawables of a given pixel size, optionally styled.
 * Loading falls back to the app icon of the stored package when the Icon cannot be loaded. The
 * styled path either places the icon on a colour-tinted square clipped to a shape mask, or builds
 * a translucent tinted silhouette with a grey outline. Each mask step draws the mask bitmap first
 * and then switches the paint to SRC_IN, so the next bitmap shows only where the mask is opaque.
 * It uses the ShortcutIcon from the legacy package, not the one beside it.
 */
package rk.android.app.shortcutmaker.utils.shortcut;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;
import rk.android.app.shortcutmaker.objects.ShapeObject;
import rk.android.app.shortcutmaker.utils.Utils;

/**
 * Utils for provided icons (apk) {@code *(via ShortcutIcon)}
 * as well as for all other icons, and applying 
 * styles to them
 */
public class StyleUtils {

	/**
	 * @param context
	 * Context of application
	 * @param shortcutIcon
	 * ShortcutIcon object containing data
	 * about the icon to be drawn
	 * @return
	 * Drawable of the given icon
	 */
	public static Drawable getDrawable(Context context, ShortcutIcon shortcutIcon) {

		// loadDrawable gives null when the icon cannot be loaded.
		Drawable drawable = shortcutIcon.getIcon().loadDrawable(context);
		if (drawable != null) return drawable;
		else {
			return Utils.getIconFromPackageName(context, shortcutIcon.getPackageName());
		}
	}

	/**
	 * The drawable is stretched to fill size by size whatever its aspect ratio, so a 100x50
	 * drawable fills the whole square.
	 */
	public static Drawable getShortcutDrawable(Context context,
											   ShortcutIcon shortcutIcon,
											   int size) {
		Drawable drawable = shortcutIcon.getIcon().loadDrawable(context);

		if (drawable != null) {
			Bitmap bitmap = Bitmap.createBitmap(
					size,
					size,
					Bitmap.Config.ARGB_8888
			);
			Canvas canvas = new Canvas(bitmap);

			drawable.setBounds(0,
					0,
					canvas.getWidth(),
					canvas.getHeight());
			drawable.draw(canvas);
			return new BitmapDrawable(
					context.getResources(),
					bitmap);
		} else {
			return Utils.getIconFromPackageName(context, shortcutIcon.getPackageName());
		}
	}

	/**
	 * Same rasterizing as the public overload, for a drawable that is already loaded.
	 */
	private static Drawable getShortcutDrawable(Context context,
												Drawable drawable,
												int size) {
		Bitmap bitmap = Bitmap.createBitmap(
				size,
				size,
				Bitmap.Config.ARGB_8888
		);
		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(
				0,
				0,
				canvas.getWidth(),
				canvas.getHeight()
		);
		drawable.draw(canvas);
		return new BitmapDrawable(
				context.getResources(),
				bitmap
		);
	}

	/**
	 * Returns the raw bitmap, which getShapedIcon uses as its alpha mask.
	 */
	private static Bitmap getShortcutBitmap(Drawable drawable, int size) {
		Bitmap bitmap = Bitmap.createBitmap(
				size,
				size,
				Bitmap.Config.ARGB_8888
		);
		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(
				0,
				0,
				canvas.getWidth(),
				canvas.getHeight()
		);
		drawable.draw(canvas);

		return bitmap;
	}

	public static int getSize(Context context) {
		float density = Utils.getDensity(context);
		// Scales ICON_SIZE (72) by the density. At a density of 3.0 this gives 216 px.
		return (int) (IconHelper.ICON_SIZE * density);
	}

	/**
	 * shape is read only when shadow is false. color tints the square background in that case, and
	 * the silhouette when shadow is true.
	 */
	public static Drawable getShortcutDrawable(Context context,
											   ShortcutIcon shortcutIcon,
											   ShapeObject shape,
											   int color,
											   boolean shadow,
											   int size) {

		Drawable drawable;

		drawable = getDrawable(context, shortcutIcon);
		if (!shadow) {
			return getShapedIcon(
					context,
					drawable,
					shape.icon.loadDrawable(context),
					color,
					size);
		} else {
			return getShortcutDrawable(
					context,
					new BitmapDrawable(context.getResources(),
							getDockIcon(context, drawable, color)),
					size);
		}
	}

	/**
	 * The parameter drawable is reassigned, first to the layered square plus icon and then to the
	 * masked result.
	 */
	private static Drawable getShapedIcon(Context context, Drawable drawable,
										  Drawable mask, int color, int size) {

		Icon mdIcon = Icon.createWithResource(context, R.drawable.shape_square);
		mdIcon.setTintList(ColorStateList.valueOf(color));

		// Render the image masked.
		Drawable[] layers = {mdIcon.loadDrawable(context), drawable};
		// The tinted square sits below the icon, so the icon's transparent areas show color once
		// flattened into one bitmap.
		drawable = new LayerDrawable(layers);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(canvas);

		Bitmap shapedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas shapedCanvas = new Canvas(shapedBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		// The mask goes down first; under SRC_IN the flattened bitmap then keeps pixels only where
		// the mask has alpha, which gives the icon the mask's outline.
		shapedCanvas.drawBitmap(getShortcutBitmap(mask, size), 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		shapedCanvas.drawBitmap(bitmap, 0, 0, paint);
		drawable = new BitmapDrawable(context.getResources(), shapedBitmap);
		return drawable;
	}

	/**
	 * Returns null when the intrinsic height is not positive, for example a drawable with no
	 * intrinsic size.
	 */
	private static Bitmap getDockIcon(Context context, Drawable icon, int color) {
		if (icon.getIntrinsicHeight() > 0) {
			float height = icon.getIntrinsicHeight();
			float width = icon.getIntrinsicWidth();
			float bitmapWidth = width;
			float bitmapHeight = height;
			float ratio = width / height;

			// Cap the height at 300, keeping the aspect ratio
			if (height > 300) {
				// With the cap, a 600x400 icon (ratio 1.5) gives a 450x300 bitmap, while a 200x100
				// icon keeps its size.
				bitmapWidth = ratio * 300;
				bitmapHeight = 300;
			}

			int col = color;
			// The alpha is 216 of 255, so the silhouette colour stays slightly translucent.
			int backgroundColor = Color.argb(216, Color.red(col), Color.green(col), Color.blue(col));
			Drawable scaledIcon = new BitmapDrawable(context.getResources(), IconHelper.getSizedBitmap(context, icon,
					((int) bitmapWidth) * 75 / 100));
			Bitmap backgroundBitmap = Bitmap.createBitmap((int)
					bitmapWidth,
					(int) bitmapHeight,
					Bitmap.Config.ARGB_8888);
			Canvas backgroundCanvas = new Canvas(backgroundBitmap);
			backgroundCanvas.drawColor(backgroundColor);

			scaledIcon.setBounds(0,
					0,
					backgroundCanvas.getWidth(),
					backgroundCanvas.getHeight());
			scaledIcon.draw(backgroundCanvas);
			Bitmap shapedBitmap = Bitmap.createBitmap(
					(int) bitmapWidth,
					(int) bitmapHeight,
					Bitmap.Config.ARGB_8888);
			Canvas shapedCanvas = new Canvas(shapedBitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			// The original icon's bitmap is the mask, so the tinted fill keeps the icon's own
			// shape.
			shapedCanvas.drawBitmap(IconHelper.getBitmap(icon), 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			shapedCanvas.drawBitmap(backgroundBitmap, 0, 0, paint);
			return drawOutline(context, new BitmapDrawable(context.getResources(),
					shapedBitmap),
					(int) bitmapWidth, (int) bitmapHeight);
		}
		return null;
	}

	/**
	 * Applies the same mask pattern with grey at alpha 216 and the input drawn at 99% of its
	 * width. The output keeps the input's shape on a width by height bitmap.
	 */
	private static Bitmap drawOutline(Context context, Drawable icon, int width, int height) {
		int col = Color.GRAY;
		int backgroundColor = Color.argb(216, Color.red(col), Color.green(col), Color.blue(col));
		Drawable scaledIcon = new BitmapDrawable(context.getResources(), IconHelper.getSizedBitmap(context, icon, (int)
				(width * 99 / 100)));
		Bitmap backgroundBitmap = Bitmap.createBitmap(width,
				height,
				Bitmap.Config.ARGB_8888);
		Canvas backgroundCanvas = new Canvas(backgroundBitmap);
		backgroundCanvas.drawColor(backgroundColor);

		scaledIcon.setBounds(0,
				0,
				backgroundCanvas.getWidth(),
				backgroundCanvas.getHeight());
		scaledIcon.draw(backgroundCanvas);
		Bitmap shapedBitmap = Bitmap.createBitmap(width,
				height,
				Bitmap.Config.ARGB_8888);
		Canvas shapedCanvas = new Canvas(shapedBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		shapedCanvas.drawBitmap(IconHelper.getBitmap(icon), 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		shapedCanvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		return shapedBitmap;
	}

	/**
	 * Returns null for drawables whose intrinsic height is not positive. Otherwise the result is
	 * rasterized to size by size through getShortcutDrawable.
	 */
	public static Drawable getShadowIcon(Context context, Drawable icon, int size) {
		if (icon.getIntrinsicHeight() > 0) {
			float height = icon.getIntrinsicHeight();
			float width = icon.getIntrinsicWidth();
			float bitmapWidth = width;
			float bitmapHeight = height;
			float ratio = width / height;

			// Cap the height at 300, keeping the aspect ratio
			if (height > 300) {
				bitmapWidth = ratio * 300;
				bitmapHeight = 300;
			}

			int col = Color.GRAY;
			int backgroundColor = Color.argb(120, Color.red(col), Color.green(col), Color.blue(col));
			// The 98% copy is made before setTint, which is applied to the passed drawable itself.
			Drawable shadowIcon = new BitmapDrawable(context.getResources(), IconHelper.getSizedBitmap(context, icon,
					((int) bitmapWidth) * 98 / 100));
			Bitmap backgroundBitmap = Bitmap.createBitmap((int)
					bitmapWidth,
					(int) bitmapHeight,
					Bitmap.Config.ARGB_8888);
			Canvas backgroundCanvas = new Canvas(backgroundBitmap);
			// The tinted full-size icon forms the grey shadow layer, at alpha 120.
			icon.setTint(backgroundColor);
			icon.setBounds(0,
					0,
					backgroundCanvas.getWidth(),
					backgroundCanvas.getHeight());
			icon.draw(backgroundCanvas);

			Bitmap shapedBitmap = Bitmap.createBitmap((int) bitmapWidth,
					(int) bitmapHeight,
					Bitmap.Config.ARGB_8888);
			Canvas shapedCanvas = new Canvas(shapedBitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			shapedCanvas.drawBitmap(backgroundBitmap, 0, 0, paint);

			// The 98% copy is drawn over the shadow and lifted by half its margin; for a width of
			// 200 the offset is -(200 - 196) / 2 = -2 px.
			shapedCanvas.drawBitmap(IconHelper.getBitmap(shadowIcon), 0, 0 - (bitmapWidth - (98 * bitmapWidth) / 100) / 2, paint);
			return StyleUtils.getShortcutDrawable(context,
					new BitmapDrawable(context.getResources(),
							shapedBitmap), size);
		}
		return null;
	}

	/**
	 * The bitmap has the drawable's intrinsic size, and the drawable is inset by (intrinsicWidth -
	 * size) / 2 on each side. For example, 192 and 144 give an inset of 24, so it draws from 24 to
	 * 168. A size above the intrinsic width gives a negative inset, which enlarges the drawing and
	 * crops it.
	 */
	public static Bitmap getSizedBitmap(Drawable drawable, int size) {
		Bitmap mutableBitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawable.setBounds(
				(drawable.getIntrinsicWidth() - size) / 2,
				(drawable.getIntrinsicWidth() - size) / 2,
				canvas.getWidth() - (drawable.getIntrinsicWidth() - size) / 2,
				canvas.getHeight() - (drawable.getIntrinsicWidth() - size) / 2);
		drawable.draw(canvas);
		return mutableBitmap;
	}

	/**
	 * The bitmap is square, with its side equal to the text width, and the text is centred
	 * vertically.
	 */
	public static Bitmap textAsBitmap(Context context, String text, float textSize, int textColor) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setFakeBoldText(true);
		float baseline = -paint.ascent(); // ascent() is negative
		int width = (int) (paint.measureText(text) + 0.5f); // round
		// For example, width 100, ascent -30 and descent 8 give a baseline of 30 and a text height
		// of 38. The offset is (100 - 38) / 2 = 31, so the text is drawn at y = 61.
		int offset = (width - (int) (baseline + paint.descent() + 0.5f)) / 2;
		Bitmap image = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline + offset, paint);
		// The square is then scaled to IconHelper.getSize with filtering. Empty text gives a width
		// of 0, and Bitmap.createBitmap throws IllegalArgumentException for that.
		return Bitmap.createScaledBitmap(image,
				IconHelper.getSize(context),
				IconHelper.getSize(context),
				true);
	}
}
