/*
 * Shows the stored favourite shortcuts in a searchable list and lets the user open, remove, clear,
 * back up, restore and share them. loadData reads the serialized data and runs
 * LoadShortcutListTask on the favourites. Its callback fills two parallel lists: shortcutObjects
 * from storage, and shortcuts built one per entry, which the adapter displays. Adapter positions
 * are mapped back to those lists through indexOf, so any change to one list must be matched in the
 * other. Each change loads the whole serialized data, replaces the favourites, saves it back, and
 * then calls loadData again.
 */
package rk.android.app.shortcutmaker.activities.features.database;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.settings.adapter.ShortcutAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutPreviewActivity;
import rk.android.app.shortcutmaker.asyntask.other.LoadShortcutListTask;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.helper.dialog.DatabaseDialog;
import rk.android.app.shortcutmaker.legacy.BackupHelper;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.MigrateUtils;

public class FavouriteActivity extends ListActivity implements ListActivity.OnActivity, DatabaseDialog.OnDialogSubmit {

    ShortcutAdapter adapter;
    DatabaseDialog dialog;
    LoadShortcutListTask loadShortcutListTask;
    /**
     * The favourites, and the same entries as the Shortcuts the adapter lists (same order).
     */
    List<ShortcutObj> shortcutObjects = new ArrayList<>();
    List<Shortcut> shortcuts = new ArrayList<>();

    @Override
    public void onActivityCreate() {
        adapter = new ShortcutAdapter(context);
        listPreview.setToolbarTitle(getString(R.string.menu_fav));
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);
        adapter.setListener(new ShortcutAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position goes through indexOf because the adapter may be showing a filtered
                // subset.
                ShortcutObj shortcutObj = shortcutObjects.get(indexOf(position));
                if (shortcutObj != null) {
                    Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();
                    Intent intent = new Intent(context, ShortcutPreviewActivity.class);
                    intent.putExtra("Shortcut", shortcutObj);
                    intent.putExtra("EXTRA_READ_ONLY", true);
                    intent.putExtra("EXTRA_ACTION", widget);
                    // In widget mode the preview is launched through shortcutResult so its result
                    // comes back, and the slide animation is not used. Otherwise it opens as a
                    // normal screen with the slide animation.
                    if (widget) {
                        shortcutResult.launch(intent);
                    } else {
                        startActivity(intent, bundle);
                    }
                } else {
                    // The stored entry at this position is null.
                    Snackbar.make(listPreview, getString(R.string.error_intent_null), Snackbar.LENGTH_SHORT).show();
                }
            }

