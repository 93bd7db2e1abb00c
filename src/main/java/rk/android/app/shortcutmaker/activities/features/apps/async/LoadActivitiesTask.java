/*
 * Builds, off the main thread, a list of installed apps that have at least one exported activity,
 * and hands it to the listener through OnAsyncTaskFinished. doInBackground reads every installed
 * application, sorts them by label, and wraps each app that qualifies in an ActivityObject. That
 * object's map holds the app and its exported activities. The listener gets the list in
 * onPostExecute, or null if the task is cancelled, so it must handle null.
 */
package rk.android.app.shortcutmaker.activities.features.apps.async;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rk.android.app.shortcutmaker.activities.features.apps.adapter.ActivityObject;
import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;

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
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        // Labels are compared in lower case, so "Camera" and "calendar" sort as "calendar" before
        // "camera". Each label is looked up again on every comparison.
        packages.sort((o1, o2) -> packageManager.getApplicationLabel(o1).toString().toLowerCase().compareTo(packageManager.getApplicationLabel(o2).toString().toLowerCase()));
        for (ApplicationInfo applicationInfo : packages) {
            // A fresh map is made for each app, so each ActivityObject carries exactly one app
            // entry.
            HashMap<ApplicationInfo, List<ActivityInfo>> map = new HashMap<>();
            try {
                // If a package can't be found here, NameNotFoundException is thrown; the catch
                // prints it and skips only that app.
                PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    List<ActivityInfo> activityInfoList = new ArrayList<>();
                    if (packageInfo.activities != null) {
                        for (ActivityInfo activityInfo : packageInfo.activities) {
                            // Only activities flagged exported are kept.
                            if (activityInfo.exported) {
                                activityInfoList.add(activityInfo);
                            }
                        }
                        // An app with no exported activity, or with no activities at all, gets no
                        // entry.
                        if (activityInfoList.size() > 0) {
                            map.put(applicationInfo, activityInfoList);
                            ActivityObject activityObject = new ActivityObject();
                            activityObject.app.putAll(map);
                            list.add(activityObject);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<ActivityObject> appObjects) {
        super.onPostExecute(appObjects);
        listener.onAsyncTaskFinished(appObjects);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancelling still calls the listener, with null in place of a list.
        listener.onAsyncTaskFinished(null);
    }
}
