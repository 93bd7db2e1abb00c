/*
 * Shows the app shortcuts published by installed apps and creates a home-screen shortcut from the
 * one picked. Entries of type 0 are built straight from the adapter item. Other entries open their
 * configuration activity through an activity-result launcher, and the returned extras together
 * with selectedShortcut build the shortcut. loadData runs AppShortcutsTask through TaskRunner with
 * the package manager; its callbacks show the loader, clear the adapter and fill it with
 * AppShortcut items. The click handler must set selectedShortcut before launching, because the
 * result callback reads that field.
 */
package rk.android.app.shortcutmaker.activities.features.apps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.Menu;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.AppShortcut;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.AppShortcutAdapter;
import rk.android.app.shortcutmaker.activities.features.apps.sync.AppShortcutsTask;
import rk.android.app.shortcutmaker.sync.TaskRunner;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;

public class AppShortcutsActivity extends ListActivity implements ListActivity.OnActivity {

    AppShortcutAdapter adapter;
    ActivityResultLauncher<Intent> shortcutResult;
    /**
     * Entry whose configuration activity is currently open; the result callback combines it with
     * the returned extras.
     */
    AppShortcut selectedShortcut;
    /**
     * Together with an empty adapter, this decides whether onActivityResume reloads the list.
     */
    boolean isShortcut = false;

    @Override
    public void onActivityCreate() {
        // Anything other than RESULT_OK, a null Intent or an Intent without extras ends without a
        // shortcut. For example, backing out of the configuration screen yields RESULT_CANCELED,
        // so nothing is created.
        shortcutResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) createShortcut(ShortcutUtils.getAppShortcut(context, bundle, selectedShortcut));
                }
            }
        });
        adapter = new AppShortcutAdapter(context, position -> {
            // The tapped entry is looked up by its adapter position.
            AppShortcut appShortcut = adapter.get(position);
            // type 0 is created directly, other types go through their configuration activity
            if (appShortcut.type == 0) createShortcut(ShortcutUtils.getAppShortcut(appShortcut));
            else {
                selectedShortcut = appShortcut;
                try {
                    Intent intent = appShortcut.getIntent();
                    // Starting an activity for a result with FLAG_ACTIVITY_NEW_TASK makes Android
                    // return a cancelled result at once. The mask clears only that flag and keeps
                    // every other flag the intent carried.
                    intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_NEW_TASK));
                    shortcutResult.launch(intent);
                } catch (ActivityNotFoundException | URISyntaxException e) {
                    Toast.makeText(context, R.string.error_settings_shortcut, Toast.LENGTH_SHORT).show();
                }
            }
        });
        binding.listPreview.setToolbarTitle(getString(R.string.shortcut_app_shortcut));
        binding.listPreview.setSearchView(adapter.getFilter());
        binding.listPreview.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateMenu(Menu menu) {
    }

    @Override
    public void onOptionsItemSelected(int itemId) {
        // Only the refresh menu id triggers a reload.
        if (itemId == R.id.action_refresh) loadData();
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
        // Reloads when the list is empty or isShortcut is set; otherwise returning from a
        // configuration activity keeps the current list.
        if (adapter.isEmpty() || isShortcut) loadData();
    }

    public void loadData() {
        PackageManager packageManager = context.getPackageManager();
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        List<LauncherActivityInfo> launcherActivityInfos = new ArrayList<>();
        List<ResolveInfo> resolveInfos = new ArrayList<>();
        // Launcher activities are gathered for every user profile and their packages recorded, so
        // the CATEGORY_INFO pass below adds only activities from packages not yet seen.
        Set<String> usedPackages = new HashSet<>();
        if (userManager != null) {
            List<UserHandle> userHandles = userManager.getUserProfiles();
            if (userHandles != null) {
                for (UserHandle userHandle : userHandles) {
                    if (launcherApps != null) {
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
        // Fallback to the current user's launcher activities when both profile and info lookups
        // came back empty.
        if (launcherActivityInfos.isEmpty() && resolveInfos.isEmpty() && launcherApps != null)
            launcherActivityInfos.addAll(launcherApps.getActivityList(null, android.os.Process.myUserHandle()));
        new TaskRunner().executeAsync(new AppShortcutsTask(new AppShortcutsTask.onDataFetched() {
            @Override
            public void showProgressBar() {
                binding.listPreview.showLoadingScreen();
                // Clearing while the loader shows hides rows left over from the previous load.
                adapter.clearList();
            }

            @Override
            public void hideProgressBar() {
                binding.listPreview.hideLoadingScreen();
            }

            @Override
            public void setDataInPageWithResult(Object result) {
                // Unchecked cast: adapter.get and the type check in the click handler depend on
                // every element really being an AppShortcut.
                adapter.setList((List<AppShortcut>) result);
            }
        }, packageManager));
    }

}
