/*
 * Static helpers for collections. They build a default collection, create or remove a collection's
 * file under the app's `collection` folder, look up the launcher entry of a package as a shortcut,
 * and prepare a shortcut's icon and URI for use inside a collection. None keep state, so they can
 * be called in any order.
 */
package rk.android.app.shortcutmaker.activities.collection.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.io.File;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.apps.utils.AppUtils;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;

public class CollectionUtils {
    /**
     * Builds an unsaved default collection: the collection and its shortcut share the same title
     * string and use the folder icon. The launch URI is a serialized intent carrying the custom
     * `shortcutmaker.intent.action.COLLECTION` action.
     */
    public static CollectionObject sampleCollection(Context context){
        CollectionObject obj = new CollectionObject();
        obj.name = context.getString(R.string.collection_title);
        obj.shortcut.name = context.getString(R.string.collection_title);
        obj.shortcut.iconString = IconHelper.getIconString(context,R.drawable.shortcut_folder);
        obj.shortcut.URI = new Intent("shortcutmaker.intent.action.COLLECTION").toUri(0);
        return obj;
    }
    /**
     * Creates the folder before handing the object to `SerializationTools`, which does the actual
     * write.
     */
    public static void saveCollection(Context context,CollectionObject collectionObject){
        File cDir = new File(context.getFilesDir() + "/collection/" );
        cDir.mkdir();
        SerializationTools.serializeData(collectionObject,context);
    }
    public static void deleteCollection(Context context,CollectionObject collectionObject){
        File cDir = new File(context.getFilesDir() + "/collection/" );
        cDir.mkdir();
        // The file is named by the shortcut's UUID identifier, so the collection must have been
        // saved under that same identifier to be found. The toast appears whether or not a file
        // existed.
        File file = new File(context.getFilesDir() + "/collection/" + collectionObject.shortcut.getUUIDIdentifier());
        Toast.makeText(context,context.getString(R.string.collection_removed),Toast.LENGTH_SHORT).show();
        if (file.exists()){
            file.delete();
        }
    }
    /**
     * Resolves the main launcher activity of the package in `pName`. It returns null when that
     * package has no launcher activity or is not installed.
     */
    public static ShortcutObj appShortcut(Context context, String pName, String packName){
        PackageManager mPackageManager = context.getPackageManager();
        ResolveInfo mResolveInfo = mPackageManager.resolveActivity(new Intent(Intent.ACTION_MAIN).setPackage(pName)
                .addCategory(Intent.CATEGORY_LAUNCHER),0);
        if(mResolveInfo !=null) return AppUtils.appShortcut(context,mResolveInfo);
        return null;
    }
    /**
     * Changes the given object in place and returns it. Its URI is rewritten through
     * `Intents.collectionIntent` together with the shortcut's UUID identifier.
     */
    public static ShortcutObj shortcut(ShortcutObj shortcutObj, Drawable icon) {
        shortcutObj.setIcon(Icons.drawableIcon(icon));
        shortcutObj.URI = Intents.collectionIntent(shortcutObj.URI,shortcutObj.getUUIDIdentifier());
        return shortcutObj;
    }
}
