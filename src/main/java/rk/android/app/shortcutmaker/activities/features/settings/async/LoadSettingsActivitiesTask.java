/*
 * Lists the exported activities of the system settings package, sorted by label, and returns them
 * to a listener from a background task. The package is read once with GET_ACTIVITIES. Entries that
 * are null or not exported are skipped. If the package is not installed, the error is printed and
 * an empty list is still sorted and delivered. Cancellation reports null rather than a list.
 */
package rk.android.app.shortcutmaker.activities.features.settings.async;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;

public class LoadSettingsActivitiesTask extends AsyncTask<Void, Void, List<ActivityInfo>>
        implements BaseAsyncTask {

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
            PackageInfo infos = packageManager.getPackageInfo("com.android.settings", PackageManager.GET_ACTIVITIES);
            for (ActivityInfo info : infos.activities)
                if (info != null) {
                    // Only exported activities are kept, since other apps can start only those.
                    if (info.exported) {
                        list.add(info);
                    }
                }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Appending "" turns each CharSequence label into a String so it can be compared. The sort
        // is case-sensitive, unlike the name sort in LoadIntentsTask, and it loads each label
        // again for every comparison.
        list.sort((app1, app2) -> (app1.loadLabel(packageManager) + "").compareTo(app2.loadLabel(packageManager) + ""));
        return list;
    }

    @Override
    protected void onPostExecute(List<ActivityInfo> appObjects) {
        super.onPostExecute(appObjects);
        listener.onAsyncTaskFinished(appObjects);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
