/*
 * Recognises folder shortcut intents, meaning type "resource/folder" with data present, and
 * decides whether they target one hard-coded file-manager package or this app itself. It also
 * rewrites a folder intent into that file manager's own launch action. Package presence is checked
 * through PackageManager.
 */
package rk.android.app.shortcutmaker.activities.shortcut.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class IntentUtils {

    /**
     * Resolves the launcher activity of the hard-coded package; this is null when no such activity
     * resolves.
     */
    public static ResolveInfo getSamsungFiles(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setPackage("com.sec.android.app.myfiles");
        intent.addCategory("android.intent.category.LAUNCHER");
        return pm.resolveActivity(intent, 0);
    }

    /**
     * With an explicit component, only the component's package decides. Without one, any folder
     * intent counts as soon as that package is installed.
     */
    public static boolean isSamsungFiles(Context context, Intent intent) {
        if (intent.getType() != null && intent.getType().equals("resource/folder") && intent.getData() != null) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getPackageName().equals("com.sec.android.app.myfiles");
            } else {
                return isPackageInstalled(context, "com.sec.android.app.myfiles");
            }
        }
        return false;
    }

    /**
     * Without an explicit component this is always false, unlike isSamsungFiles.
     */
    public static boolean isDefaultFiles(Intent intent) {

        if (intent.getType() != null && intent.getType().equals("resource/folder") && intent.getData() != null) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getPackageName().equals("rk.android.app.shortcutmaker");
            }
        }
        return false;
    }

    public static Intent getSamsungFilesIntent(Intent shortcutIntentOriginal) {

        // Only the data URI is carried over, as a string extra; a null URI becomes the text
        // "null". Type, component and other extras are dropped, so the result no longer matches
        // either folder check.
        return new Intent("samsung.myfiles.intent.action.LAUNCH_MY_FILES").
                putExtra("samsung.myfiles.intent.extra.START_PATH",
                        String.valueOf(shortcutIntentOriginal.getData()));
    }

    public static boolean isPackageInstalled(Context c, String targetPackage) {
        PackageManager pm = c.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
