/*
 * Builds a flat list of the static shortcuts declared by the launchable apps. It queries the
 * activities that appear in the launcher, sorts them by display name, and for each package not yet
 * seen asks StaticUtils.getShortcuts to read the shortcuts from that app's manifest. The combined
 * list goes to the listener when the task completes. A cancelled task reports null instead.
 */
package rk.android.app.shortcutmaker.activities.features.inner.async;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rk.android.app.shortcutmaker.activities.features.inner.utils.StaticUtils;
import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.objects.StaticObject;

public class LoadStaticTask extends AsyncTask<Void, Void, List<StaticObject>> implements BaseAsyncTask {
    PackageManager packageManager;
    OnAsyncTaskFinished<List<StaticObject>> listener;

    public LoadStaticTask(PackageManager packageManager, OnAsyncTaskFinished<List<StaticObject>> listener) {
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<StaticObject> doInBackground(Void... voids) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> AL = packageManager.queryIntentActivities(mainIntent, 0);
        // DisplayNameComparator orders by each activity's loaded label. The output is therefore
        // grouped by app, in the order of each app's first launcher activity.
        AL.sort(new ResolveInfo.DisplayNameComparator(packageManager));
        List<StaticObject> apps = new ArrayList<>();
        Set<String> seenPackages = new HashSet<>();
        for (ResolveInfo packageObj : AL) {
            ApplicationInfo app = packageObj.activityInfo.applicationInfo;
            // Set.add returns false for a package already present. An app with two launcher
            // entries is therefore parsed once, and its shortcuts are not listed twice.
            if (!seenPackages.add(app.packageName)) {
                continue;
            }
            // getShortcuts returns an empty list when a package cannot be read or parsed. One bad
            // app adds nothing but does not stop the loop.
            apps.addAll(StaticUtils.getShortcuts(packageManager, app));
        }
        return apps;
    }

    @Override
    protected void onPostExecute(List<StaticObject> appObjects) {
        super.onPostExecute(appObjects);
        listener.onAsyncTaskFinished(appObjects);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
