/*
 * Collects the exported activities of the system settings package, sorted by label, and delivers
 * them to the listener on the main thread, or null if the task is cancelled. If the package is not
 * found, the stack trace is printed and an empty list is delivered.
 */
package rk.android.app.shortcutmaker.asyntask.apps;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;

public class LoadSettingsActivitiesTask extends AsyncTask<Void, Void, List<ActivityInfo>>implements BaseAsyncTask {
    PackageManager packageManager;
    OnAsyncTaskFinished<List<ActivityInfo>> listener;

    public LoadSettingsActivitiesTask(PackageManager packageManager, OnAsyncTaskFinished<List<ActivityInfo>> listener) {
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<ActivityInfo> doInBackground(Void... voids) {
        List<ActivityInfo> list = new ArrayList<>();
        try {
            PackageInfo info = packageManager.getPackageInfo("com.android.settings", PackageManager.GET_ACTIVITIES);
            for (ActivityInfo activities : info.activities) {
                // Only exported activities are kept, since other apps cannot start the rest.
                if (activities != null && activities.exported) {
                    list.add(activities);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Concatenating with an empty string turns each CharSequence label into a String. This
        // comparison is case-sensitive, unlike the one in LoadActivitiesTask.
        list.sort((a, b) -> (a.loadLabel(packageManager) + "").compareTo(b.loadLabel(packageManager) + ""));
        return list;
    }

    @Override
    protected void onPostExecute(List<ActivityInfo> list) {
        super.onPostExecute(list);
        listener.onAsyncTaskFinished(list);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
