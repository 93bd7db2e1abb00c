/*
 * Shows the icons of one icon pack in a four-column grid with a search filter, and returns the
 * tapped icon to the caller as the "extra_icon" result before closing. The pack's package and
 * title come from the launching extras. loadData is the single load path, reached on resume while
 * the adapter is empty, on pull-to-refresh and from the refresh menu item. It clears the list,
 * starts a LoadIconTask for the package, and hands the task's list to the adapter in the callback.
 */
package rk.android.app.shortcutmaker.activities.icon.pack;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;

import androidx.recyclerview.widget.GridLayoutManager;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.icon.iconpack.LoadIconTask;
import rk.android.app.shortcutmaker.objects.adapters.IconAdapter;

public class IconPackActivity extends ListActivity implements ListActivity.OnActivity {

    String packageName;
    String appName;
    IconAdapter adapter;
    LoadIconTask loadIconTask;

    @Override
    public void onActivityCreate() {
        // Without extras both names stay null and are passed unchanged to the toolbar title and to
        // the task.
        if (bundle != null) {
            appName = bundle.getString("icon_pack_name");
            packageName = bundle.getString("icon_pack_package");
        }

        adapter = new IconAdapter(context, (view, position) -> {

            Intent intent = new Intent();
            intent.putExtra("extra_icon", adapter.getItem(position).icon);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        listPreview.recyclerView.setLayoutManager(layoutManager);
        listPreview.setToolbarTitle(appName);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onOptionsItemSelected(int id) {
        if (id == R.id.action_refresh) loadData();
    }

    @Override
    public void onCreateMenu(Menu menu) {
    }

    @Override
    public void onActivityResume() {
        // Loading only when empty means coming back to this screen keeps the icons already shown
        // instead of loading them again.
        if (adapter.isEmpty()) loadData();
    }


    @Override
    public void onRefresh() {
        loadData();
    }


    @Override
    public void onActivityResult(int reqCode, Intent data) {
    }

    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();
        // Only a task still in the RUNNING state is cancelled before the replacement starts.
        if (loadIconTask != null && loadIconTask.getStatus() == AsyncTask.Status.RUNNING) loadIconTask.cancel(true);
        loadIconTask = new LoadIconTask(packageName, getPackageManager(), list -> {
            adapter.setDataList(list);
            listPreview.hideLoadingScreen();
        });
        // THREAD_POOL_EXECUTOR runs the load in parallel rather than queued behind other
        // AsyncTasks on the default serial executor.
        loadIconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
