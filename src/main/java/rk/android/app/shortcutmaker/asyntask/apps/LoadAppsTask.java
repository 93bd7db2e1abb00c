/*
 * Lists every launcher activity (ACTION_MAIN with CATEGORY_LAUNCHER), sorted by display name, each
 * wrapped in an AppObject. An app with several launcher entries appears once per entry. The list
 * reaches the listener on the main thread, and cancellation delivers null instead.
 */
package rk.android.app.shortcutmaker.asyntask.apps;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.objects.AppObject;

public class LoadAppsTask extends AsyncTask<Void, Void, List<AppObject>> implements BaseAsyncTask {
    PackageManager packageManager;
    OnAsyncTaskFinished<List<AppObject>> listener;

    public LoadAppsTask(PackageManager packageManager, OnAsyncTaskFinished<List<AppObject>> listener) {
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<AppObject> doInBackground(Void... voids) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mApps = packageManager.queryIntentActivities(mainIntent, 0);
        // DisplayNameComparator compares the labels resolved through the package manager.
        mApps.sort(new ResolveInfo.DisplayNameComparator(packageManager));
        final List<AppObject> list = new ArrayList<>();
        for (ResolveInfo app : mApps) {
            AppObject appObject = new AppObject();
            appObject.resolveInfo = app;
            list.add(appObject);
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<AppObject> list) {
        super.onPostExecute(list);
        listener.onAsyncTaskFinished(list);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
