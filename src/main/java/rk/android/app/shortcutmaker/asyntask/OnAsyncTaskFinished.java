package rk.android.app.shortcutmaker.asyntask;

/**
 * Receives a loader's result, or null when the task was cancelled.
 */
public interface OnAsyncTaskFinished<T> {

    void onAsyncTaskFinished(T result);

}
