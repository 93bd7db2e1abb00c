/*
 * Produces the settings picker's list. call() puts three fixed entries first, then adds one
 * general entry for each settings action from resources that resolves to an installed activity.
 * Entries keep resource order and are not sorted. The listener receives the progress toggles and
 * the finished list the same way as in the intents task.
 */
package rk.android.app.shortcutmaker.activities.features.settings.sync;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsObject;
import rk.android.app.shortcutmaker.sync.BaseTask;

public class SettingsTask extends BaseTask {
    PackageManager packageManager;
    Resources resources;
    private final onDataFetched listener;

    public SettingsTask(onDataFetched listener, PackageManager packageManager, Resources resources) {
        this.listener = listener;
        this.packageManager = packageManager;
        this.resources = resources;
    }

    @Override
    public Object call() {
        List<SettingsObject> objects = new ArrayList<>();
        // These three entries carry only a type tag, so they always lead the list whatever the
        // device resolves.
        objects.add(new SettingsObject("settings.shortcut"));
        objects.add(new SettingsObject("settings.activity"));
        objects.add(new SettingsObject("settings.app.info"));
        for (String s : resources.getStringArray(R.array.settings_actions)) {
            Intent i = new Intent(s);
            List<ResolveInfo> ri = packageManager.queryIntentActivities(i, 0);
            if (!ri.isEmpty()) {
                // The label comes from the first matching activity only. Concatenating with an
                // empty string turns the CharSequence from loadLabel into a String.
                objects.add(new SettingsObject(ri.get(0).activityInfo.loadLabel(packageManager) + "", s, "settings.general"));
            }
        }
        return objects;
    }

    @Override
    public void setUiForLoading() {
        listener.showProgressBar();
    }

    @Override
    public void setDataAfterLoading(Object object) {
        listener.setDataInPageWithResult(object);
        listener.hideProgressBar();
    }


    public interface onDataFetched {
        void setDataInPageWithResult(Object object);

        void showProgressBar();

        void hideProgressBar();
    }
}
