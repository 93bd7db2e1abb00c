/*
 * Lists the entries produced by SettingsTask and decides what a tap does from the entry's type.
 * SETTINGS_SHORTCUT asks the system Settings package for its ACTION_CREATE_SHORTCUT picker and
 * turns the returned extras into a shortcut. SETTINGS_APP_INFO opens AppsActivity in the
 * app-settings mode, and SETTINGS_ACTIVITY opens SettingsPagesActivity. Every other type becomes a
 * shortcut directly. Loading and refreshing mirror the intents screen: a task fills a shared
 * SettingsAdapter, whose filter drives the search view.
 */
package rk.android.app.shortcutmaker.activities.features.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.features.apps.AppsActivity;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsAdapter;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsObject;
import rk.android.app.shortcutmaker.activities.features.settings.sync.SettingsTask;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.sync.TaskRunner;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;

public class SettingsActivity extends ListActivity implements ListActivity.OnActivity {

    private SettingsAdapter adapter;
    /**
     * Registered at creation because AndroidX rejects registration once the activity has started;
     * it carries the Settings picker's result back here.
     */
    ActivityResultLauncher<Intent> appShortcutResult;

    @Override
    public void onActivityCreate() {

        adapter = new SettingsAdapter(context);

        binding.listPreview.setToolbarTitle(getString(R.string.shortcut_setting));
        binding.listPreview.setSearchView(adapter.getFilter());
        binding.listPreview.recyclerView.setAdapter(adapter);

        appShortcutResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {

                    if(result.getResultCode() == RESULT_OK) {

                        Intent data = result.getData();

                        if(data != null) {

                            // The whole extras bundle from the picker is handed over, and
                            // ShortcutUtils extracts what it needs from it.
                            Bundle extras = data.getExtras();

                            if(extras != null) {

                                createShortcut(ShortcutUtils.getSettingsAppShortcut(context, extras));
                            }
                        }
                    }

                }
        );

        adapter.setListener((view, position) -> {

            // The item is taken from the displayed, possibly filtered, list, so the switch acts on
            // the row that was tapped.
            SettingsObject obj = adapter.getItem(position);

            switch(obj.type) {

                case SettingsObject.SETTINGS_SHORTCUT:

                    Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                    // setPackage limits resolution to the Settings package. If no activity there
                    // handles ACTION_CREATE_SHORTCUT, launch throws ActivityNotFoundException,
                    // which is caught below and shown as a toast.
                    intent.setPackage("com.android.settings");

                    try {

                        appShortcutResult.launch(intent);
                    }
                    catch(ActivityNotFoundException e) {

                        Toast.makeText(context, R.string.error_settings_shortcut, Toast.LENGTH_SHORT).show();
                    }

                    break;

                case SettingsObject.SETTINGS_APP_INFO:

                    // The extra value tells AppsActivity to run in its app-settings-shortcut mode
                    // instead of its default one.
                    openActivity(new Intent(context, AppsActivity.class).putExtra("extra.get.app", Constants.APP_SETTINGS_SHORTCUT));
                    break;

                case SettingsObject.SETTINGS_ACTIVITY:

                    openActivity(new Intent(context, SettingsPagesActivity.class));
                    break;

                // Covers SETTINGS_GENERAL, SETTINGS_INTENT and any other type, all of which map
                // straight to a settings shortcut.
                default:

                    createShortcut(ShortcutUtils.getSettingsShortcut(context, obj));
                    break;
            }
        });
    }

    /**
     * No extra menu items are turned on here, unlike the intents screen.
     */
    @Override
    public void onCreateMenu(Menu menu) {
    }

    @Override
    public void onOptionsItemSelected(int id) {

        if(id == R.id.action_refresh) {

            loadData();
        }
    }

    @Override
    public void onActivityResume() {

        // Reloads only when the displayed list is empty; an active search with no matches also
        // counts as empty.
        if(adapter.isEmpty()) loadData();
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onRefresh() {

        loadData();
    }

    public void loadData() {

        new TaskRunner().executeAsync(
                new SettingsTask(
                        new SettingsTask.onDataFetched() {

                            @Override
                            public void showProgressBar() {

                                binding.listPreview.showLoadingScreen();
                                // Clearing before the load starts prevents a refresh from briefly
                                // showing the old rows under the loading screen.
                                adapter.clearList();
                            }

                            @Override
                            public void hideProgressBar() {

                                binding.listPreview.hideLoadingScreen();
                            }

                            @Override
                            public void setDataInPageWithResult(Object object) {

                                // Unchecked cast: the task's result object must be a List of
                                // SettingsObject.
                                adapter.setDataList((List<SettingsObject>) object);
                            }
                        },
                        context.getPackageManager(),
                        context.getResources()
                )
        );
    }
}
