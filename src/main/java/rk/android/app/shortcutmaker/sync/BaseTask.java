/*
 * No-op defaults for CustomCallable, so subclasses override only the steps they need; call returns
 * null unless overridden.
 */
package rk.android.app.shortcutmaker.sync;

public abstract class BaseTask<R> implements CustomCallable<R> {

    @Override
    public R call() {
        return null;
    }

    @Override
    public void setUiForLoading() {

    }

    @Override
    public void setDataAfterLoading(R result) {
    }
}
