/*
 * Finds every activity that answers the CREATE_SHORTCUT action, sorts them by the label of the app
 * that owns each one, and passes the sorted list to the listener once the task completes. If the
 * task is cancelled, the listener gets null instead, so a caller must handle a null list.
 */
package rk.android.app.shortcutmaker.activities.features.inner.async;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.Collections;
import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;

public class LoadCustomAppsTask extends AsyncTask<Void, Void, List<ResolveInfo>> implements BaseAsyncTask {
    private PackageManager packageManager;
    private OnAsyncTaskFinished<List<ResolveInfo>> listener;

    public LoadCustomAppsTask(PackageManager packageManager, OnAsyncTaskFinished<List<ResolveInfo>> listener) {
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<ResolveInfo> doInBackground(Void... voids) {
        Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT");
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        // The comparator compares app labels, not activity labels. Collections.sort is stable, so
        // two activities from the same app stay in their queried order. The comparison is
        // case-sensitive: "Zoo" sorts before "apple". Labels are fetched again on every
        // comparison.
        Collections.sort(apps, (object_a, object_b) -> {
            String app_name_a = packageManager.getApplicationLabel(object_a.activityInfo.applicationInfo).toString();
            String app_name_b = packageManager.getApplicationLabel(object_b.activityInfo.applicationInfo).toString();
            return app_name_a.compareTo(app_name_b);
        });
        return apps;
    }

    @Override
    protected void onPostExecute(List<ResolveInfo> appObjects) {
        super.onPostExecute(appObjects);
        listener.onAsyncTaskFinished(appObjects);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Null tells the listener that loading stopped before it produced a list.
        listener.onAsyncTaskFinished(null);
    }
}
