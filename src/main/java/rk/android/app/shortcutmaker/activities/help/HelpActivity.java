/*
 * Shows a searchable list of help entries that LoadHelpTask loads in the background from
 * resources. Tapping a row opens that entry's link with an ACTION_VIEW intent. The menu exposes a
 * contact action that opens FeedbackActivity. A reload happens on resume when the list is empty
 * and on refresh; any running load is cancelled first.
 */
package rk.android.app.shortcutmaker.activities.help;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Menu;

import androidx.annotation.Nullable;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.other.LoadHelpTask;
import rk.android.app.shortcutmaker.objects.adapters.HelpAdapter;

public class HelpActivity extends ListActivity implements ListActivity.OnActivity {

    LoadHelpTask loadHelpTask;
    HelpAdapter adapter;

    @Override
    public void onActivityCreate() {
        // The click lambda reads the adapter field only when a row is tapped, which is after the
        // assignment has finished.
        adapter = new HelpAdapter(context, (view, position) -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(adapter.getItem(position).link));
            startActivity(browserIntent);
        });
        listPreview.setToolbarTitle(getString(R.string.button_help));
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);//set adapter
    }

    @Override
    public void onOptionsItemSelected(int itemId) {
        if (itemId == R.id.action_refresh)
            loadData();
        else if (itemId == R.id.action_contact)
            startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public void onCreateMenu(Menu menu) {
        // Turns on the contact item in the shared list menu, so the action_contact branch above
        // can be reached.
        menu.findItem(R.id.action_contact).setVisible(true);
    }

    @Override
    public void onActivityResult(int requestCode, @Nullable Intent data) {

    }

    @Override
    public void onActivityResume() {
        // Loads only when the list is empty, so coming back from a browser or the feedback screen
        // keeps the current entries.
        if (adapter.isEmpty()) loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData() {
        listPreview.showLoadingScreen();//show loading screen
        adapter.clearList();//clear adapter list
        // Only a running task is cancelled; an older task in any other state is just replaced.
        if (loadHelpTask != null) {
            //clear old task
            if (loadHelpTask.getStatus() == AsyncTask.Status.RUNNING)
                loadHelpTask.cancel(true);//cancel task
        }
        loadHelpTask = new LoadHelpTask(getResources(), list -> {
            adapter.setDataList(list);//set all help objects
            listPreview.hideLoadingScreen();
        });
        loadHelpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//execute task
    }
}
