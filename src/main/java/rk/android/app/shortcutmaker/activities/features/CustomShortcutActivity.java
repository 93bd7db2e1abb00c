/*
 * Lists the ResolveInfo entries loaded by LoadCustomAppsTask. A tap launches that exact component
 * with ACTION_CREATE_SHORTCUT, and CustomShortcutHelper turns the extras it sends back into a
 * ShortcutObj for preview. Request code 301 ties the launch in the tap listener to the handling in
 * onActivityResult. Loading, refreshing and resume-time reloads follow the same clear-then-fill
 * path as the other list screens.
 */
package rk.android.app.shortcutmaker.activities.features;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.other.LoadCustomAppsTask;
import rk.android.app.shortcutmaker.helper.feature.CustomShortcutHelper;
import rk.android.app.shortcutmaker.objects.adapters.CustomAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class CustomShortcutActivity extends ListActivity implements ListActivity.OnActivity {
    private CustomAdapter adapter;
    private LoadCustomAppsTask loadAppsTask;

    @Override
    public void onActivityCreate() {
        adapter = new CustomAdapter(context, context.getPackageManager());
        listPreview.setToolbarTitle(getResources().getStringArray(R.array.home_features)[9]);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);

        adapter.setListener((view, position) -> {
            ResolveInfo resolveInfo = adapter.getItem(position);
            // Building a ComponentName from the item's package and class name makes the intent
            // explicit, so only the tapped activity receives it.
            Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                    .setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            startActivityForResult(intent, 301);
        });
    }

    @Override
    public void onOptionsItemSelected(int id) {
        if (id == R.id.action_refresh) {
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent intent) {
        // Only 301 results are handled, and a returned intent without extras produces no preview.
        if (requestCode == 301) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                ShortcutObj shortcutObject = CustomShortcutHelper.getShortcut(bundle, context);
                startShortcutPreview(shortcutObject);
            }
        }
    }

    @Override
    public void onActivityResume() {
        // Loads only while the adapter is empty, so coming back from the launched activity keeps
        // the list.
        if (adapter.isEmpty()) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * The list is cleared under the loading screen and a still-RUNNING task is cancelled before a
     * new one starts on the thread pool; the callback refills the adapter.
     */
    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();

        if (loadAppsTask != null && loadAppsTask.getStatus() == AsyncTask.Status.RUNNING)
            loadAppsTask.cancel(true);

        loadAppsTask = new LoadCustomAppsTask(getPackageManager(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });

        loadAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreateMenu(Menu menu) {

    }
}
