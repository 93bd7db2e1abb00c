/*
 * Shows a list of installed apps with their activities and turns the activity a user taps into a
 * ShortcutObj, which goes to startShortcutPreview. onActivityCreate wires the adapter into
 * listPreview. loadData fills the adapter through LoadActivitiesTask and is called from resume
 * (only while the list is empty), from the refresh menu item and from onRefresh. The adapter and
 * the current task are the state those calls share.
 */
package rk.android.app.shortcutmaker.activities.features;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.view.Menu;

import java.util.HashMap;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.apps.LoadActivitiesTask;
import rk.android.app.shortcutmaker.helper.shortcut.ShortcutObjectHelper;
import rk.android.app.shortcutmaker.objects.adapters.ActivityAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class ActivitiesActivity extends ListActivity implements ListActivity.OnActivity {
    private ActivityAdapter adapter;
    private LoadActivitiesTask loadAppsTask;

    @Override
    public void onActivityCreate() {
        adapter = new ActivityAdapter(context);
        listPreview.setToolbarTitle(getResources().getStringArray(R.array.home_features)[1]);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);

        // Each item holds a map from ApplicationInfo to that app's activities. For every non-null
        // key, row indexes that key's activity list, and the activity found there is converted and
        // previewed.
        adapter.setListener((view, position, row) -> {
            HashMap<ApplicationInfo, List<ActivityInfo>> app = adapter.getItem(position).app;
            for (ApplicationInfo info : app.keySet()) {
                if (info != null) {
                    List<ActivityInfo> activityInfoList = app.get(info);
                    if (activityInfoList != null) {
                        ShortcutObj shortcutObj = ShortcutObjectHelper.getShortcutObject(activityInfoList.get(row), getPackageManager());
                        startShortcutPreview(shortcutObj);
                    }
                }
            }
        });
    }

    @Override
    public void onOptionsItemSelected(int id) {
        if (id == R.id.action_refresh) {
            loadData();
        }
    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onActivityResult(int requestCode, Intent intent) {

    }

    /**
     * Loads only while the adapter is empty, so returning to this screen keeps the list already
     * shown.
     */
    @Override
    public void onActivityResume() {
        if (adapter.isEmpty()) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * The loading screen is shown and the list cleared before the task starts, and the callback
     * refills the adapter and hides the screen. A previous task that is still RUNNING is cancelled
     * first, so an older load does not keep going beside the new one. THREAD_POOL_EXECUTOR runs
     * the task in parallel with other AsyncTasks rather than on the serial default executor.
     */
    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();

        if (loadAppsTask != null && loadAppsTask.getStatus() == AsyncTask.Status.RUNNING)
            loadAppsTask.cancel(true);

        loadAppsTask = new LoadActivitiesTask(getPackageManager(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });

        loadAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
