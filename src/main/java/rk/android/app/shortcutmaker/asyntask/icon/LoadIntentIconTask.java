/*
 * Finds the icon of the one activity that handles a given intent action. doInBackground builds an
 * intent from the action and asks the package manager for matching activities. It loads an icon
 * only when the match is unique. The listener gets the result, or null, in onPostExecute, and
 * cancellation also sends it null.
 */
package rk.android.app.shortcutmaker.asyntask.icon;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.legacy.IconHelper;

public class LoadIntentIconTask extends AsyncTask<Void, Void, Drawable> implements BaseAsyncTask {
    PackageManager packageManager;
    String action;
    OnAsyncTaskFinished<Drawable> listener;

    public LoadIntentIconTask(PackageManager packageManager, String action, OnAsyncTaskFinished<Drawable> listener) {
        this.packageManager = packageManager;
        this.action = action;
        this.listener = listener;
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // Only a unique match gives an icon. With no activity, or with two apps that both handle
        // the action, null is returned rather than picking one.
        if (list.size() == 1)
            return IconHelper.checkIcon(list.get(0).activityInfo.loadIcon(packageManager));
        else
            return null;
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        listener.onAsyncTaskFinished(drawable);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
