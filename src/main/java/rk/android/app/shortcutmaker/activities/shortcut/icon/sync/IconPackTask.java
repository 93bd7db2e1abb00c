/*
 * Loads the icons of one icon pack, or the system icons when the package name is
 * "icon.pack.default", and passes them to a listener. call produces the result, setUiForLoading
 * shows progress, and setDataAfterLoading hands the result over and then hides progress.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.sync;

import android.content.pm.PackageManager;

import rk.android.app.shortcutmaker.sync.BaseTask;
import rk.android.app.shortcutmaker.utils.icon.IconPackUtils;

public class IconPackTask extends BaseTask {
    private final onDataFetched listener;
    PackageManager packageManager;
    String packageName;

    public IconPackTask(onDataFetched listener, PackageManager packageManager, String packageName) {
        super();
        this.listener = listener;
        this.packageManager = packageManager;
        this.packageName = packageName;
    }

    @Override
    public Object call() {
        // Putting the constant first means a null packageName goes to loadIcons instead of
        // throwing here.
        if (!"icon.pack.default".equals(packageName)) {
            return IconPackUtils.loadIcons(packageManager, packageName);
        } else {
            return IconPackUtils.loadSystemIcons(packageManager);
        }
    }

    @Override
    public void setUiForLoading() {
        listener.showProgressBar();
    }

    @Override
    public void setDataAfterLoading(Object result) {
        // The data is set before the progress bar is hidden.
        listener.setDataInPageWithResult(result);
        listener.hideProgressBar();
    }

    public interface onDataFetched{
        void showProgressBar();
        void hideProgressBar();
        /**
         * The result arrives as a plain Object, so the receiver must cast it to whatever type
         * IconPackUtils returns.
         */
        void setDataInPageWithResult(Object result);
    }
}
