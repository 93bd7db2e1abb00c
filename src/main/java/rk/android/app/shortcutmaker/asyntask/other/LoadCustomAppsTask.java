/*
 * Finds every activity that answers ACTION_CREATE_SHORTCUT on a background thread, sorts them by
 * their application's label, and hands the list to the listener on the main thread. If the task is
 * cancelled, the listener gets null instead, so callers must handle a null result.
 */
package rk.android.app.shortcutmaker.asyntask.other;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.Collections;
import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;

public class LoadCustomAppsTask extends AsyncTask<Void,Void,List<ResolveInfo>>  implements BaseAsyncTask{
    private PackageManager packageManager;
    private OnAsyncTaskFinished<List<ResolveInfo>> listener;

    public LoadCustomAppsTask(PackageManager packageManager,
                              OnAsyncTaskFinished<List<ResolveInfo>> listener) {
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<ResolveInfo> doInBackground(Void... voids) {
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // Flags of 0 add no extra filtering; if nothing matches, the list is empty and is
        // delivered as an empty list.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // String.compareTo is case-sensitive. Activities from the same app have equal labels and
        // keep their query order, because Collections.sort is stable. Labels are looked up again
        // on every comparison.
        Collections.sort(list, (resolveInfo, t1) -> {
            CharSequence label0 = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo);
            CharSequence label1 = packageManager.getApplicationLabel(t1.activityInfo.applicationInfo);
            return label0.toString().compareTo(label1.toString());
        });
        return list;
    }

    @Override
    protected void onPostExecute(List<ResolveInfo> resolveInfos) {
        super.onPostExecute(resolveInfos);
        this.listener.onAsyncTaskFinished(resolveInfos);
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask runs this instead of onPostExecute after cancellation, so this is the only
        // path that reports null.
        this.listener.onAsyncTaskFinished(null);
    }
}
