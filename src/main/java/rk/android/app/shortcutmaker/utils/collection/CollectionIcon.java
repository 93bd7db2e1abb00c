/*
 * Builds launcher icons for collections of shortcuts. Stored icons are Base64 strings decoded into
 * bitmaps, halved, and tiled on a square canvas whose side comes from IconHelper.getSize. A
 * separate overload overlaps two resolved app icons diagonally at two thirds of their size.
 */
package rk.android.app.shortcutmaker.utils.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;

public class CollectionIcon {
    /**
     * An empty collection gets the bundled collection drawable, and a single shortcut is used as
     * is, without scaling. Two or more go to the tiled layout. The list is copied first, so the
     * tiling works on a fixed snapshot.
     */
    public static Icon getIcon(CollectionObject object, Context context){
        List<ShortcutObj> list = new ArrayList<>(object.shortcuts);
        if(list.size() > 0){
            if(list.size() == 1){
                return Icon.createWithBitmap(ImageUtils.convertStringToBitmap(list.get(0).iconString));
            }
            return getIcon(list,context);
        }
        return Icon.createWithResource(context.getPackageName(), R.drawable.collection_icon);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static Icon getIcon(List<ShortcutObj> shortcuts,Context context){
        int size = IconHelper.getSize(context);
        Bitmap icon = Bitmap.createBitmap(size,size,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        // Every tile is the stored icon halved in its own pixel size, not the canvas size, so it
        // fills a quadrant only when the stored icon is as large as the canvas. For example, size
        // 192 and 192-pixel icons give 96-pixel tiles: two sit side by side at y 48, which centres
        // them vertically, while three put two on top and one centred below at x 48.
        switch (shortcuts.size()){
            case 2:
                canvas.drawBitmap(getBitmap(shortcuts.get(0).iconString,2),0,size/4f,null);
                canvas.drawBitmap(getBitmap(shortcuts.get(1).iconString,2),size/2f,size/4f,null);
                break;
            case 3:
                canvas.drawBitmap(getBitmap(shortcuts.get(0).iconString,2),0,0,null);
                canvas.drawBitmap(getBitmap(shortcuts.get(1).iconString,2),size/2f,0,null);
                canvas.drawBitmap(getBitmap(shortcuts.get(2).iconString,2),size/4f,size/2f,null);
                break;
            case 4:
                canvas.drawBitmap(getBitmap(shortcuts.get(0).iconString,2),0,0,null);
                canvas.drawBitmap(getBitmap(shortcuts.get(1).iconString,2),size/2f,0,null);
                canvas.drawBitmap(getBitmap(shortcuts.get(2).iconString,2),0,size/2f,null);
                canvas.drawBitmap(getBitmap(shortcuts.get(3).iconString,2),size/2f,size/2f,null);
                break;
            // Collections with more than four shortcuts show only the first four, in the same 2x2
            // grid as case 4.
            default:
                canvas.drawBitmap(getBitmap(shortcuts.get(0).iconString,2),0,0,null);
                canvas.drawBitmap(getBitmap(shortcuts.get(1).iconString,2),size/2f,0,null);
                canvas.drawBitmap(getBitmap(shortcuts.get(2).iconString,2),0,size/2f,null);
                canvas.drawBitmap(getBitmap(shortcuts.get(3).iconString,2),size/2f,size/2f,null);
                break;

        }
        return Icon.createWithBitmap(icon);
    }



    /**
     * invertSize is a divisor, so 2 halves each side: a 150x150 icon becomes 75x75, with integer
     * division dropping any remainder.
     */
    public static Bitmap getBitmap(String string,int invertSize){
        final byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/invertSize,bitmap.getHeight()/invertSize,true);
    }

    private static Bitmap getBitmap(Bitmap bitmap, float size){
        // The factor multiplies each side with rounding, so 0.6666667 turns 192 into 128.
        return Bitmap.createScaledBitmap(bitmap,Math.round(bitmap.getWidth()*size),Math.round(bitmap.getHeight()*size),true);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Icon getIcon(ResolveInfo info, ResolveInfo info2, Context context){
        PreferenceManager preferenceManager = new PreferenceManager(context);
        int size = IconHelper.getSize(context);
        Bitmap icon = Bitmap.createBitmap(size,size,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        // If both infos are null, the canvas stays fully transparent and is returned as an empty
        // icon.
        if(info != null || info2 != null){
            if(info != null && info2 == null){
                Bitmap bitmap = IconHelper.getShortcutBitmap(context,Icons.getIcon(context,info,preferenceManager).loadDrawable(context));
                // The first icon sits at the top-left corner and the second at an offset of
                // size/3. When the bitmap is size pixels wide, its two-thirds copy ends exactly at
                // the far edge: at 192, a 128-pixel icon drawn from 64 reaches 192.
                canvas.drawBitmap(getBitmap(bitmap,0.6666667f),0,0,null);
                return Icon.createWithBitmap(icon);
            }else if(info == null){
                Bitmap bitmap = IconHelper.getShortcutBitmap(context,Icons.getIcon(context,info2,preferenceManager).loadDrawable(context));
                canvas.drawBitmap(getBitmap(bitmap,0.6666667f),size/3f,size/3f,null);
                return Icon.createWithBitmap(icon);
            }else {
                Bitmap bitmap1 = IconHelper.getShortcutBitmap(context,Icons.getIcon(context,info,preferenceManager).loadDrawable(context));
                Bitmap bitmap2 = IconHelper.getShortcutBitmap(context,Icons.getIcon(context,info2,preferenceManager).loadDrawable(context));
                canvas.drawBitmap(getBitmap(bitmap1,0.6666667f),0,0,null);
                canvas.drawBitmap(getBitmap(bitmap2,0.6666667f),size/3f,size/3f,null);
                return Icon.createWithBitmap(icon);
            }
        }
        return Icon.createWithBitmap(icon);
    }
}
