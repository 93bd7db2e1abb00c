/*
 * Extracts a colour Palette from a drawable in the background. IconHelper.getBitmap turns the
 * drawable into a bitmap, and Palette generates swatches from it. The listener receives the
 * palette on the main thread, or null if the task is cancelled.
 */
package rk.android.app.shortcutmaker.asyntask.icon;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.palette.graphics.Palette;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.legacy.IconHelper;

public class LoadColorsTask extends AsyncTask<Void, Void, Palette> implements BaseAsyncTask {
    Drawable drawable;
    OnAsyncTaskFinished<Palette> listener;

    public LoadColorsTask(Drawable drawable, OnAsyncTaskFinished<Palette> listener) {
        this.drawable = drawable;
        this.listener = listener;
    }

    @Override
    protected Palette doInBackground(Void... voids) {
        // Palette generation scans the bitmap's pixels, which is why it is kept off the main
        // thread.
        return Palette.from(IconHelper.getBitmap(drawable)).generate();
    }

    @Override
    protected void onPostExecute(Palette palette) {
        super.onPostExecute(palette);
        listener.onAsyncTaskFinished(palette);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
