/*
 * Looks up, on a background thread, one app's icon inside a given icon pack and passes the result
 * to a listener on the main thread. doInBackground asks IconPackUtils for a resource id and wraps
 * a usable id, together with the icon pack name, in a ShortcutIcon. onPostExecute then delivers
 * that icon or null to the listener, and onCancelled delivers null.
 */
package rk.android.app.shortcutmaker.asyntask.icon.iconpack;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.utils.shortcut.IconPackUtils;
import rk.android.app.shortcutmaker.utils.shortcut.ShortcutIcon;

public class LoadAppIconTask extends AsyncTask<Void, Void, ShortcutIcon> implements BaseAsyncTask {

    OnAsyncTaskFinished<ShortcutIcon> listener;
    PackageManager packageManager;
    String iconPackage;
    String packageName;

    public LoadAppIconTask(String packageName, String packageIcon, PackageManager packageManager, OnAsyncTaskFinished<ShortcutIcon> listener) {
        this.packageName = packageName;
        this.iconPackage = packageIcon;
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected ShortcutIcon doInBackground(Void... voids) {
        // A null package name is replaced with a fixed default package before the lookup, so
        // loadIcon is never given a null package here.
        if (packageName == null)
            packageName = "com.sec.android.app.myfiles";
        int id = IconPackUtils.loadIcon(packageManager, iconPackage, packageName);
        // Both -1 and 12345 count as no match and yield null; any other id becomes an icon.
        if (id != -1 && id != 12345)
            return new ShortcutIcon(iconPackage, id);
        return null;
    }

    @Override
    protected void onPostExecute(ShortcutIcon shortcutIcons) {
        super.onPostExecute(shortcutIcons);
        listener.onAsyncTaskFinished(shortcutIcons);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancellation reports null, so the listener sees the same value as after a failed lookup.
        listener.onAsyncTaskFinished(null);
    }
}
