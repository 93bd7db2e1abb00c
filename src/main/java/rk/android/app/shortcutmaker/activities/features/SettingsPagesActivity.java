/*
 * Lists activity entries loaded by LoadSettingsActivitiesTask and turns the tapped one into a
 * ShortcutObj for preview. The adapter uses the list_item layout, and the title comes from a fixed
 * string rather than the home_features array. Loading follows the same clear-then-fill path as the
 * other list screens, run on resume only while the list is empty.
 */
package rk.android.app.shortcutmaker.activities.features;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.apps.LoadSettingsActivitiesTask;
import rk.android.app.shortcutmaker.helper.shortcut.ShortcutObjectHelper;
import rk.android.app.shortcutmaker.objects.adapters.ActivityObjectAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class SettingsPagesActivity extends ListActivity implements ListActivity.OnActivity {
    private ActivityObjectAdapter adapter;

    private LoadSettingsActivitiesTask loadSettings;

    @Override
    public void onActivityCreate() {
        adapter = new ActivityObjectAdapter(getPackageManager());
        adapter.setLayout(R.layout.list_item);
        listPreview.setToolbarTitle(getString(R.string.settings_activity_title));
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);

        // The item is fetched with row, the listener's third argument, not with position.
        adapter.setListener((view, position, row) -> {
            ShortcutObj shortcutObj = ShortcutObjectHelper.getShortcutObject(adapter.getItem(row), getPackageManager());
            startShortcutPreview(shortcutObj);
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
     * Clears the list under the loading screen, cancels a still-RUNNING task and runs a new one on
     * the thread pool; its callback fills the adapter.
     */
    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();

        if (loadSettings != null && loadSettings.getStatus() == AsyncTask.Status.RUNNING)
            loadSettings.cancel(true);

        loadSettings = new LoadSettingsActivitiesTask(getPackageManager(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });

        loadSettings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
