package rk.android.app.shortcutmaker.asyntask;

/**
 * Marks the AsyncTask loaders that report to an OnAsyncTaskFinished listener.
 */
public interface BaseAsyncTask {
}
