/*
 * Shows a searchable list of requested shortcut entries and turns a tapped entry into a shortcut
 * preview. LoadRequestedTask builds the list in the background and hands it to RequestedAdapter
 * through a callback. Entries of type "0" go straight to the preview. Any other type opens
 * RequestedDialog, which reports back through onDialogSubmit with the same row position; the
 * entry's URI template is then filled in before the ShortcutObj is built. A reload happens on
 * resume when the list is empty, on pull-to-refresh, and from the refresh menu item.
 */
package rk.android.app.shortcutmaker.activities.features;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;

import androidx.annotation.Nullable;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.other.LoadRequestedTask;
import rk.android.app.shortcutmaker.helper.dialog.RequestedDialog;
import rk.android.app.shortcutmaker.helper.shortcut.ShortcutObjectHelper;
import rk.android.app.shortcutmaker.objects.RequestedObject;
import rk.android.app.shortcutmaker.objects.adapters.RequestedAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class UserRequestActivity extends ListActivity implements ListActivity.OnActivity, RequestedDialog.OnDialogSubmit {

    RequestedAdapter adapter;
    RequestedDialog dialog;
    LoadRequestedTask loadAppsTask;

    @Override
    public void onActivityCreate() {
        adapter = new RequestedAdapter(context);
        listPreview.setToolbarTitle(getResources().getStringArray(R.array.home_features)[10]);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);//set adapter
        dialog = new RequestedDialog(context, getLayoutInflater());
        // Items are looked up by position in the adapter's current list, so the position handed to
        // the dialog must still point at the same row when the dialog submits.
        adapter.setListener((view, position) -> {
            RequestedObject object = adapter.getItem(position);
            // Type is compared as a string. Only "0" skips user input; every other value is passed
            // to the dialog together with the row position, so onDialogSubmit can find the entry
            // again.
            if (object.type.equals("0"))
                startShortcutPreview(ShortcutObjectHelper.getShortcutObject(context, object, sharedPreferences.getDefaultIconPack()));
            else
                dialog.getString(object.type, position);
        });
    }

    @Override
    public void onOptionsItemSelected(int itemId) {
        if (itemId == R.id.action_refresh) loadData();
    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onActivityResume() {
        // Reloads only when nothing is shown, so returning to the screen keeps an already loaded
        // list.
        if (adapter.isEmpty()) loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, @Nullable Intent data) {

    }

    public void loadData() {
        listPreview.showLoadingScreen();//show loading screen
        adapter.clearList();//clear adapter list
        // Only a task that is still running is cancelled; a finished or pending one is simply
        // replaced by the new task below.
        if (loadAppsTask != null) {
            //clear old task
            if (loadAppsTask.getStatus() == AsyncTask.Status.RUNNING)
                loadAppsTask.cancel(true);//cancel task
        }
        loadAppsTask = new LoadRequestedTask(getResources(), getPackageManager(), list -> {
            adapter.setDataList(list);//set all app objects
            listPreview.hideLoadingScreen();//hide loading screen
        });
        loadAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//execute task
    }

    @Override
    public void onDialogSubmit(String inputString, int position) {
        RequestedObject object = adapter.getItem(position);
        String templateUri = object.uri;
        object.uri = object.uri.replace("$ALIAS$", inputString);
        ShortcutObj shortcutObj = ShortcutObjectHelper.getShortcutObject(context, object, sharedPreferences.getDefaultIconPack());
        object.uri = templateUri;
        startShortcutPreview(shortcutObj);
    }

}
