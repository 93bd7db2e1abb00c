/*
 * Turns older serialized shortcut and collection objects into the current Shortcut and Collection
 * entities. getCollection converts each member through getShortcut and saves each converted
 * shortcut through DatabaseUtils. It returns the Collection without saving it, with a launch URI
 * aimed at the collection bottom sheet.
 */
package rk.android.app.shortcutmaker.utils;

import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.activities.collection.CollectionBottomSheetActivity;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.database.utils.ShortcutIntent;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.features.DatabaseUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;

public class MigrateUtils {

    /**
     * A null object gives null, and getCollection skips such entries. uid is always "unknown" and
     * the timestamp is the conversion time.
     */
    public static Shortcut getShortcut(Context context, ShortcutObj object) {
        if (object == null) return null;
        Shortcut shortcut = new Shortcut();
        shortcut.shortcutId = object.getUUIDIdentifier();
        shortcut.uid = "unknown";
        shortcut.name = object.name;
        shortcut.intent = object.URI;
        // The intent must be assigned before this line, because ShortcutIntent works out the
        // package from the shortcut it is given.
        shortcut.packageName = new ShortcutIntent(context, shortcut).getPackage();
        shortcut.appName = Utils.getNameFromPackageName(context, shortcut.packageName);

        // A name made of a single no-break space marks a hidden label. It is replaced by the app
        // name, and hideName is set.
        if ("\u00A0".equals(shortcut.name)) {
            shortcut.name = shortcut.appName;
            shortcut.hideName = true;
        }
        shortcut.iconString = object.iconString;
        shortcut.iconPackage = object.iconPackage;
        shortcut.iconEdit = object.iconEdit;
        // A missing or non-numeric id, such as "abc", becomes -1, which
        // CollectionUtils.getDrawable treats as having no resource icon.
        if (object.iconResourceId != null) {
            try {
                shortcut.iconRes = Integer.parseInt(object.iconResourceId);
            } catch (NumberFormatException e) {
                shortcut.iconRes = -1;
            }
        } else {
            shortcut.iconRes = -1;
        }
        shortcut.isLocked = object.auth;
        shortcut.isFixRequired = object.fix;
        shortcut.timestamp = System.currentTimeMillis();
        shortcut.type = object.file ? "shortcut.file" :
                "shortcut.old.unknown";
        return shortcut;
    }

    /**
     * collectionObject, its shortcut and its iconPackage must be non-null. Shortcut ids keep the
     * order of the source list.
     */
    public static Collection getCollection(Context context, CollectionObject collectionObject) {
        String collectionId = collectionObject.shortcut.getUUIDIdentifier();
        List<String> shortcutIds = new ArrayList<>();
        for (ShortcutObj object : collectionObject.shortcuts) {
            Shortcut shortcut = MigrateUtils.getShortcut(context, object);
            if (shortcut != null) {
                if (shortcut.packageName != null &&
                        shortcut.packageName.equals("rk.android.app.shortcutmaker")) {
                    shortcut.packageName = new ShortcutIntent(context, shortcut).getPackage();
                }
                // An icon that exists only as a package resource is drawn and stored as an encoded
                // string. In every other case the package and resource id are cleared, which
                // leaves iconString as the only icon source.
                if (shortcut.iconString == null && shortcut.iconPackage != null &&
                        shortcut.iconRes != -1) {
                    ShortcutIcon shortcutIcon = new ShortcutIcon(context, shortcut);
                    String dynamic = ImageUtils.convertDrawableToString(shortcutIcon.getDrawable());
                    shortcut = shortcutIcon.updateCollectionIcon(shortcut, dynamic);
                    DatabaseUtils.save(context, shortcut);
                } else {
                    shortcut.iconPackage = null;
                    shortcut.iconRes = -1;
                    DatabaseUtils.save(context, shortcut);
                }
                shortcutIds.add(shortcut.shortcutId);
            }
        }
        Collection collection = new Collection();
        collection.collectionId = collectionId;
        collection.name = collectionObject.name;
        collection.shortcuts = shortcutIds.toArray(new String[0]);
        collection.list = collectionObject.list;
        collection.sort = collectionObject.sort;
        collection.iconPackage = collectionObject.iconPackage;
        // "(None)" is mapped to the default icon pack id.
        if (collection.iconPackage.equals("(None)")) {
            collection.iconPackage = "icon.pack.default";
        }
        // This raw URI is kept if parsing below fails.
        collection.uri = collectionObject.shortcut.URI;
        String uri = collectionObject.shortcut.URI;
        // The parsed intent is aimed at the collection bottom sheet when it names no component. It
        // then gets the collection id extra and the multiple-task and new-document flags, and is
        // serialized back into collection.uri.
        try {
            Intent intent = Intent.parseUri(uri, 0);
            if (intent.getComponent() == null) {
                intent.setClassName("rk.android.app.shortcutmaker",
                        CollectionBottomSheetActivity.class.getName());
            }
            intent.putExtra("extra.collection.id", collectionId);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT).toUri(0);
            collection.uri = intent.toUri(0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return collection;
    }
    
}
