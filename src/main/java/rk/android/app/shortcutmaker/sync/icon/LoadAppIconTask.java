/*
 * Loads one app's icon through AppIconUtils, using the given preferences, then hands the result to
 * a listener callback. It extends the raw BaseTask, so the result travels as an untyped Object.
 */
package rk.android.app.shortcutmaker.sync.icon;

import android.content.Context;

import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.sync.BaseTask;
import rk.android.app.shortcutmaker.utils.icon.AppIconUtils;

public class LoadAppIconTask extends BaseTask{

    /**
     * Called without a null check in setDataAfterLoading, so it must be set before results arrive.
     */
    onDataFetched listener;
    App app;
    Context context;
    PreferenceManager preferenceManager;

    public LoadAppIconTask(Context context, PreferenceManager preferenceManager, App app, onDataFetched listener) {
        this.context = context;
        this.preferenceManager = preferenceManager;
        this.app = app;
        this.listener = listener;
    }

    @Override
    public Object call() {
        return AppIconUtils.getIcon(context, preferenceManager, app);
    }

    /**
     * Passes whatever call returned, unchanged and uncast, to the listener.
     */
    @Override
    public void setDataAfterLoading(Object result) {
        listener.setDataInPageWithResult(result);
    }

    @Override
    public void setUiForLoading() {
    }

    public interface onDataFetched {
        void setDataInPageWithResult(Object data);
    }
}
