/*
 * Lists the icons that LoadSystemIconsTask gathers through the package manager, in a searchable
 * four-column grid titled from a string resource. Tapping one returns its icon as "extra_icon"
 * with RESULT_OK and closes the screen. loadData is the single load path. It is called on resume
 * while the adapter is empty, on refresh, and from the refresh menu action. It shows the loading
 * screen, clears the adapter, and fills it from the task callback.
 */
package rk.android.app.shortcutmaker.activities.icon.pack;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;

import androidx.recyclerview.widget.GridLayoutManager;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.icon.iconpack.LoadSystemIconsTask;
import rk.android.app.shortcutmaker.objects.adapters.IconAdapter;

public class SystemIconsActivity extends ListActivity implements ListActivity.OnActivity {

    private IconAdapter adapter;
    private LoadSystemIconsTask loadIconTask;

    /////////////////////// Activity Listener //////////////////////////////
    @Override
    public void onActivityCreate() {
        // The click lambda reads the adapter field, which is assigned before any row can be
        // tapped.
        adapter = new IconAdapter(context, (view, position) -> {

            Intent intent = new Intent();
            intent.putExtra("extra_icon", adapter.getItem(position).icon);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        listPreview.recyclerView.setLayoutManager(layoutManager);
        listPreview.setToolbarTitle(getString(R.string.icon_system));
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
        // An empty adapter is the only trigger on resume, so a filled grid is not reloaded each
        // time the screen returns.
        if (adapter.isEmpty()) loadData();
    }

    @Override
    public void onActivityResult(int reqCode, Intent data) {

    }


    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();
        // A task that is still running is cancelled so two loads do not overlap; a task in any
        // other state is left alone.
        if (loadIconTask != null && loadIconTask.getStatus() == AsyncTask.Status.RUNNING) loadIconTask.cancel(true);
        loadIconTask = new LoadSystemIconsTask(getPackageManager(), list -> {
            adapter.setDataList(list);
            listPreview.hideLoadingScreen();
        });
        // The parallel executor keeps this load from waiting behind AsyncTasks that run elsewhere
        // on the default serial executor.
        loadIconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