            // The row's more button asks before removing the entry.
            @Override
            public void onMoreClick(View view, int position) {
                dialog.confirmationLongPress(position, getLayoutInflater());
            }
        });
        // This is assigned after the listeners are set. That works because they only read dialog
        // when a more button is pressed.
        dialog = new DatabaseDialog(context);
    }

    @Override
    public void onActivityResume() {
        // Data loads only when the adapter is empty, so returning to a filled list keeps it. An
        // empty favourites list is loaded again on every resume.
        if (adapter.isEmpty()) {
            loadData();
        }
    }

    @Override
    public void onCreateMenu(Menu menu) {
        // These four actions are made visible only outside widget mode.
        if (!widget) {
            menu.findItem(R.id.action_clear).setVisible(true);
            menu.findItem(R.id.action_backup).setVisible(true);
            menu.findItem(R.id.action_restore).setVisible(true);
            menu.findItem(R.id.action_share).setVisible(true);
        }
    }

    @Override
    public void onOptionsItemSelected(int id) {
        if (id == R.id.action_refresh) {
            loadData();
        } else if (id == R.id.action_clear) {
            if (!adapter.isEmpty()) {
                dialog.confirmationPress(getLayoutInflater());
            } else {
                Snackbar.make(listPreview, getString(R.string.shortcut_empty), Snackbar.LENGTH_SHORT).show();
            }
        } else if (id == R.id.action_backup) {
            if (!adapter.isEmpty()) {
                // Request code 201 asks the system to create a document named shortcuts.smf;
                // onActivityResult then writes the backup into it.
                startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("text/smf").putExtra(Intent.EXTRA_TITLE, "shortcuts.smf"), 201);
            } else {
                Snackbar.make(listPreview, getString(R.string.shortcut_empty), Snackbar.LENGTH_SHORT).show();
            }
        } else if (id == R.id.action_restore) {
            // Request code 202 lets the user pick a file of any type; onActivityResult restores
            // from it.
            startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setType("*/*"), "Choose File"), 202);
        } else if (id == R.id.action_share) {
            if (!adapter.isEmpty()) {
                // Shares the whole favourites list, not only the entries a search filter shows.
                File file = BackupHelper.shareShortcuts(context, shortcutObjects);
                if (file != null && file.exists()) {
                    // The authority string must match a FileProvider the app declares, or
                    // getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(context, "rk.android.app.shortcutmaker.provider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setDataAndType(uri, "text/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Shortcuts"));
                }
            } else {
                Snackbar.make(listPreview, getString(R.string.shortcut_empty), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 201) {
            // A cancelled picker returns no data, and then nothing happens.
            if (data != null && data.getData() != null) {
                if (BackupHelper.backupShortcuts(context, shortcutObjects, data.getData())) {
                    Snackbar.make(listPreview, getString(R.string.shortcut_backup), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(listPreview, getString(R.string.error_unexpected), Snackbar.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 202) {
            if (data != null && data.getData() != null) {
                DocumentFile documentFile = DocumentFile.fromSingleUri(context, data.getData());
                if (documentFile != null) {
                    // restoreShortcuts is called with 1 here and with 2 from the history screen.
                    // On success the list is reloaded so the restored entries show.
                    if (BackupHelper.restoreShortcuts(context, documentFile, 1)) {
                        Snackbar.make(listPreview, getString(R.string.shortcut_restore), Snackbar.LENGTH_SHORT).show();
                        loadData();
                    } else {
                        Snackbar.make(listPreview, getString(R.string.error_unexpected), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();
        // Only a task that is still RUNNING is cancelled; a pending one is left as it is.
        if (loadShortcutListTask != null && loadShortcutListTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadShortcutListTask.cancel(true);
        }
        ShortcutSerializableData data = SerializationTools.loadSerializedShortcutsData(this);
        // A missing data file or list starts out empty, so the task always gets a non-null list.
        if (data == null) {
            data = new ShortcutSerializableData();
        }
        if (data.favShortcuts == null) {
            data.favShortcuts = new ArrayList<>();
        }
        // A separate final reference is needed because the lambda can't capture data, which may be
        // reassigned above.
        ShortcutSerializableData finalData1 = data;
        loadShortcutListTask = new LoadShortcutListTask(data.favShortcuts, data.favVersion, list -> {
            // When favVersion is 0, the stored list is replaced with the task's result, the
            // version is set to 1, and the data is saved. This rewrite therefore runs once per
            // stored data set; later loads use the stored list as it is.
            if (finalData1.favVersion == 0) {
                finalData1.favShortcuts.clear();
                finalData1.favShortcuts = new ArrayList<>(list);
                finalData1.favVersion = 1;
                SerializationTools.serializeData(finalData1, context);
            }
            // Both lists are rebuilt together, one Shortcut per ShortcutObj in the same order, so
            // index i names the same entry in each.
            shortcutObjects = new ArrayList<>(finalData1.favShortcuts);
            shortcuts = new ArrayList<>();
            for (ShortcutObj shortcutObj : shortcutObjects) {
                shortcuts.add(MigrateUtils.getShortcut(context, shortcutObj));
            }
            // The adapter gets its own ArrayList, so removing from shortcuts does not change the
            // adapter's list directly.
            adapter.setDataList(new ArrayList<>(shortcuts));
            listPreview.hideLoadingScreen();
        });
        loadShortcutListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The index in shortcutObjects of the entry shown at this adapter position (the adapter may
     * show a filtered list).
     */
    private int indexOf(int position) {
        // Matching relies on Shortcut equality. Equal entries resolve to the first one, and an
        // item not found in shortcuts gives -1.
        return shortcuts.indexOf(adapter.getItem(position));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Temporary files are removed through BackupHelper when the screen is destroyed.
        BackupHelper.deleteTempFiles(context);
    }

    @Override
    public void OnSubmit() {
        adapter.clearList();
        // The full data is read and saved back, so its other lists survive while only the
        // favourites are emptied.
        ShortcutSerializableData data = SerializationTools.loadSerializedShortcutsData(context);
        if (data == null) {
            data = new ShortcutSerializableData();
        }
        if (data.favShortcuts == null) {
            data.favShortcuts = new ArrayList<>();
        }
        data.favShortcuts.clear();
        SerializationTools.serializeData(data, context);
        Snackbar.make(listPreview, getString(R.string.shortcut_clear), Snackbar.LENGTH_SHORT).show();
        loadData();
    }

    @Override
    public void OnLongSubmit(int index) {
        // Removes the entry from the adapter and the lists first, then saves the remaining list over
        // the stored favourites. The index is an adapter position.
        int i = indexOf(index);
        adapter.remove(adapter.getItem(index), index);
        shortcuts.remove(i);
        shortcutObjects.remove(i);
        ShortcutSerializableData data = SerializationTools.loadSerializedShortcutsData(context);
        if (data == null) {
            data = new ShortcutSerializableData();
        }
        if (data.favShortcuts == null) {
            data.favShortcuts = new ArrayList<>();
        }
        // The stored favourites are replaced with the in-memory list, which no longer has the
        // removed entry.
        data.favShortcuts.clear();
        data.favShortcuts.addAll(shortcutObjects);
        SerializationTools.serializeData(data, context);
        Snackbar.make(listPreview, getString(R.string.shortcut_rem), Snackbar.LENGTH_SHORT).show();
        loadData();
    }
}
