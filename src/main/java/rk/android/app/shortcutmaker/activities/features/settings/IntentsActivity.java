/*
 * Shows the entries produced by IntentsTask in a searchable list and turns a tapped entry into a
 * settings shortcut through ShortcutUtils. The add menu item opens EditIntentActivity with a blank
 * ACTION_VIEW intent URI. When that editor returns RESULT_OK, the URI string it hands back is
 * converted into a shortcut, or an "invalid intent" toast is shown if conversion yields null.
 * Refresh, the refresh menu item, and resuming with an empty adapter all reload through the same
 * loadData path.
 */
package rk.android.app.shortcutmaker.activities.features.settings;

import android.content.Intent;
import android.view.Menu;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsAdapter;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsObject;
import rk.android.app.shortcutmaker.activities.features.settings.sync.IntentsTask;
import rk.android.app.shortcutmaker.activities.shortcut.intent.EditIntentActivity;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.sync.TaskRunner;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;

public class IntentsActivity extends ListActivity implements ListActivity.OnActivity {

    /**
     * One adapter serves as the list's data source, the search filter, the click source and the
     * target of the loader callbacks.
     */
    private SettingsAdapter adapter;
    /**
     * AndroidX only accepts registerForActivityResult before the activity is started, which is why
     * this launcher is created during creation and not in the menu handler.
     */
    ActivityResultLauncher<Intent> intentResult;

    @Override
    public void onActivityCreate() {

        adapter = new SettingsAdapter(context);

        binding.listPreview.setToolbarTitle(getString(R.string.shortcut_intent));
        binding.listPreview.setSearchView(adapter.getFilter());
        binding.listPreview.recyclerView.setAdapter(adapter);

        // getItem reads from the currently displayed, possibly filtered, list, so the tapped
        // position maps to the row the user actually sees.
        adapter.setListener((view, position) -> createShortcut(ShortcutUtils.getSettingsShortcut(context, adapter.getItem(position))));

        intentResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {

                    // A cancelled or backed-out editor returns a code other than RESULT_OK and is
                    // ignored without feedback.
                    if(result.getResultCode() == RESULT_OK) {

                        Intent data = result.getData();

                        if(data != null) {

                            // This is the same extra key used when launching the editor below, so
                            // the edited URI comes back under the key it was sent with.
                            String url = data.getStringExtra("extra.shortcut.intent");

                            if(url != null) {

                                // A null shortcut means the returned string could not be turned
                                // into a shortcut, and that case gets the toast instead.
                                Shortcut intentShortcut = ShortcutUtils.getIntentShortcut(context, url);

                                if(intentShortcut != null) {

                                    createShortcut(intentShortcut);
                                }
                                else {

                                    Toast.makeText(context, R.string.intent_invalid, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                }
        );
    }

    @Override
    public void onCreateMenu(Menu menu) {

        // Turns on the add action so the blank-intent editor can be reached from this screen.
        menu.findItem(R.id.action_add).setVisible(true);
    }

    @Override
    public void onOptionsItemSelected(int id) {

        if(id == R.id.action_add) {

            // The editor starts from a bare ACTION_VIEW intent, so the user begins from a blank
            // template.
            String uri = new Intent(Intent.ACTION_VIEW).toUri(Intent.URI_INTENT_SCHEME);
            // The URI travels under "extra.shortcut.intent", and the boolean extra is passed
            // alongside it for the editor to read.
            Intent intent = new Intent(context, EditIntentActivity.class).putExtra("extra.shortcut.intent", uri).putExtra("extra.is.intent.shortcut", true);

            intentResult.launch(intent);
        }
        else if(id == R.id.action_refresh) {

            loadData();
        }
    }

    @Override
    public void onActivityResume() {

        // Reloads only when nothing is shown, so coming back from the editor keeps the current
        // list. Because isEmpty checks the filtered list, a search matching nothing also triggers
        // a reload here.
        if(adapter.isEmpty()) loadData();
    }

    /**
     * Results from the editor arrive through intentResult, so this hook has nothing to handle.
     */
    @Override
    public void onActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onRefresh() {

        loadData();
    }

    public void loadData() {

        // Every reload path goes through here; the task reports back through the three callbacks
        // below, along with the package manager and resources it is given.
        new TaskRunner().executeAsync(
                new IntentsTask(
                        new IntentsTask.onDataFetched() {

                            @Override
                            public void showProgressBar() {

                                binding.listPreview.showLoadingScreen();
                                // clearList empties both the displayed list and the filter's base
                                // list, so no stale rows or stale search results remain while
                                // loading.
                                adapter.clearList();
                            }

                            @Override
                            public void hideProgressBar() {

                                binding.listPreview.hideLoadingScreen();
                            }

                            @Override
                            public void setDataInPageWithResult(Object object) {

                                // The task's result must be a List of SettingsObject; the cast is
                                // unchecked, so any other element type would only fail later, when
                                // a row is read.
                                adapter.setDataList((List<SettingsObject>) object);
                            }
                        },
                        context.getPackageManager(),
                        context.getResources()
                )
        );
    }
}
