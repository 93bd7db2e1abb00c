/*
 * Shows the system icon set in a searchable five-column grid and returns the picked icon as the
 * activity result. It follows the same flow as the icon pack screen, but it needs no launch extras
 * and takes its toolbar title from a string resource. The result extras come from each item's
 * iconPack and iconRes fields. loadData runs on resume while the adapter is empty, on the refresh
 * menu item and on refresh. It cancels a running LoadSystemIconsTask and starts a new one whose
 * callback fills the adapter.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.pack;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;

import androidx.recyclerview.widget.GridLayoutManager;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconAdapter;
import rk.android.app.shortcutmaker.asyntask.icon.iconpack.LoadSystemIconsTask;

public class SystemIconsActivity extends ListActivity implements ListActivity.OnActivity {

    private IconAdapter adapter;
    private LoadSystemIconsTask loadIconTask;

    @Override
    public void onActivityCreate() {
        adapter = new IconAdapter(context, (v, position) -> {
            Intent intent = new Intent();
            // The keys "icon.package" and "icon.id" match the icon pack screen, so a caller can
            // handle either result the same way.
            intent.putExtra("icon.package", adapter.getItem(position).iconPack);
            intent.putExtra("icon.id", adapter.getItem(position).iconRes);
            setResult(RESULT_OK, intent);
            finish();
        });

        GridLayoutManager manager = new GridLayoutManager(context,5);
        listPreview.recyclerView.setLayoutManager(manager);
        listPreview.setToolbarTitle(getString(R.string.icon_system));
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
        // Reloading only when empty avoids rescanning the icons every time the activity resumes.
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

        // A task that is RUNNING is cancelled with interruption before its reference is
        // overwritten by the new task.
        if (loadIconTask != null && loadIconTask.getStatus() == AsyncTask.Status.RUNNING)
            loadIconTask.cancel(true);

        loadIconTask = new LoadSystemIconsTask(getPackageManager(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });
        loadIconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
