/*
 * Helpers for the shortcut editor. They describe an Intent as text, decide whether that text is
 * shown, and check that an Intent resolves. They also build the launch Intent from a ShortcutObj's
 * URI and keep history and favourites lists. Both list methods load the whole
 * ShortcutSerializableData through SerializationTools, creating a new one when loading gives null.
 * Each then changes one list and writes everything back.
 */
package rk.android.app.shortcutmaker.activities.shortcut.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;

public class ShortcutUtils {

    /**
     * Uses the first case that applies: package (plus component class when a component is set),
     * component package and class, non-empty data URI, action, or this app's package name.
     * Example: component com.example/.Main with no package gives "com.example", a newline, then
     * "com.example.Main".
     */
    public static String getIntentInfo(Intent intent) {
        StringBuilder stringBuilder = new StringBuilder();

        if (intent.getPackage() != null) {
            stringBuilder.append(intent.getPackage());
            if (intent.getComponent() != null) {
                stringBuilder.append("\n");
                stringBuilder.append(intent.getComponent().getClassName());
            }
        } else if (intent.getComponent() != null) {
            stringBuilder.append(intent.getComponent().getPackageName());
            stringBuilder.append("\n");
            stringBuilder.append(intent.getComponent().getClassName());
        } else if (intent.getData() != null && !intent.getData().toString().equals("")) {
            stringBuilder.append(intent.getData().toString());
        } else if (intent.getAction() != null) {
            stringBuilder.append(intent.getAction());
        } else {
            stringBuilder.append("rk.android.app.shortcutmaker");
        }
        return stringBuilder.toString();
    }

    /**
     * Hidden exactly when getIntentInfo took one of its first two branches, package or component.
     */
    public static int getIntentInfoVisibility(Intent intent) {
        if (intent.getPackage() != null) {
            return View.GONE;
        } else if (intent.getComponent() != null) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    public static boolean isIntentLaunchable(PackageManager packageManager, Intent intent) {
        // A null intent gives false without querying; otherwise it is true when at least one
        // activity resolves.
        return intent != null && packageManager.queryIntentActivities(intent, 0).size() > 0;
    }


    /**
     * Returns null when Intents.shortcutIntent yields null for the stored URI.
     */
    public static Intent getShortcutIntent(Context activityContext, ShortcutObj shortcutObj) {
        Intent launchIntent = null;
        Intent shortcutIntentOriginal = Intents.shortcutIntent(shortcutObj.URI);
        if (shortcutIntentOriginal != null) {
            // The file-manager rewrite happens first. The rewritten intent has no type, so
            // isDefaultFiles then returns false for it.
            if (IntentUtils.isSamsungFiles(activityContext, shortcutIntentOriginal)) {
                shortcutIntentOriginal = IntentUtils.getSamsungFilesIntent(shortcutIntentOriginal);
            }

            if (IntentUtils.isDefaultFiles(shortcutIntentOriginal)) {
                // Reads the content URI from the EXTRA_STREAM extra and keeps a persistable read
                // grant on it, so the shortcut can open it later. The platform throws
                // SecurityException if no persistable grant was offered for that URI.
                Uri uri = Uri.parse(shortcutIntentOriginal.getExtras().getString("android.intent.extra.STREAM"));

                activityContext.getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // If any of auth, file or fix is set, the original intent is flattened with toUri(0)
            // into this app's LAUNCH_SHORTCUT action together with the flags and name. Otherwise a
            // plain copy is returned.
            if (shortcutObj.auth || shortcutObj.file || shortcutObj.fix) {

                launchIntent = new Intent("shortcutmaker.intent.action.LAUNCH_SHORTCUT");
                launchIntent.putExtra("extra_intent", shortcutIntentOriginal.toUri(0));
                launchIntent.putExtra("extra_auth", shortcutObj.auth);
                launchIntent.putExtra("extra_name", shortcutObj.name);
                launchIntent.putExtra("extra_file", shortcutObj.file);
            } else {
                launchIntent = new Intent(shortcutIntentOriginal);
            }

        }
        return launchIntent;
    }

    /**
     * The ShortcutObj in the "Shortcut" extra is inserted at index 0, so history is newest first
     * with no de-duplication. Nothing is saved when the intent has no extras.
     */
    public static void addShortcutToHistory(Context context, Intent shortcutHistoryIntent) {
        ShortcutSerializableData shortcutSerializableData = SerializationTools.loadSerializedShortcutsData(context);
        if (shortcutSerializableData == null) {
            shortcutSerializableData = new ShortcutSerializableData();
        }
        if (shortcutSerializableData.historyShortcuts == null) {
            shortcutSerializableData.historyShortcuts = new ArrayList<>();
        }

        if (shortcutHistoryIntent.getExtras() != null) {
            ShortcutObj shortcutObj = (ShortcutObj) shortcutHistoryIntent.getExtras().getSerializable("Shortcut");
            shortcutSerializableData.historyShortcuts.add(0, shortcutObj);
            SerializationTools.serializeData(shortcutSerializableData, context);
        }
        System.out.println(shortcutSerializableData.historyShortcuts.size());

    }

    /**
     * The return value always equals fav. true inserts at the front of the list; false removes the
     * first entry with the same URI and name as favShortcutHistory, if any.
     */
    public static boolean addShortcutToFav(Context context, ShortcutObj favShortcutHistory, boolean fav) {

        ShortcutSerializableData shortcutSerializableData = SerializationTools.loadSerializedShortcutsData(context);
        if (shortcutSerializableData == null) {
            shortcutSerializableData = new ShortcutSerializableData();
        }
        if (shortcutSerializableData.favShortcuts == null) {
            shortcutSerializableData.favShortcuts = new ArrayList<>();
        }
        // Adding does not check for an existing match, so the same shortcut can be stored twice
        // and one removal takes out only the first.
        if (fav) {
            shortcutSerializableData.favShortcuts.add(0, favShortcutHistory);
            SerializationTools.serializeData(shortcutSerializableData, context);
            return true;
        } else {
            for (int i = 0; i < shortcutSerializableData.favShortcuts.size(); i++) {
                ShortcutObj item = shortcutSerializableData.favShortcuts.get(i);
                // TextUtils.equals treats two null values as equal, so entries with a null URI or
                // name can still match.
                if (TextUtils.equals(item.URI, favShortcutHistory.URI) && TextUtils.equals(item.name, favShortcutHistory.name)) {
                    shortcutSerializableData.favShortcuts.remove(i);
                    break;
                }
            }
            // Written back even when no entry matched.
            SerializationTools.serializeData(shortcutSerializableData, context);
            return false;
        }
    }
}
