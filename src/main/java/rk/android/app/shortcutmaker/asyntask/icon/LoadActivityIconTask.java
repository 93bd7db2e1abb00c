/*
 * Loads one activity's icon on a worker thread and hands it to a listener. doInBackground loads
 * the icon through the package manager and passes it through IconHelper.checkIcon. onPostExecute
 * then delivers that result on the main thread, and onCancelled delivers null instead.
 */
package rk.android.app.shortcutmaker.asyntask.icon;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.legacy.IconHelper;

public class LoadActivityIconTask extends AsyncTask<Void, Void, Drawable> implements BaseAsyncTask {
    PackageManager packageManager;
    ActivityInfo activityInfo;
    OnAsyncTaskFinished<Drawable> listener;

    public LoadActivityIconTask(PackageManager packageManager, ActivityInfo activityInfo, OnAsyncTaskFinished<Drawable> listener) {
        this.packageManager = packageManager;
        this.activityInfo = activityInfo;
        this.listener = listener;
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        // Loading an icon goes through the package manager, which is why this is done here rather
        // than on the main thread.
        return IconHelper.checkIcon(activityInfo.loadIcon(packageManager));
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        listener.onAsyncTaskFinished(drawable);
    }

    /**
     * A cancelled task skips onPostExecute, so the listener must also accept null.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
