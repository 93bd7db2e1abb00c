/*
 * Builds, on a worker thread, the list of installed apps that have at least one exported activity,
 * in case-insensitive label order, with one ActivityObject per app. onPostExecute hands the list
 * to the listener on the main thread. If the task is cancelled, onCancelled hands the listener
 * null instead, so the listener must accept null.
 */
package rk.android.app.shortcutmaker.asyntask.apps;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.objects.ActivityObject;

public class LoadActivitiesTask extends AsyncTask<Void, Void, List<ActivityObject>> implements BaseAsyncTask {
    PackageManager packageManager;
    OnAsyncTaskFinished<List<ActivityObject>> listener;

    public LoadActivitiesTask(PackageManager packageManager, OnAsyncTaskFinished<List<ActivityObject>> listener) {
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<ActivityObject> doInBackground(Void... voids) {
        List<ActivityObject> list = new ArrayList<>();
        final List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        // Compares lowercased labels, so "Calendar" sorts before "camera" even though uppercase
        // letters would otherwise sort first.
        applicationInfoList.sort((first, second) -> packageManager.getApplicationLabel(first).toString().toLowerCase().compareTo(packageManager.getApplicationLabel(second).toString().toLowerCase()));
        for (ApplicationInfo appName : applicationInfoList) {
            // A fresh map is made for each app, so each ActivityObject holds exactly one app with
            // its exported activities.
            HashMap<ApplicationInfo, List<ActivityInfo>> hashMap = new HashMap<>();
            try {
                PackageInfo pi = packageManager.getPackageInfo(appName.packageName, PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    final List<ActivityInfo> items = new ArrayList<>();
                    // activities is null for a package that declares none. Such packages, and
                    // those with no exported activity, are left out.
                    if (pi.activities != null) {
                        for (ActivityInfo activityInfo : pi.activities) {
                            if (activityInfo.exported) {
                                items.add(activityInfo);
                            }
                        }
                        if (items.size() > 0) {
                            hashMap.put(appName, items);
                            ActivityObject object = new ActivityObject();
                            object.app.putAll(hashMap);
                            list.add(object);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found when its activities are looked up is skipped, and
                // the loop goes on.
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<ActivityObject> list) {
        super.onPostExecute(list);
        listener.onAsyncTaskFinished(list);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
