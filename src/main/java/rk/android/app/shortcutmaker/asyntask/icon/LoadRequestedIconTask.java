/*
 * Produces an Icon for a shortcut described by an intent URI string. The URI is parsed into an
 * intent, and the first activity that resolves it decides which package to look up. The icon comes
 * from the chosen icon pack unless the setting is "icon.pack.default" or the pack has no entry; in
 * those cases the app's own icon resource is used. The listener gets the icon in onPostExecute, or
 * null on cancellation.
 */
package rk.android.app.shortcutmaker.asyntask.icon;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;

import java.net.URISyntaxException;
import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.helper.icon.IconPackHelper;

public class LoadRequestedIconTask extends AsyncTask<Void, Void, Icon> implements BaseAsyncTask {
    PackageManager packageManager;
    String uri;
    String iconPackage;
    OnAsyncTaskFinished<Icon> listener;

    public LoadRequestedIconTask(PackageManager packageManager, String uri, String iconPackage, OnAsyncTaskFinished<Icon> listener) {
        this.packageManager = packageManager;
        this.uri = uri;
        this.iconPackage = iconPackage;
        this.listener = listener;
    }

    @Override
    protected Icon doInBackground(Void... voids) {
        Icon icon = null;
        try {
            Intent intent = Intent.parseUri(uri, 0);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            // When no activity resolves the intent there is nothing to draw, so null is returned.
            if (list.size() > 0) {
                ResolveInfo resolveInfo = list.get(0);
                if (!iconPackage.equals("icon.pack.default"))
                    icon = IconPackHelper.loadIcon(packageManager, iconPackage, resolveInfo.activityInfo.packageName);
                if (iconPackage.equals("icon.pack.default") || icon == null)
                    icon = Icon.createWithResource(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.applicationInfo.icon);

                return icon;
            }else return null;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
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
