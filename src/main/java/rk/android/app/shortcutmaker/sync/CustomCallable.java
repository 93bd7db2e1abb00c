package rk.android.app.shortcutmaker.sync;

import java.util.concurrent.Callable;

public interface CustomCallable<R> extends Callable<R> {

    /**
     * Hook for showing a loading state. BaseTask gives it an empty default.
     */
    void setUiForLoading();

    /**
     * @param result data returned from call()
     */
    void setDataAfterLoading(R result);

}
