/*
 * Shows the stored shortcut history in a searchable list, with the same open, remove, clear,
 * backup, restore and share actions as the favourites screen. Unlike that screen it keeps no lists
 * of its own; removal, backup and share all use the adapter's shortcutObjects. loadData reads the
 * serialized data, runs LoadShortcutListTask on the history list, and gives the result to the
 * adapter. Every change saves the whole data object back and then reloads.
 */
package rk.android.app.shortcutmaker.activities.features.database;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Menu;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.other.LoadShortcutListTask;
import rk.android.app.shortcutmaker.helper.dialog.DatabaseDialog;
import rk.android.app.shortcutmaker.helper.feature.BackupHelper;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.adapters.ShortcutAdapter;

public class HistoryActivity extends ListActivity implements ListActivity.OnActivity, DatabaseDialog.OnDialogSubmit {

    ShortcutAdapter adapter;
    DatabaseDialog dialog;
    LoadShortcutListTask loadShortcutListTask;

    @Override
    public void onActivityCreate() {
        adapter = new ShortcutAdapter(context);
        listPreview.setToolbarTitle(getString(R.string.menu_history));
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);
        // A tap opens a preview of the item at that adapter position. A long press asks to confirm
        // removing that position.
        adapter.setListener((view, position) -> startShortcutPreview(adapter.getItem(position)));
        adapter.setLongListener((view, position) -> dialog.confirmationLongPress(position, getLayoutInflater()));
        // dialog is assigned after the long-press listener is set; this works because the listener
        // reads it only when a row is long pressed.
        dialog = new DatabaseDialog(context);
    }

    @Override
    public void onActivityResume() {
        // Loads only when the adapter is empty, so an empty history is loaded again on every
        // resume.
        if (adapter.isEmpty()) {
            loadData();
        }
    }

    @Override
    public void onCreateMenu(Menu menu) {
        // Clear, backup, restore and share are made visible only outside widget mode.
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
                // Clearing asks for confirmation first; the dialog answers through OnSubmit.
                dialog.confirmationPress(getLayoutInflater());
            } else {
                Snackbar.make(listPreview, getString(R.string.shortcut_empty), Snackbar.LENGTH_SHORT).show();
            }
        } else if (id == R.id.action_backup) {
            if (!adapter.isEmpty()) {
                // Request code 201 creates the backup document; onActivityResult writes into it.
                startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("text/smf").putExtra(Intent.EXTRA_TITLE, "shortcuts.smf"), 201);
            } else {
                Snackbar.make(listPreview, getString(R.string.shortcut_empty), Snackbar.LENGTH_SHORT).show();
            }
        } else if (id == R.id.action_restore) {
            // Request code 202 picks the file to restore from; any type is accepted.
            startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setType("*/*"), "Choose File"), 202);
        } else if (id == R.id.action_share) {
            if (!adapter.isEmpty()) {
                // Shares the entries held in the adapter's shortcutObjects.
                File file = BackupHelper.shareShortcuts(context, adapter.shortcutObjects);
                if (file != null && file.exists()) {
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
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 201) {
            if (data != null && data.getData() != null) {
                if (BackupHelper.backupShortcuts(context, adapter.shortcutObjects, data.getData())) {
                    Snackbar.make(listPreview, getString(R.string.shortcut_backup), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(listPreview, getString(R.string.error_unexpected), Snackbar.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 202) {
            if (data != null && data.getData() != null) {
                DocumentFile documentFile = DocumentFile.fromSingleUri(context, data.getData());
                if (documentFile != null) {
                    // History restores call restoreShortcuts with 2, where favourites pass 1. On
                    // success the list is reloaded.
                    if (BackupHelper.restoreShortcuts(context, documentFile, 2)) {
                        Snackbar.make(listPreview, getString(R.string.shortcut_restore), Snackbar.LENGTH_SHORT).show();
                        loadData();
                    } else {
                        Snackbar.make(listPreview, getString(R.string.error_unexpected), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();
        // A load that is still RUNNING is cancelled before a new one starts; a pending task is
        // not.
        if (loadShortcutListTask != null && loadShortcutListTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadShortcutListTask.cancel(true);
        }
        ShortcutSerializableData data = SerializationTools.loadSerializedShortcutsData(this);
        // Missing data, or a missing history list, becomes empty, so the task always gets a
        // non-null list.
        if (data == null) {
            data = new ShortcutSerializableData();
        }
        if (data.historyShortcuts == null) {
            data.historyShortcuts = new ArrayList<>();
        }
        // The lambda needs an effectively final reference, since data may have been reassigned
        // above.
        ShortcutSerializableData finalData = data;
        loadShortcutListTask = new LoadShortcutListTask(data.historyShortcuts, data.historyVersion, list -> {
            // When historyVersion is 0, the history is replaced with the task's result, marked
            // version 1, and saved, so this rewrite runs once. Later loads show the stored list as
            // it is.
            if (finalData.historyVersion == 0) {
                finalData.historyShortcuts.clear();
                finalData.historyShortcuts = new ArrayList<>(list);
                finalData.historyVersion = 1;
                SerializationTools.serializeData(finalData, context);
            }
            adapter.setDataList(finalData.historyShortcuts);
            adapter.setSearchList();
            listPreview.hideLoadingScreen();
        });
        loadShortcutListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BackupHelper.deleteTempFiles(context);
    }

    @Override
    public void OnSubmit() {
        adapter.clearList();
        // Reading the full data before saving keeps the favourites and other fields; only the
        // history is emptied.
        ShortcutSerializableData data = SerializationTools.loadSerializedShortcutsData(context);
        if (data == null) {
            data = new ShortcutSerializableData();
        }
        if (data.historyShortcuts == null) {
            data.historyShortcuts = new ArrayList<>();
        }
        data.historyShortcuts.clear();
        SerializationTools.serializeData(data, context);
        Snackbar.make(listPreview, getString(R.string.shortcut_clear), Snackbar.LENGTH_SHORT).show();
        loadData();
    }

    @Override
    public void OnLongSubmit(int index) {
        // Removal by adapter position happens before the save, and the save takes
        // adapter.shortcutObjects as the new history.
        adapter.remove(index);
        ShortcutSerializableData data = SerializationTools.loadSerializedShortcutsData(context);
        if (data == null) {
            data = new ShortcutSerializableData();
        }
        if (data.historyShortcuts == null) {
            data.historyShortcuts = new ArrayList<>();
        }
        // The stored history is overwritten with whatever remains in the adapter's
        // shortcutObjects.
        data.historyShortcuts.clear();
        data.historyShortcuts.addAll(adapter.shortcutObjects);
        SerializationTools.serializeData(data, context);
        Snackbar.make(listPreview, getString(R.string.shortcut_rem), Snackbar.LENGTH_SHORT).show();
        // Reloading rebuilds the adapter from what was just saved.
        loadData();
    }
}
