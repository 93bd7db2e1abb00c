/*
 * Builds the list of system intent entries for the settings picker. call() walks two parallel
 * resource arrays of intent actions and display names, keeps only the actions that at least one
 * activity can handle, and returns them sorted by name. The listener given at construction
 * receives the progress-bar toggles and the finished result through setUiForLoading and
 * setDataAfterLoading.
 */
package rk.android.app.shortcutmaker.activities.features.settings.sync;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsObject;
import rk.android.app.shortcutmaker.sync.BaseTask;

public class IntentsTask extends BaseTask {
    PackageManager packageManager;
    Resources resources;
    private final onDataFetched listener;

    public IntentsTask(onDataFetched listener, PackageManager packageManager, Resources resources) {
        this.listener = listener;
        this.packageManager = packageManager;
        this.resources = resources;
    }

    @Override
    public Object call() {
        List<SettingsObject> objects = new ArrayList<>();
        String[] intents = resources.getStringArray(R.array.system_intents);
        String[] strings = resources.getStringArray(R.array.strings_intents);
        for (int i = 0; i < intents.length; i++) {
            String intentString = intents[i];
            // strings is indexed by the position in intents, so the names array must be at least
            // as long as the actions array, or the loop throws ArrayIndexOutOfBoundsException.
            String name = strings[i];
            Intent intent = new Intent(intentString);
            List<ResolveInfo> ri = packageManager.queryIntentActivities(intent, 0);
            // Actions that no installed activity answers are dropped entirely, so the list offers
            // only intents that resolve on this device.
            if (!ri.isEmpty()) {
                if (ri.size() == 1) {
                    // If there is only one handler
                    ResolveInfo resolveInfo = ri.get(0);
                    int iconId = resolveInfo.getIconResource();
                    String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                    // getIconResource() gives 0 when the handler declares no icon, so that case
                    // goes straight to the entry without an icon.
                    if (iconId != 0) {
                        try {
                            //verifying if icon is good or not
                            Resources res = packageManager.getResourcesForApplication(packageName);
                            // getResourceName throws when the id is missing from the handler's
                            // package, which sends a dangling icon id to the fallback entry below
                            // instead of storing it.
                            res.getResourceName(iconId);
                            objects.add(new SettingsObject(name, intentString, packageName, iconId, "settings.intent"));
                        } catch (Exception ignored) {
                            objects.add(new SettingsObject(name, intentString, "settings.intent"));
                        }
                    } else {
                        objects.add(new SettingsObject(name, intentString, "settings.intent"));
                    }
                } else {
                    // If there is ambiguity of handlers
                    objects.add(new SettingsObject(name, intentString, "settings.intent"));
                }
            }
        }
        // Lower-casing makes the order case-insensitive, e.g. "bluetooth" sorts before "Wi-Fi".
        // toLowerCase uses the default locale.
        objects.sort(Comparator.comparing(o -> o.name.toLowerCase()));
        return objects;
    }

    @Override
    public void setUiForLoading() {
        listener.showProgressBar();
    }

    @Override
    public void setDataAfterLoading(Object object) {
        // Hands the result on before hiding the progress bar, so the indicator stays up until the
        // page has its data.
        listener.setDataInPageWithResult(object);
        listener.hideProgressBar();
    }

    public interface onDataFetched {
        void setDataInPageWithResult(Object object);

        void showProgressBar();

        void hideProgressBar();
    }
}
