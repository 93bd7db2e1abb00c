/*
 * Shows a searchable list of ResolveInfo entries, which LoadCustomAppsTask loads on a thread pool
 * into a CustomAdapter. Tapping an entry launches that activity with ACTION_CREATE_SHORTCUT
 * through customResult. An OK result that carries extras is turned by
 * SettingsUtils.customSettingsShortcut into a shortcut for startShortcutPreview. onActivityCreate
 * must run before the other hooks, because adapter and customResult are created there.
 */
package rk.android.app.shortcutmaker.activities.features.inner;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.features.inner.adapter.CustomAdapter;
import rk.android.app.shortcutmaker.activities.features.inner.async.LoadCustomAppsTask;
import rk.android.app.shortcutmaker.activities.features.settings.utils.SettingsUtils;

public class CustomShortcutActivity extends ListActivity implements ListActivity.OnActivity {
    ActivityResultLauncher<Intent> customResult;
    private CustomAdapter adapter;
    private LoadCustomAppsTask loadTask;

    @Override
    public void onActivityCreate() {
        adapter = new CustomAdapter(context, context.getPackageManager());
        listPreview.setToolbarTitle(getResources().getStringArray(R.array.home_features)[9]);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);
        // The AndroidX result API needs registration before the activity is started, so the
        // launcher is made once here, not per tap. The callback ignores results that are not OK or
        // carry no extras.
        customResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                        startShortcutPreview(SettingsUtils.customSettingsShortcut(context, bundle));
                }
            }
        });
        adapter.setListener((imageView1, position) -> {
            // getAdapterPosition gives -1 when the tapped holder has no current position, so such
            // taps are dropped.
            if (position < 0) return;
            ResolveInfo item = adapter.getItem(position);
            Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                    .setComponent(new ComponentName(item.activityInfo.packageName, item.activityInfo.name));
            customResult.launch(intent);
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
    public void onActivityResume() {
        // Loads only while the shown list is empty, so coming back keeps loaded data. Since apps
        // holds the filtered list, a search with no matches also counts as empty.
        if (adapter.isEmpty()) loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();
        // The field tracks only the newest task, so a still-running older one is cancelled before
        // its reference is replaced.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);
        loadTask = new LoadCustomAppsTask(getPackageManager(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
