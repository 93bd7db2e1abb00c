/*
 * Fetches app shortcuts through AppUtils.getAppShortcuts as a BaseTask and reports to an
 * onDataFetched listener. setUiForLoading shows the listener's progress bar, and
 * setDataAfterLoading hands over the result and then hides the bar.
 */
package rk.android.app.shortcutmaker.activities.features.apps.sync;

import android.content.pm.PackageManager;

import rk.android.app.shortcutmaker.sync.BaseTask;
import rk.android.app.shortcutmaker.utils.features.AppUtils;

/**
 * Loads the static app shortcuts of all launcher apps as a List of AppShortcut.
 */
public class AppShortcutsTask extends BaseTask {

    private final onDataFetched listener;
    PackageManager packageManager;

    public AppShortcutsTask(onDataFetched listener, PackageManager packageManager) {
        this.listener = listener;
        this.packageManager = packageManager;
    }

    @Override
    public Object call() {
        // The result goes out as a plain Object, so the listener casts it back to what
        // getAppShortcuts returns.
        return AppUtils.getAppShortcuts(packageManager);
    }

    @Override
    public void setUiForLoading() {
        listener.showProgressBar();
    }

    @Override
    public void setDataAfterLoading(Object result) {
        // Data is set before the bar is hidden, so the page is already filled when the spinner
        // goes away.
        listener.setDataInPageWithResult(result);
        listener.hideProgressBar();
    }

    public interface onDataFetched {
        void hideProgressBar();

        void setDataInPageWithResult(Object result);

        void showProgressBar();
    }
}
