/*
 * Shows a searchable list of help entries, and tapping a row opens its link in any app that
 * handles ACTION_VIEW. The base list screen calls onActivityCreate, which builds the adapter and
 * binds it to the list. Data is first loaded on resume while the list is empty, and again on
 * pull-to-refresh or the refresh menu item.
 */
package rk.android.app.shortcutmaker.activities.settings.help;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Menu;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.other.LoadHelpTask;
import rk.android.app.shortcutmaker.objects.adapters.HelpAdapter;

public class HelpActivity extends ListActivity implements ListActivity.OnActivity {

    HelpAdapter adapter;
    LoadHelpTask loadHelpTask;

    @Override
    public void onActivityCreate() {
        adapter = new HelpAdapter(context, (v, pos) -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(adapter.getItem(pos).link));
            startActivity(i);
        });
        listPreview.setToolbarTitle(getString(R.string.button_help));
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int code, final Intent data) {

    }

    @Override
    public void onCreateMenu(final Menu menu) {

    }

    @Override
    public void onOptionsItemSelected(final int id) {
        if (id == R.id.action_refresh) loadData();
    }

    @Override
    public void onActivityResume() {
        // The list is loaded only while it is empty, so coming back to this screen keeps the list
        // that is already loaded.
        if (adapter.isEmpty()) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Shows the loading screen and empties the list before a new LoadHelpTask starts. A task that
     * is still running is asked to cancel before the field is replaced.
     */
    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();
        if (loadHelpTask != null && loadHelpTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadHelpTask.cancel(true);
        }
        loadHelpTask = new LoadHelpTask(getResources(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });
        // Runs on the thread pool instead of AsyncTask's default serial executor, so this load
        // does not wait behind other queued tasks.
        loadHelpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
