/*
 * Loads, off the main thread, every activity that appears in the launcher, sorted by display name,
 * and hands them to the listener wrapped as AppObjects. The listener gets the list from
 * onPostExecute, or null if the task is cancelled.
 */
package rk.android.app.shortcutmaker.activities.features.apps.async;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.activities.features.apps.adapter.AppObject;
import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;

public class LoadAppsTask extends AsyncTask<Void, Void, List<AppObject>> implements BaseAsyncTask {

    PackageManager packageManager;
    OnAsyncTaskFinished<List<AppObject>> listener;

    public LoadAppsTask(PackageManager packageManager, OnAsyncTaskFinished<List<AppObject>> listener) {
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<AppObject> doInBackground(Void... voids) {
        // MAIN with the LAUNCHER category matches launcher entry points, so an app with several of
        // them yields several entries.
        Intent intent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // DisplayNameComparator orders the entries by each one's loaded label.
        list.sort(new ResolveInfo.DisplayNameComparator(packageManager));
        List<AppObject> appList = new ArrayList<>();
        for (ResolveInfo resolveInfo : list) {
            AppObject appObject = new AppObject();
            appObject.resolveInfo = resolveInfo;
            appList.add(appObject);
        }
        return appList;
    }

    @Override
    protected void onPostExecute(List<AppObject> appObjects) {
        super.onPostExecute(appObjects);
        listener.onAsyncTaskFinished(appObjects);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancelled load reports null rather than a partial list.
        listener.onAsyncTaskFinished(null);
    }
}
