/*
 * Shows a searchable list of StaticObject entries that LoadStaticTask loads on a thread pool into
 * a StaticAdapter. Tapping one builds a shortcut with StaticUtils.shortcut and hands it to
 * startShortcutPreview. Refresh, the refresh menu item and a resume with an empty list all go
 * through loadData, which clears the adapter and replaces any running task.
 */
package rk.android.app.shortcutmaker.activities.features.inner;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.features.inner.adapter.StaticAdapter;
import rk.android.app.shortcutmaker.activities.features.inner.async.LoadStaticTask;
import rk.android.app.shortcutmaker.activities.features.inner.utils.StaticUtils;
import rk.android.app.shortcutmaker.objects.StaticObject;

public class StaticActivity extends ListActivity implements ListActivity.OnActivity {
    private StaticAdapter adapter;
    private LoadStaticTask loadStaticTask;

    @Override
    public void onActivityCreate() {
        adapter = new StaticAdapter(context, context.getPackageManager());
        listPreview.setToolbarTitle(getResources().getStringArray(R.array.home_features)[8]);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);
        adapter.setListener((imageView1, position) -> {
            // Drops taps with position -1, meaning the holder has no current position. It also
            // drops positions past the end of a list that shrank after clearing or filtering.
            if (position < 0 || position >= adapter.getItemCount()) return;
            StaticObject shortcut = adapter.getItem(position);
            startShortcutPreview(StaticUtils.shortcut(context, shortcut));
        });

    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onOptionsItemSelected(int itemId) {
        if (itemId == R.id.action_refresh) loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onActivityResume() {
        // apps is the filtered list, so an empty search result also triggers a reload.
        if (adapter.isEmpty()) loadData();
    }

    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();
        // The field holds only the newest task, so a running older one is cancelled before being
        // replaced.
        if (loadStaticTask != null && loadStaticTask.getStatus() == AsyncTask.Status.RUNNING)
            loadStaticTask.cancel(true);
        loadStaticTask = new LoadStaticTask(getPackageManager(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });
        loadStaticTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
