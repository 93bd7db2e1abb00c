/*
 * Resolves the icon for one launcher entry, preferring the selected icon pack and falling back to
 * the app's own icon resource. The pack name "icon.pack.default" means no pack, so the pack lookup
 * is skipped for it. Any other name is tried through IconPackHelper, and a null result there
 * triggers the fallback. The chosen Icon reaches the listener in onPostExecute, or null reaches it
 * on cancellation.
 */
package rk.android.app.shortcutmaker.asyntask.icon;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.helper.icon.IconPackHelper;

public class LoadAppsIconTask extends AsyncTask<Void, Void, Icon> implements BaseAsyncTask {
    PackageManager packageManager;
    ResolveInfo resolveInfo;
    String iconPackage;
    OnAsyncTaskFinished<Icon> listener;

    public LoadAppsIconTask(PackageManager packageManager, ResolveInfo resolveInfo, String iconPackage, OnAsyncTaskFinished<Icon> listener) {
        this.packageManager = packageManager;
        this.resolveInfo = resolveInfo;
        this.iconPackage = iconPackage;
        this.listener = listener;
    }

    @Override
    protected Icon doInBackground(Void... voids) {
        Icon icon = null;
        if (!iconPackage.equals("icon.pack.default"))
            icon = IconPackHelper.loadIcon(packageManager, iconPackage, resolveInfo.activityInfo.applicationInfo.packageName);
        // Covers both the default setting and a pack with no entry for this package, which
        // returned null above.
        if (iconPackage.equals("icon.pack.default") || icon == null)
            icon = Icon.createWithResource(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.getIconResource());
        return icon;
    }

    @Override
    protected void onPostExecute(Icon icon) {
        super.onPostExecute(icon);
        listener.onAsyncTaskFinished(icon);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
