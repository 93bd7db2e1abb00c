/*
 * Lists installed apps and, depending on a mode passed in the "extra.get.app" extra, either
 * creates an app-launch shortcut, creates an app-info shortcut, or hands the picked app's shortcut
 * back to the calling activity. The mode is read once in onActivityCreate and then drives both the
 * toolbar title and what a tap does. loadData collects launcher activities for every user profile,
 * plus CATEGORY_INFO activities from packages not already seen. It passes both lists with the
 * package manager to AppsTask, run by TaskRunner, whose callbacks show the loader and clear and
 * fill the adapter with App items.
 */
package rk.android.app.shortcutmaker.activities.features.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.Menu;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.AppAdapter;
import rk.android.app.shortcutmaker.activities.features.apps.sync.AppsTask;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.sync.TaskRunner;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;

public class AppsActivity extends ListActivity implements ListActivity.OnActivity {

    AppAdapter adapter;
    /**
     * Mode taken from the launching extras; it stays 0 when the bundle is null or lacks the key.
     */
    int result = 0;
    /**
     * When true, a plain tap creates nothing and onActivityResume reloads on every resume.
     */
    boolean appShortcut = false;

    @Override
    public void onActivityCreate() {
        if (bundle != null) {
            if (bundle.containsKey("extra.get.app")) result = bundle.getInt("extra.get.app");
        }
        adapter = new AppAdapter(context, context.getPackageManager());
        // The same mode value selects the title here and the tap action below, so both switches
        // must list the same cases.
        switch (result) {
            case Constants.APP_SPLIT_SHORTCUT:
                binding.listPreview.setToolbarTitle(getString(R.string.app_split_select));
                break;
            case Constants.APP_SETTINGS_SHORTCUT:
                binding.listPreview.setToolbarTitle(getString(R.string.app_info_select));
                break;
            default:
                binding.listPreview.setToolbarTitle(getString(R.string.shortcut_apps));
                break;
        }
        binding.listPreview.setSearchView(adapter.getFilter());
        binding.listPreview.recyclerView.setAdapter(adapter);
        adapter.setListener((itemView, position) -> {
            // The tapped App is resolved from its adapter position before the mode decides what to
            // build.
            App app = adapter.getItem(position);
            switch (result) {
                case Constants.APP_SPLIT_SHORTCUT:
                    // return the picked app to the caller instead of creating a shortcut
                    Intent intent = new Intent();
                    // The built shortcut goes back as the "extra.shortcut" extra, and finish()
                    // right after setResult closes the picker so the caller receives it.
                    intent.putExtra("extra.shortcut", ShortcutUtils.getAppShortcut(context, app));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case Constants.APP_SETTINGS_SHORTCUT:
                    // App-info mode creates its shortcut here and leaves the screen open.
                    createShortcut(ShortcutUtils.getAppInfoShortcut(context, app));
                    break;
                default:
                    if (!appShortcut) createShortcut(ShortcutUtils.getAppShortcut(context, app));
                    break;
            }
        });
        adapter.setLongListener((itemView, position) -> {
            // A long press acts only when the inherited isCollection flag is set; otherwise it
            // does nothing.
            if (isCollection) loadSelection(itemView, position);
        });
    }

    @Override
    public void onCreateMenu(Menu menu) {
    }

    @Override
    public void onOptionsItemSelected(int itemId) {
        // Only the refresh menu id triggers a reload.
        if (itemId == R.id.action_refresh) loadData();
    }

    public void loadSelection(View itemView, int position) {

    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onActivityResume() {
        // Reloads when the list is empty or appShortcut is set; otherwise the loaded list is kept
        // on return.
        if (adapter.isEmpty() || appShortcut) loadData();
    }

    public void loadData() {
        PackageManager packageManager = context.getPackageManager();
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        List<LauncherActivityInfo> launcherActivityInfos = new ArrayList<>();
        List<ResolveInfo> resolveInfos = new ArrayList<>();
        // Packages already represented. For example, if the launcher yields A and B and the info
        // query returns B and C, only C is added, and a second C activity is skipped.
        Set<String> usedPackages = new HashSet<>();
        if (userManager != null) {
            List<UserHandle> userHandles = userManager.getUserProfiles();
            if (userHandles != null) {
                for (UserHandle userHandle : userHandles) {
                    if (launcherApps != null) {
                        // A null package asks for all launcher activities of that profile, so
                        // work-profile apps join the same list.
                        List<LauncherActivityInfo> infos = launcherApps.getActivityList(null, userHandle);
                        launcherActivityInfos.addAll(infos);
                        for (LauncherActivityInfo activityInfo : infos)
                            usedPackages.add(activityInfo.getApplicationInfo().packageName);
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
        // When both lookups produced nothing, for example because getUserProfiles returned null,
        // the current user's launcher activities are fetched directly.
        if (launcherActivityInfos.isEmpty() && resolveInfos.isEmpty() && launcherApps != null)
            launcherActivityInfos.addAll(launcherApps.getActivityList(null, android.os.Process.myUserHandle()));
        new TaskRunner().executeAsync(new AppsTask(new AppsTask.onDataFetched() {
            @Override
            public void showProgressBar() {
                binding.listPreview.showLoadingScreen();
                // Clearing while the loader is shown keeps stale rows off screen during the
                // reload.
                adapter.clearList();
            }

            @Override
            public void hideProgressBar() {
                binding.listPreview.hideLoadingScreen();
            }

            @Override
            public void setDataInPageWithResult(Object result) {
                // Unchecked cast: getItem in the tap handler depends on every element really being
                // an App.
                adapter.setDataList((List<App>) result);
            }
        }, packageManager, launcherActivityInfos, resolveInfos));
    }

}
