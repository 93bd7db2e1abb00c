/*
 * Collects installed apps as App records. Launcher entries are taken first, then entries from
 * allInstalledApps add packages the launcher pass did not cover and skip blank labels. The list is
 * sorted by name ignoring case and returned from call() as an Object, which setDataAfterLoading
 * hands to the listener before hiding the progress bar.
 */
package rk.android.app.shortcutmaker.activities.features.apps.sync;

import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.sync.BaseTask;

public class AppsTask extends BaseTask {

    List<LauncherActivityInfo> apps;
    List<ResolveInfo> allInstalledApps;
    private final onDataFetched listener;
    PackageManager packageManager;

    public AppsTask(onDataFetched listener, PackageManager packageManager, List<LauncherActivityInfo> apps, List<ResolveInfo> allInstalledApps) {
        this.listener = listener;
        this.packageManager = packageManager;
        // Copies guard the task from later changes to the caller's lists.
        this.apps = new ArrayList<>(apps);
        this.allInstalledApps = new ArrayList<>(allInstalledApps);
    }


    @Override
    public Object call() {
        List<App> list = new ArrayList<>();

        // Package names already listed; only the second loop skips on it, so launcher entries of
        // one package are all kept.
        Set<String> allAppNames = new HashSet<>();
        for (LauncherActivityInfo app : apps) {
            String name = app.getApplicationInfo().packageName;
            String label = app.getLabel().toString();
            int uId = app.getApplicationInfo().uid;
            int icon = app.getApplicationInfo().icon;
            list.add(new App(uId, name, label, icon));
            allAppNames.add(name);
        }

        for (ResolveInfo resolveInfo : allInstalledApps) {
            String name = resolveInfo.activityInfo.applicationInfo.packageName;
            if (allAppNames.contains(name)) continue;
            String label = resolveInfo.loadLabel(packageManager).toString();
            if (label.trim().isEmpty()) continue;
            int uId = resolveInfo.activityInfo.applicationInfo.uid;
            // For these entries the icon comes from the resolved activity, not from the
            // application info.
            int icon = resolveInfo.getIconResource();
            list.add(new App(uId, name, label, icon));
            allAppNames.add(name);
        }

        // Sorts by the lowercased App name, so 'beta' comes before 'Gamma'.
        list.sort(Comparator.comparing(item -> item.name.toLowerCase()));

        return list;
    }

    @Override
    public void setUiForLoading() {
        listener.showProgressBar();
    }

    @Override
    public void setDataAfterLoading(Object result) {
        listener.setDataInPageWithResult(result);
        listener.hideProgressBar();
    }

    public interface onDataFetched {
        void hideProgressBar();

        void setDataInPageWithResult(Object result);

        void showProgressBar();
    }
}
