/*
 * Builds a list of AppPages in call(), pairing each App with the exported activities that AppUtils
 * reports for its package. Launcher entries come first and take their label and icon from the
 * launcher data. Entries from allInstalledApps are added only for packages not yet seen that have
 * a non-blank label. The result is sorted by App name ignoring case and passed to the listener,
 * which also shows and hides a progress bar around the load.
 */
package rk.android.app.shortcutmaker.activities.features.apps.sync;

import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.AppPages;
import rk.android.app.shortcutmaker.sync.BaseTask;
import rk.android.app.shortcutmaker.utils.features.AppUtils;

public class ActivitiesTask extends BaseTask {

    List<LauncherActivityInfo> apps;
    List<ResolveInfo> allInstalledApps;
    private final onDataFetched listener;
    PackageManager packageManager;

    /**
     * Both lists are copied, so the caller can change its own lists while the task runs.
     */
    public ActivitiesTask(onDataFetched listener, PackageManager packageManager, List<LauncherActivityInfo> apps, List<ResolveInfo> allInstalledApps) {
        this.listener = listener;
        this.packageManager = packageManager;
        this.apps = new ArrayList<>(apps);
        this.allInstalledApps = new ArrayList<>(allInstalledApps);
    }


    @Override
    public Object call() {
        List<AppPages> list = new ArrayList<>();

        // Package names already added; the second loop uses it to skip apps the launcher pass
        // covered. The first loop does not consult it, so two launcher entries of one package give
        // two pages.
        Set<String> allAppNames = new HashSet<>();
        for (LauncherActivityInfo app : apps) {
            String name = app.getApplicationInfo().packageName;
            String label = app.getLabel().toString();
            int uId = app.getApplicationInfo().uid;
            // The icon here is the application's icon resource; the second loop takes the resolved
            // activity's icon instead.
            int icon = app.getApplicationInfo().icon;
            App appData = new App(uId, name, label, icon);
            List<ActivityInfo> ans = AppUtils.getExportedActivities(packageManager, name);
            list.add(new AppPages(appData, ans));
            allAppNames.add(name);
        }

        for (ResolveInfo resolveInfo : allInstalledApps) {
            String name = resolveInfo.activityInfo.applicationInfo.packageName;
            if (allAppNames.contains(name)) continue;
            String label = resolveInfo.loadLabel(packageManager).toString();
            // Entries whose label is empty or only whitespace are dropped.
            if (label.trim().isEmpty()) continue;
            int uId = resolveInfo.activityInfo.applicationInfo.uid;
            int icon = resolveInfo.getIconResource();
            App appData = new App(uId, name, label, icon);
            List<ActivityInfo> ans = AppUtils.getExportedActivities(packageManager, name);
            list.add(new AppPages(appData, ans));
            allAppNames.add(name);
        }

        // Orders pages by the lowercased name of their App.
        list.sort(Comparator.comparing(item -> item.app.name.toLowerCase()));


        return list;
    }

    @Override
    public void setUiForLoading() {
        listener.showProgressBar();
    }

    @Override
    public void setDataAfterLoading(Object result) {
        // The data is delivered before the progress bar is hidden.
        listener.setDataInPageWithResult(result);
        listener.hideProgressBar();
    }

    public interface onDataFetched {
        void hideProgressBar();

        void setDataInPageWithResult(Object result);

        void showProgressBar();
    }
}
