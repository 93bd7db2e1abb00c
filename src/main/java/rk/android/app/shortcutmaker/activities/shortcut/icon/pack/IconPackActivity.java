/*
 * Shows the drawables of one icon pack in a searchable five-column grid and hands the picked icon
 * back to the caller as the activity result. onActivityCreate reads the pack's name and package
 * from the launch bundle and wires the adapter, the grid and the search filter. loadData fills the
 * adapter and runs on resume while the adapter is empty, on the refresh menu item and on refresh.
 * It runs a LoadIconTask on the thread pool, and that task's callback fills the adapter and hides
 * the loading screen.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.pack;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;

import androidx.recyclerview.widget.GridLayoutManager;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.icon.iconpack.LoadIconTask;
import rk.android.app.shortcutmaker.objects.adapters.IconAdapter;

public class IconPackActivity extends ListActivity implements ListActivity.OnActivity {

    IconAdapter adapter;
    String appName, packageName;

    LoadIconTask loadIconTask;

    @Override
    public void onActivityCreate() {
        // Without a bundle both fields stay null, so the toolbar title and the package passed to
        // LoadIconTask are null.
        if(bundle != null){
            appName = bundle.getString("icon_pack_name");
            packageName = bundle.getString("icon_pack_package");
        }

        adapter = new IconAdapter(context, (v, position) -> {
            Intent intent = new Intent();
            // The result carries the clicked item's package under "icon.package" and its id under
            // "icon.id", then the activity closes.
            intent.putExtra("icon.package", adapter.getItem(position).getPackageName());
            intent.putExtra("icon.id", adapter.getItem(position).getId());
            setResult(RESULT_OK, intent);
            finish();
        });

        GridLayoutManager manager = new GridLayoutManager(context,5);
        listPreview.recyclerView.setLayoutManager(manager);
        listPreview.setToolbarTitle(appName);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onOptionsItemSelected(int id) {
        if (id == R.id.action_refresh) {
            loadData();
        }
    }

    @Override
    public void onActivityResume() {
        // Loading only while the adapter is empty keeps an already loaded list when the user
        // returns to this screen.
        if(adapter.isEmpty()){
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData() {
        listPreview.showLoadingScreen();

        adapter.clearList();

        // Only a task still in RUNNING state is cancelled, and cancel(true) may interrupt its
        // thread; a finished task's reference is simply replaced.
        if (loadIconTask != null && loadIconTask.getStatus() == AsyncTask.Status.RUNNING)
            loadIconTask.cancel(true);

        loadIconTask = new LoadIconTask(packageName, getPackageManager(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });
        // THREAD_POOL_EXECUTOR lets the load run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        loadIconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
