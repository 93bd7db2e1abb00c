package rk.android.app.shortcutmaker.sync;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a task's call() on a background thread and delivers its result on the main thread.
 */
public class TaskRunner {

    private static final Executor executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public <R> void executeAsync(CustomCallable<R> callable) {
        callable.setUiForLoading();
        executor.execute(() -> {
            try {
                final R result = callable.call();
                handler.post(() -> callable.setDataAfterLoading(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
