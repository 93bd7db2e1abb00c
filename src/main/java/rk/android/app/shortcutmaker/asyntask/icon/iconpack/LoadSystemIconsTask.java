/*
 * Builds a list of every launcher activity on the device, sorted by display name. Each entry
 * records the activity's package, its application's icon resource id and its label. The query and
 * list building run in doInBackground, and onPostExecute passes the list to the listener.
 * onCancelled passes null instead.
 */
package rk.android.app.shortcutmaker.asyntask.icon.iconpack;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;

public class LoadSystemIconsTask extends AsyncTask<Void, Void, List<ShortcutIcon>> implements BaseAsyncTask {

    PackageManager packageManager;
    OnAsyncTaskFinished<List<ShortcutIcon>> listener;

    public LoadSystemIconsTask(PackageManager packageManager, OnAsyncTaskFinished<List<ShortcutIcon>> listener) {
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<ShortcutIcon> doInBackground(Void... voids) {
        // get main activities
        final Intent launchIntent = new Intent(Intent.ACTION_MAIN, null)
                .addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = packageManager
                .queryIntentActivities(launchIntent, 0);

        // Sorting uses the labels that PackageManager resolves, so the order follows the names
        // users see rather than package names.
        availableActivities.sort(new ResolveInfo.DisplayNameComparator(packageManager));

        List<ShortcutIcon> appObjects = new ArrayList<>();
        for (ResolveInfo info : availableActivities) {
            // The icon kept is the application's icon id, not the activity's, so an app with
            // several launcher activities yields several entries that share one icon. Appending to
            // the label turns the CharSequence into a String.
            appObjects.add(new ShortcutIcon(info.activityInfo.packageName,
                    info.activityInfo.applicationInfo.icon, info.loadLabel(packageManager) + ""));
        }
        return appObjects;
    }

    @Override
    protected void onPostExecute(List<ShortcutIcon> appObjects) {
        super.onPostExecute(appObjects);
        listener.onAsyncTaskFinished(appObjects);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
