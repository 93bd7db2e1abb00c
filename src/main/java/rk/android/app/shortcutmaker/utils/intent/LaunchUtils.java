/*
 * Starts apps, app-details screens, intents, URIs and Play Store searches, reporting failures as a
 * short toast instead of an exception. launchApp(Context, App) tries the profile-aware
 * LauncherApps route and falls back to launchApp(Context, String), which like the other fallbacks
 * ends in launchIntent, where startActivity runs under a catch. launchInfoApp likewise tries each
 * user profile before the plain settings intent.
 */
package rk.android.app.shortcutmaker.utils.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.widget.Toast;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.utils.Utils;

public class LaunchUtils {

    public static void launchApp(Context context, App app) {
        LauncherApps launcher = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        if (launcher == null) {
            Toast.makeText(context, context.getString(R.string.error_no_app), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The uid picks the user profile, so the app starts under the user that owns it; the
            // first listed launcher activity is used.
            UserHandle userHandle = UserHandle.getUserHandleForUid(app.uid);
            List<LauncherActivityInfo> activities = launcher.getActivityList(app.packageName, userHandle);
            if (activities != null && !activities.isEmpty()) {
                launcher.startMainActivity(activities.get(0).getComponentName(), userHandle, null,
                        null);
            } else if (!Utils.isPackageInstalled(context, app.packageName)) {
                Toast.makeText(context, context.getString(R.string.error_no_app), Toast.LENGTH_SHORT).show();
            } else {
                launchApp(context, app.packageName);
            }
        } catch (Exception e) {
            // Any exception from the profile lookup or the start ends as the same error toast.
            Toast.makeText(context, context.getString(R.string.error_no_app), Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        if (launchIntent != null) {
            launchIntent(context, launchIntent);
        } else {
            Toast.makeText(context, context.getString(R.string.error_no_app), Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchInfoApp(Context context, String packageName) {
        // Find the right UserHandle for this app
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);

        // The first profile in which the package has launcher activities gets its details screen
        // through LauncherApps and the method returns; a package with none in any profile reaches
        // the settings-intent fallback.
        if (userManager != null && launcherApps != null) {
            // Get all user profiles
            for (UserHandle handle : userManager.getUserProfiles()) {
                // Try to find this package in each profile
                if (!launcherApps.getActivityList(packageName, handle).isEmpty()) {
                    // Found the app in this profile
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Use LauncherApps to start activity in correct profile
                    launcherApps.startAppDetailsActivity(new ComponentName(packageName, ""),
                            handle,
                            null,
                            null);
                    return;
                }
            }
        }

        // Fallback if the app isn't found through LauncherApps
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        // NEW_TASK lets the screen start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Resolving first means a device without a details screen shows the toast instead of a
        // failed start.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            launchIntent(context, intent);
        } else {
            Toast.makeText(context, context.getString(R.string.error_no_app), Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchIntent(Context context, Intent intent) {
        try {
            // Any exception, such as ActivityNotFoundException when nothing handles the intent,
            // becomes the generic error toast.
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.error_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchUri(Context context, String uri) {
        try {
            // A URI that fails to parse shows the intent-specific error; a parsed one that cannot
            // start shows launchIntent's generic error.
            Intent intent = Intent.parseUri(uri, 0);
            launchIntent(context, intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_no_app_intent), Toast.LENGTH_SHORT).show();
        }
    }

    public static void searchOnPlayStore(Context context, String search) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.encode escapes the query, e.g. "file manager" becomes "file%20manager"; without a
        // handler for market: links the same search opens as a web URL.
        intent.setData(Uri.parse("market://search?q=" + Uri.encode(search)));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            launchIntent(context, intent);
        } else {
            launchIntent(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/search?q=" + Uri.encode(search))));
        }
    }

}
