package rk.android.app.shortcutmaker.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.io.ByteArrayOutputStream;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;

public class IconHelper {
    public static final int ICON_SIZE = 72;

    public static Bitmap getShortcutBitmap(Context context, String iconString) {
        final byte[] decodedString = Base64.decode(iconString, Base64.DEFAULT);
        final Bitmap decodedByte =
            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return Bitmap.createScaledBitmap(
            decodedByte, getSize(context), getSize(context), true);
    }

    public static int getSize(Context context) {
        return (int) (ICON_SIZE * Utils.getDensity(context));
    }

    public static String getIconString(Context context, int id) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), id, context.getTheme());
        if (drawable == null) {
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_shortcut2, context.getTheme());
        }
        return drawable != null ? getIconString(getBitmap(drawable)) : null;
    }

    public static String getIconString(Bitmap bitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @Nullable
    public static Bitmap getBitmap(Drawable mDrawable) {
        int mBitmapMaxSize = 300;
        Bitmap bitmap;
        if (mDrawable != null && mDrawable.getIntrinsicHeight() > 0) {
            float bitmapWidth = (float) mDrawable.getIntrinsicWidth();
            float bitmapHeight = (float) mDrawable.getIntrinsicHeight();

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
            mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            mDrawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

}
