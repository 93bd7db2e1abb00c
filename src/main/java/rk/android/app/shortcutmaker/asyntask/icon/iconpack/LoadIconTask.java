/*
 * Loads the icons for one package off the main thread by handing the work to IconUtils.loadIcons.
 * onPostExecute then passes the list to the listener. If the task is cancelled, onCancelled
 * reports null instead, so the listener must handle a null list.
 */
package rk.android.app.shortcutmaker.asyntask.icon.iconpack;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;

public class LoadIconTask extends AsyncTask<Void, Void, List<ShortcutIcon>> implements BaseAsyncTask {

    OnAsyncTaskFinished<List<ShortcutIcon>> listener;
    PackageManager packageManager;
    String packageName;

    public LoadIconTask(String packageName, PackageManager packageManager, OnAsyncTaskFinished<List<ShortcutIcon>> listener) {
        this.packageName = packageName;
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<ShortcutIcon> doInBackground(Void... voids) {
        // The result, whatever IconUtils returns, goes to the listener unchanged, with no
        // filtering or sorting here.
        return IconUtils.loadIcons(packageManager,packageName);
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
