/*
 * Turns a stored ShortcutObj into a home-screen shortcut and keeps copies of shortcuts in saved
 * favourites and history lists. CreateShortcut is the entry point. It loads the cached icon,
 * builds the launch intent with getShortcutIntent, and stops when no activity resolves that intent
 * or there is no icon. It then either asks the launcher to pin the shortcut (Oreo and later, not a
 * widget) or builds the legacy result intent. The instance fields shortcutIntent and bitmap are
 * filled by CreateShortcut and read by both private creators, so those run only after it. The
 * favourite and history lists are loaded through SerializationTools, changed, and written back
 * whole.
 */
package rk.android.app.shortcutmaker.shortcut;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Random;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.helper.DialogHelper;
import rk.android.app.shortcutmaker.helper.IconHelper;
import rk.android.app.shortcutmaker.helper.SpecialIntentHelper;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class ShortcutHelper {

    /**
     * Action of the wrapper intent used when auth, file or fix is set; the real target travels
     * inside it as a URI string.
     */
    public static final String SHORTCUTMAKER_INTENT_ACTION = "shortcutmaker.intent.action.LAUNCH_SHORTCUT";
    /**
     * Broadcast sent through the pin callback once the launcher accepts the shortcut; it carries
     * the ShortcutObj under "Shortcut".
     */
    public static final String ACTION_SHORTCUT_ADDED_CALLBACK = "ACTION_SHORTCUT_ADDED_CALLBACK";
    private Context context;
    private Intent shortcutIntent = null;
    private Bitmap bitmap = null;
    private ShortcutObj shortcutObject;

    public ShortcutHelper(ShortcutObj shortcutObject, Context context) {
        this.shortcutObject = shortcutObject;
        this.context = context;
    }

    /**
     * The stored entry is a copy whose icon is cached again. true inserts it at the front. false
     * removes the first entry with the same URI and name, if there is one. Returns add.
     */
    public static boolean AddShortcutToFav(Context context, ShortcutObj shortcutObject, boolean add) {
        ShortcutSerializableData serializableData;

        // When nothing has been saved yet, an empty data object is used, so the first write
        // creates the store.
        serializableData = SerializationTools.loadSerializedShortcutsData(context);
        if (serializableData == null) {
            serializableData = new ShortcutSerializableData();
        }
        if (serializableData.favShortcuts == null)
            serializableData.favShortcuts = new ArrayList<>();

        ShortcutObj shortcut = new ShortcutObj();
        shortcut.name = shortcutObject.name;
        shortcut.URI = shortcutObject.URI;
        // The copy gets its own drawable built from the source's cached bitmap before cacheIcon
        // runs on the copy.
        shortcut.icon = new BitmapDrawable(context.getResources(), shortcutObject.getCachedIcon());
        shortcut.cacheIcon(context);
        shortcut.auth = shortcutObject.auth;
        shortcut.file = shortcutObject.file;
        shortcut.fix = shortcutObject.fix;

        if (add) {
            serializableData.favShortcuts.add(0, shortcut);
            SerializationTools.serializeData(serializableData, context);
            return true;
        } else {
            // Only the first entry matching both URI and name is removed; further duplicates
            // remain.
            for (int i = 0; i < serializableData.favShortcuts.size(); i++) {
                ShortcutObj fav = serializableData.favShortcuts.get(i);
                if (TextUtils.equals(fav.URI, shortcut.URI) && TextUtils.equals(fav.name, shortcut.name)) {
                    serializableData.favShortcuts.remove(i);
                    break;
                }
            }
            // The data is written even when no entry matched.
            SerializationTools.serializeData(serializableData, context);
            return false;
        }
    }

    /**
     * Stores a copy of the ShortcutObj found under the "Shortcut" extra at the front of history.
     * An intent without extras saves nothing; extras without that key save the loaded data
     * unchanged.
     */
    public static void AddShortcutToHistory(Context context, Intent returnIntent) {
        ShortcutSerializableData serializableData;

        serializableData = SerializationTools.loadSerializedShortcutsData(context);
        if (serializableData == null) {
            serializableData = new ShortcutSerializableData();
        }
        if (serializableData.historyShortcuts == null)
            serializableData.historyShortcuts = new ArrayList<>();

        if (returnIntent.getExtras() != null) {
            ShortcutObj shortcutObject = (ShortcutObj) returnIntent.getExtras().getSerializable("Shortcut");
            if (shortcutObject != null) {
                ShortcutObj shortcut = new ShortcutObj();
                shortcut.name = shortcutObject.name;
                shortcut.URI = shortcutObject.URI;
                shortcut.icon = new BitmapDrawable(context.getResources(), shortcutObject.getCachedIcon());
                shortcut.cacheIcon(context);
                shortcut.auth = shortcutObject.auth;
                shortcut.file = shortcutObject.file;
                shortcut.fix = shortcutObject.fix;
                serializableData.historyShortcuts.add(0, shortcut);
            }
            SerializationTools.serializeData(serializableData, context);
        }
    }

    /**
     * Needs shortcutIntent and bitmap from CreateShortcut and uses UUIDIdentifier as the shortcut
     * id. It returns shortcutIntent whether or not the pin request was made or accepted.
     */
    private Intent CreateShortcutForAndroidOreo() {

        try {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {

                ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, shortcutObject.UUIDIdentifier)
                        .setIntent(shortcutIntent)
                        .setShortLabel(shortcutObject.name)
                        .setLongLabel(shortcutObject.name)
                        .setIcon(IconCompat.createWithBitmap(bitmap))
                        .build();

                Intent intent = new Intent(ACTION_SHORTCUT_ADDED_CALLBACK);
                intent.putExtra("Shortcut", shortcutObject);

                // A random request code keeps each callback PendingIntent distinct, since
                // PendingIntents that differ only in extras are otherwise treated as the same one.
                PendingIntent successCallback = PendingIntent.getBroadcast(context, new Random().nextInt(), intent, 0);
                ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, successCallback.getIntentSender());

            } else {
                DialogHelper.notSupported(context);
                Toast.makeText(context, context.getString(R.string.dialog_fix_title), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.dialog_fix_title), Toast.LENGTH_SHORT).show();
        }
        return shortcutIntent;
    }

    /**
     * For a widget, returns the result intent with the shortcut extras. Before Oreo, it broadcasts
     * the legacy install intent and returns null. In any other case it does nothing and returns
     * null.
     */
    private Intent CreateWidgetOrNougatShortcut(boolean isWidget) {

        if (isWidget || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            returnIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutObject.name);
            returnIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            returnIntent.putExtra("Shortcut", shortcutObject);

            if (isWidget) {
                return returnIntent;
            }

            try {
                returnIntent.putExtra("duplicate", false);
                returnIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                // History is recorded before the "Shortcut" extra is removed, because
                // AddShortcutToHistory reads the object from that extra.
                ShortcutHelper.AddShortcutToHistory(context, returnIntent);

                // Only the standard shortcut extras, plus "duplicate", go out in the launcher
                // broadcast.
                returnIntent.removeExtra("Shortcut");

                context.sendBroadcast(returnIntent);
                // Sends the user to the home screen, where the new icon appears.
                context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
            } catch (Exception e) {
                // Any exception while recording history, broadcasting or opening the home screen
                // shows this same message.
                Toast.makeText(context, "Icon size is too large", Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }

    /**
     * Returns null when the URI fails to parse. When auth, file or fix is set, the parsed intent
     * is wrapped in SHORTCUTMAKER_INTENT_ACTION; otherwise a copy of it is returned.
     */
    public static Intent getShortcutIntent(Context context, ShortcutObj shortcutObj) {
        Intent shortcutIntent = null;
        Intent intentSnap = null;

        try {
            intentSnap = Intent.parseUri(shortcutObj.URI, 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (intentSnap != null) {
            // The intent is replaced with a launch action that carries the original data as a
            // start-path string.
            if (SpecialIntentHelper.isSamsungFiles(context, intentSnap)) {
                intentSnap = new Intent("samsung.myfiles.intent.action.LAUNCH_MY_FILES")
                        .putExtra("samsung.myfiles.intent.extra.START_PATH", String.valueOf(intentSnap.getData()));
            }
            if (shortcutObj.auth || shortcutObj.file || shortcutObj.fix) {
                shortcutIntent = new Intent(SHORTCUTMAKER_INTENT_ACTION);
                // The target is stored with toUri(0), the same form that parseUri read above.
                shortcutIntent.putExtra("extra_intent", intentSnap.toUri(0));
                shortcutIntent.putExtra("extra_auth", shortcutObj.auth);
                shortcutIntent.putExtra("extra_name", shortcutObj.name);
                shortcutIntent.putExtra("extra_file", shortcutObj.file);
            } else {
                shortcutIntent = new Intent(intentSnap);
            }
        }
        return shortcutIntent;
    }

    /**
     * Returns the pin path's intent on Oreo and later when not a widget, and the result intent for
     * a widget. Older versions broadcast and return null, as do a missing icon and an intent no
     * activity can handle. For example, on API 26 with isWidget false, the pin request is made and
     * shortcutIntent is returned.
     */
    public Intent CreateShortcut(boolean isWidget) {

        bitmap = shortcutObject.getCachedIcon();
        shortcutIntent = getShortcutIntent(context, shortcutObject);

        if (shortcutIntent == null
                || context.getPackageManager().queryIntentActivities(shortcutIntent, 0).size() == 0) {
            return null;
        }
        if (bitmap != null) {

            // The icon is passed through IconHelper before either path uses it.
            bitmap = IconHelper.getShortcutBitmap(context, bitmap);

            if (!isWidget && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                return CreateShortcutForAndroidOreo();
            } else {
                return CreateWidgetOrNougatShortcut(isWidget);
            }

        }

        return null;
    }
}
