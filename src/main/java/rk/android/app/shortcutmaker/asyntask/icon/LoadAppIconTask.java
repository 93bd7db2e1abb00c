/*
 * Loads an application's icon on a worker thread and reports it to a listener. Unlike the activity
 * variant, the drawable is returned exactly as loadIcon gives it. onPostExecute passes it on the
 * main thread, and onCancelled passes null.
 */
package rk.android.app.shortcutmaker.asyntask.icon;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;

public class LoadAppIconTask extends AsyncTask<Void, Void, Drawable> implements BaseAsyncTask {
    PackageManager packageManager;
    ApplicationInfo applicationInfo;
    OnAsyncTaskFinished<Drawable> listener;

    public LoadAppIconTask(PackageManager packageManager, ApplicationInfo applicationInfo, OnAsyncTaskFinished<Drawable> listener) {
        this.packageManager = packageManager;
        this.applicationInfo = applicationInfo;
        this.listener = listener;
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        return applicationInfo.loadIcon(packageManager);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        listener.onAsyncTaskFinished(drawable);
    }

    @Override
    protected void onCancelled() {
        // A cancelled task skips onPostExecute, so this null is the listener's only sign that no
        // icon is coming.
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
