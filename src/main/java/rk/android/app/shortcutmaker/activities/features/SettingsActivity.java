/*
 * Lists SettingsObject entries from LoadSettingsTask, and each entry's action string picks what a
 * tap does. It can ask the Settings package for a shortcut, open SettingsPagesActivity, open
 * AppsActivity in settings mode, or build a ShortcutObj for preview. Shortcuts returned by
 * Settings come back as request 301 and are converted with CustomShortcutHelper. Loading follows
 * the same clear-then-fill path as the other list screens.
 */
package rk.android.app.shortcutmaker.activities.features;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;

import com.google.android.material.snackbar.Snackbar;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.other.LoadSettingsTask;
import rk.android.app.shortcutmaker.helper.feature.CustomShortcutHelper;
import rk.android.app.shortcutmaker.helper.shortcut.ShortcutObjectHelper;
import rk.android.app.shortcutmaker.objects.SettingsObject;
import rk.android.app.shortcutmaker.objects.adapters.SettingsAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class SettingsActivity extends ListActivity implements ListActivity.OnActivity {
    private SettingsAdapter adapter;

    private LoadSettingsTask loadAppsTask;

    @Override
    public void onActivityCreate() {
        adapter = new SettingsAdapter(context);
        listPreview.setToolbarTitle(getResources().getStringArray(R.array.home_features)[6]);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);

        adapter.setListener((view, position) -> {
            SettingsObject resolveInfo = adapter.getItem(position);

            // Any action other than the three named ones falls through to the default branch and
            // is previewed directly.
            switch (resolveInfo.action) {
                case "system_shortcut":
                    // setPackage limits resolution to the Settings package. If it offers no
                    // matching activity, startActivityForResult throws ActivityNotFoundException
                    // and a short snackbar is shown instead.
                    Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage("com.android.settings");
                    try {
                        startActivityForResult(intent, 301);
                    } catch (ActivityNotFoundException e) {
                        Snackbar.make(listPreview, getString(R.string.error_unexpected), Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                case "activity_shortcut":
                    // SettingsPagesActivity is told the feature and title through extras, and the
                    // widget flag decides between a start for result (105) and a plain start.
                    intent = new Intent(context, SettingsPagesActivity.class);
                    intent.putExtra("EXTRA_FEATURE", "Activities");
                    intent.putExtra("EXTRA_TITLE", getResources().getString(R.string.settings_activity_header));
                    intent.putExtra("EXTRA_ACTION", widget);
                    if (widget) {
                        startActivityForResult(intent, 105);
                    } else {
                        startActivity(intent);
                    }
                    break;
                case "app_info_shortcut":
                    intent = new Intent(context, AppsActivity.class);
                    // extra_result 1 makes AppsActivity build tapped apps with
                    // getSettingsShortcutObject instead of its default conversion.
                    intent.putExtra("extra_result", 1);
                    intent.putExtra("EXTRA_ACTION", widget);
                    if (widget) {
                        startActivityForResult(intent, 105);
                    } else {
                        startActivity(intent);
                    }
                    break;
                default:
                    ShortcutObj shortcutObj = ShortcutObjectHelper.getShortcutObject(getPackageManager(), resolveInfo);
                    startShortcutPreview(shortcutObj);
            }
        });
    }

    @Override
    public void onOptionsItemSelected(int id) {
        if (id == R.id.action_refresh) {
            loadData();
        }
    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onActivityResult(int requestCode, Intent intent) {
        // Handles the shortcut that Settings returns for request 301, using the same
        // extras-to-ShortcutObj conversion as CustomShortcutActivity; missing extras mean no
        // preview.
        if (requestCode == 301) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                ShortcutObj shortcutObject = CustomShortcutHelper.getShortcut(extras, context);
                startShortcutPreview(shortcutObject);
            }
        }
    }

    @Override
    public void onActivityResume() {
        // Reloads only while the adapter is empty, so returning from a sub-screen keeps the list.
        if (adapter.isEmpty()) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Clears the list under the loading screen, cancels a still-RUNNING task and starts
     * LoadSettingsTask on the thread pool; the callback fills the adapter.
     */
    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();

        if (loadAppsTask != null && loadAppsTask.getStatus() == AsyncTask.Status.RUNNING)
            loadAppsTask.cancel(true);

        loadAppsTask = new LoadSettingsTask(getResources(), getPackageManager(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });

        loadAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
