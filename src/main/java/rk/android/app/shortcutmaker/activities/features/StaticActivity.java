/*
 * Lists StaticObject entries loaded by LoadStaticTask and converts the tapped one into a
 * ShortcutObj for startShortcutPreview. The adapter is created and attached in onActivityCreate.
 * It is filled by loadData, which runs on resume while the list is empty, from the refresh menu
 * item and from onRefresh.
 */
package rk.android.app.shortcutmaker.activities.features;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.apps.LoadStaticTask;
import rk.android.app.shortcutmaker.helper.shortcut.ShortcutObjectHelper;
import rk.android.app.shortcutmaker.objects.StaticObject;
import rk.android.app.shortcutmaker.objects.adapters.StaticAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class StaticActivity extends ListActivity implements ListActivity.OnActivity {
    private StaticAdapter adapter;

    private LoadStaticTask loadStaticTask;

    @Override
    public void onActivityCreate() {
        adapter = new StaticAdapter(context, context.getPackageManager());
        listPreview.setToolbarTitle(getResources().getStringArray(R.array.home_features)[8]);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);

        // The entry is read by position and converted with the context-taking ShortcutObjectHelper
        // overload.
        adapter.setListener((view, position) -> {
            StaticObject staticObject = adapter.getItem(position);
            ShortcutObj shortcutObject = ShortcutObjectHelper.getShortcutObject(context, staticObject);
            startShortcutPreview(shortcutObject);
        });
    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onActivityResult(int requestCode, Intent intent) {

    }

    @Override
    public void onOptionsItemSelected(int id) {
        if (id == R.id.action_refresh) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onActivityResume() {
        // Skipping the load when items exist keeps the list across returns from the preview.
        if (adapter.isEmpty()) {
            loadData();
        }
    }

    /**
     * Clears the list under the loading screen, cancels a still-RUNNING task so the old load does
     * not run beside the new one, and executes on the thread pool; the callback fills the adapter
     * and hides the loading screen.
     */
    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();

        if (loadStaticTask != null && loadStaticTask.getStatus() == AsyncTask.Status.RUNNING)
            loadStaticTask.cancel(true);

        loadStaticTask = new LoadStaticTask(getPackageManager(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });

        loadStaticTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
