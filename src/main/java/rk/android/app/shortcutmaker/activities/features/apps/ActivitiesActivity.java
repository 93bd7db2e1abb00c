/*
 * Lists every app entry point it can find across the device's user profiles and turns a tapped
 * entry into an app-page shortcut. loadData first gathers launcher activities for each profile,
 * then adds CATEGORY_INFO activities and finally installed applications whose packages were not
 * yet seen. One shared package set ensures each package is added to the second list at most once.
 * Both lists and the package manager go to ActivitiesTask, run through TaskRunner, whose callbacks
 * show the loader and clear and refill the adapter.
 */
package rk.android.app.shortcutmaker.activities.features.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.Menu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.AppPagesAdapter;
import rk.android.app.shortcutmaker.activities.features.apps.sync.ActivitiesTask;
import rk.android.app.shortcutmaker.sync.TaskRunner;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;

public class ActivitiesActivity extends ListActivity implements ListActivity.OnActivity {

    /**
     * Created in onActivityCreate, so onActivityResume and the load callbacks rely on that call
     * having happened first.
     */
    private AppPagesAdapter adapter;


    @Override
    public void onActivityCreate() {
        adapter = new AppPagesAdapter(context, context.getPackageManager());
        binding.listPreview.setToolbarTitle(getString(R.string.shortcut_activities));
        binding.listPreview.setSearchView(adapter.getFilter());
        binding.listPreview.recyclerView.setAdapter(adapter);
        // Each tapped ResolveInfo is turned into a shortcut by ShortcutUtils and passed to the
        // inherited createShortcut.
        this.adapter.setListener(resolveInfo -> createShortcut(ShortcutUtils.getAppPagesShortcut(context,
                resolveInfo)));
    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onOptionsItemSelected(int itemId) {
        // Only the refresh menu id triggers a reload; any other id is ignored.
        if (itemId == R.id.action_refresh) loadData();
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onActivityResume() {
        // Reloads only while the adapter is empty, so coming back to the screen keeps the list
        // already loaded instead of querying again.
        if (adapter.isEmpty()) loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData() {
        PackageManager packageManager = context.getPackageManager();
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        List<LauncherActivityInfo> launcherActivityInfos = new ArrayList<>();
        List<ResolveInfo> resolveInfos = new ArrayList<>();
        // Holds package names already represented; later sources skip any package found here. For
        // example, if the launcher lists A and B and the info query returns B and C, only C's
        // ResolveInfo is added, and a second C activity is then skipped as well.
        Set<String> usedPackages = new HashSet<>();
        if (userManager != null) {
            List<UserHandle> userHandles = userManager.getUserProfiles();
            if (userHandles != null) {
                for (UserHandle userHandle : userHandles) {
                    if (launcherApps != null) {
                        // A null package name asks for every launcher activity of that profile, so
                        // apps from other profiles join the same list.
                        List<LauncherActivityInfo> infos = launcherApps.getActivityList(null, userHandle);
                        launcherActivityInfos.addAll(infos);
                        for (LauncherActivityInfo activityInfo : infos) usedPackages.add(activityInfo.getApplicationInfo().packageName);
                    }
                }
            }
        }
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_INFO);
        List<ResolveInfo> infos = packageManager.queryIntentActivities(main, 0);
        for (ResolveInfo resolveInfo : infos) {
            if (!usedPackages.contains(resolveInfo.activityInfo.applicationInfo.packageName)) {
                resolveInfos.add(resolveInfo);
                usedPackages.add(resolveInfo.activityInfo.applicationInfo.packageName);
            }
        }
        // Installed packages with no launcher or info activity still get an entry, through a
        // ResolveInfo built by hand.
        List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo info : applicationInfos) {
            if (!usedPackages.contains(info.packageName)) {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.activityInfo = new ActivityInfo();
                resolveInfo.activityInfo.applicationInfo = info;
                resolveInfo.activityInfo.packageName = info.packageName;
                // ApplicationInfo.name can be null, so it is replaced to keep activityInfo.name
                // non-null.
                resolveInfo.activityInfo.name = info.name != null ? info.name : "";
                resolveInfos.add(resolveInfo);
                usedPackages.add(info.packageName);
            }
        }
        // Fallback when neither the profile lookup nor the package queries produced anything, for
        // example when getUserProfiles returned null: ask for the current user's launcher
        // activities directly.
        if (launcherActivityInfos.isEmpty() && resolveInfos.isEmpty() && launcherApps != null)
            launcherActivityInfos.addAll(launcherApps.getActivityList(null, android.os.Process.myUserHandle()));
        new TaskRunner().executeAsync(new ActivitiesTask(new ActivitiesTask.onDataFetched() {
            @Override
            public void showProgressBar() {
                binding.listPreview.showLoadingScreen();
                // Clearing while the loader is shown keeps rows from a previous load off screen
                // until new data arrives.
                adapter.clearList();
            }

            @Override
            public void hideProgressBar() {
                binding.listPreview.hideLoadingScreen();
            }

            @Override
            public void setDataInPageWithResult(Object result) {
                // Raw cast: the result must hold the element type the adapter stores, or the
                // failure only surfaces when items are read.
                adapter.setDataList((List) result);
            }
        }, packageManager, launcherActivityInfos, resolveInfos));
    }



}
