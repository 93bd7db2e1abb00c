/*
 * Lists requested shortcuts that are loaded in the background and opens a shortcut preview when
 * one is tapped. ListActivity drives it through the OnActivity callbacks: onActivityCreate wires
 * up the adapter, the search filter and the tap handler, and loadData runs a LoadRequestedTask
 * that fills the adapter. Entries of type "0" are previewed directly. Any other type first asks
 * the user for a value through RequestedUtils.inputDialog.
 */
package rk.android.app.shortcutmaker.activities.features.requested;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.other.LoadRequestedTask;
import rk.android.app.shortcutmaker.objects.RequestedObject;
import rk.android.app.shortcutmaker.objects.adapters.RequestedAdapter;

public class UserRequestActivity extends ListActivity implements ListActivity.OnActivity {
    RequestedAdapter adapter;
    LoadRequestedTask loadTask;

    @Override
    public void onActivityCreate() {
        adapter = new RequestedAdapter(context);
        listPreview.setToolbarTitle(getResources().getStringArray(R.array.home_features)[10]);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);

        // The type string also serves as the dialog spec, so any type other than "0" must have the
        // "inputType/title" form that inputDialog splits on "/".
        adapter.setListener((view, pos) -> {
            RequestedObject requestedObject = adapter.getItem(pos);
            if (requestedObject.type.equals("0"))
                startShortcutPreview(RequestedUtils.shortcut(context, requestedObject));
            else {
                RequestedUtils.inputDialog(context, getLayoutInflater(), requestedObject.type, value -> {
                    // Replaces every "$ALIAS$" while the shortcut is built, then restores the
                    // adapter item's original uri so a later tap finds the placeholder again.
                    String originalUri = requestedObject.uri;
                    requestedObject.uri = originalUri.replace("$ALIAS$", value);
                    startShortcutPreview(RequestedUtils.shortcut(context, requestedObject));
                    requestedObject.uri = originalUri;
                });
            }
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
        if (itemId == R.id.action_refresh)
            loadData();
    }

    @Override
    public void onActivityResume() {
        // Loads only when the adapter is empty, so resuming keeps the list that is already loaded
        // instead of fetching it again.
        if (adapter.isEmpty())
            loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Shows the loading screen and empties the adapter, then cancels a task that is still running
     * before starting a new one on the thread pool. The callback replaces the adapter data and
     * hides the loading screen.
     */
    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();
        if (loadTask != null) {
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING)
                loadTask.cancel(true);
        }
        loadTask = new LoadRequestedTask(getResources(), getPackageManager(), list -> {
            adapter.setDataList(list);
            listPreview.hideLoadingScreen();
        });
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
