/*
 * Builds launcher icons by drawing scaled bitmaps onto a square ARGB canvas whose side comes from
 * IconHelper.getSize. A collection with no shortcuts gets a bundled drawable, and one shortcut
 * gets its own Base64-decoded bitmap. Two or more shortcuts get a half-scaled layout. For a pair
 * of split entries, the icons are scaled to two-thirds and overlap diagonally.
 */
package rk.android.app.shortcutmaker.helper.collection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Icon;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;
import rk.android.app.shortcutmaker.objects.SplitObject;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class CollectionIcon {
    public static Icon getIcon(CollectionObject obj, Context context){
        // The ArrayList constructor copies the shortcuts, so the size checks and indexing work on
        // a snapshot.
        List<ShortcutObj> list = new ArrayList<>(obj.shortcuts);
        if(list.size() > 0) {
            if (list.size() == 1) {
                return Icon.createWithBitmap(IconHelper.getBitmap(list.get(0).iconString));
            } else {
                return getIcon(list,context);
            }
        }else{
            return Icon.createWithResource(context.getPackageName(),R.drawable.collection_icon);
        }
    }

    private static Icon getIcon(List<ShortcutObj> shortcuts, Context context){
        int size = IconHelper.getSize(context);
        Bitmap icon = Bitmap.createBitmap(size, size,
                Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(icon);
        // With canvas side S: three icons go in two on the top row plus one centred below at x=S/4
        // (48 when S=192). Two icons sit side by side at y=S/4. Four or more form a 2x2 grid from
        // the first four only. Each piece is its stored bitmap halved, so it fills a quarter cell
        // only if stored bitmaps are S wide.
        switch (shortcuts.size()) {
            case 3:
                canvas1.drawBitmap(getBitmap(shortcuts.get(0).iconString,2),0,0, null);
                canvas1.drawBitmap(getBitmap(shortcuts.get(1).iconString,2),size/2f,0, null);
                canvas1.drawBitmap(getBitmap(shortcuts.get(2).iconString,2),size/4f,size/2f, null);
                break;
            case 2:
                canvas1.drawBitmap(getBitmap(shortcuts.get(0).iconString,2),0,size/4f, null);
                canvas1.drawBitmap(getBitmap(shortcuts.get(1).iconString,2),size/2f,size/4f, null);
                break;
            default:
                canvas1.drawBitmap(getBitmap(shortcuts.get(0).iconString,2),0,0, null);
                canvas1.drawBitmap(getBitmap(shortcuts.get(1).iconString,2),size/2f,0, null);
                canvas1.drawBitmap(getBitmap(shortcuts.get(2).iconString,2),0,size/2f, null);
                canvas1.drawBitmap(getBitmap(shortcuts.get(3).iconString,2),size/2f,size/2f, null);

        }
        return Icon.createWithBitmap(icon);
    }

    /**
     * Here size is a divisor, not a pixel size: 2 halves both dimensions using integer division,
     * so a width of 191 becomes 95.
     */
    public static Bitmap getBitmap(String iconString,int size){
        byte[] icon = Base64.decode(iconString, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/size, bitmap.getHeight()/size,true);
    }

    /**
     * Here factor multiplies the size and the result is rounded: 2/3 of 192 gives 128.
     */
    private static Bitmap getBitmap(Bitmap bitmap,float factor){
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth()* factor)
                , Math.round(bitmap.getHeight()* factor),true);
    }

    public static Icon getIcon(SplitObject app1, SplitObject app2, Context context) {
        int size = IconHelper.getSize(context);
        Bitmap icon = Bitmap.createBitmap(size, size,
                Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(icon);

        // If both package names are null, nothing is drawn and a blank bitmap is returned.
        if(app1.packageName!=null || app2.packageName!=null) {
            // With only app1, its icon goes at the top-left; with only app2, its icon is offset by
            // S/3 (64 for S=192) towards the bottom-right.
            if (app1.packageName != null && app2.packageName == null) {
                canvas1.drawBitmap(getBitmap(IconHelper.getShortcutBitmap(context,
                        app1.icon.loadDrawable(context)),2f/3f),0,0, null);
            }else if(app1.packageName == null){
                canvas1.drawBitmap(getBitmap(IconHelper.getShortcutBitmap(context,
                        app2.icon.loadDrawable(context)),2f/3f),size/3f,size/3f, null);
            }else {
                Bitmap first = IconHelper.getShortcutBitmap(context,
                        app1.icon.loadDrawable(context));
                Bitmap second = IconHelper.getShortcutBitmap(context,
                        app2.icon.loadDrawable(context));
                // The second icon is drawn last, so it covers the first where they overlap.
                canvas1.drawBitmap(getBitmap(first,2f/3f),0,0, null);
                canvas1.drawBitmap(getBitmap(second,2f/3f),size/3f,size/3f, null);
            }
        }

        return Icon.createWithBitmap(icon);
    }
}
