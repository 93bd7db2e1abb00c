/*
 * Lists the shortcuts in one stored collection, history by default or the favourites when the
 * bundle names them, and offers per-item actions plus clear, backup, share and restore. It plugs
 * into ListActivity through the OnActivity callbacks. onActivityCreate resolves the collection,
 * registers the two file launchers and builds the adapter with its click and popup handlers.
 * onActivityResume, refresh and several menu actions call loadData, which queries shortcutDao on a
 * background thread and hands the result to the adapter on the UI thread. The collection field is
 * shared state used by every DAO query, backup, import and clear.
 */
package rk.android.app.shortcutmaker.activities.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.settings.adapter.ShortcutAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.CollectionSheetDialog;
import rk.android.app.shortcutmaker.activities.shortcut.shortcut.ShortcutSetup;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.features.DatabaseUtils;
import rk.android.app.shortcutmaker.utils.intent.LaunchUtils;
import rk.android.app.shortcutmaker.utils.popup.PopupUtils;
import rk.android.app.shortcutmaker.utils.share.ShareUtils;

public class HistoryActivity extends ListActivity implements ListActivity.OnActivity {

    /**
     * This default is replaced by the bundle extra before anything reads it.
     */
    String collection = "collection.history";
    String collectionName = "";
    String collectionId = "";
    ShortcutDao shortcutDao;
    ShortcutAdapter adapter;
    ActivityResultLauncher<Intent> backupResult, restoreResult;

    @Override
    public void onActivityCreate() {
        if (bundle != null && bundle.containsKey("extra.collection.name")) {
            collection = bundle.getString("extra.collection.name");
        }

        shortcutDao = ShortcutDatabase.getDatabase(context).shortcutDao();

        // Only these two values are mapped. Any other value leaves both collectionName and
        // collectionId empty, so the toolbar title is blank and a backup file would be named just
        // ".collection".
        if (collection.equals("collection.history")) {
            collectionName = getString(R.string.shortcut_history);
            collectionId = "collection.history";
        }
        else if (collection.equals("collection.favourite")) {
            collectionName = getString(R.string.shortcut_fav);
            collectionId = "collection.favourite";
        }

        binding.listPreview.setToolbarTitle(collectionName);

        // Writes this collection to the file picked by the user
        backupResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Uri uri = result.getData().getData();

                if (uri != null) {
                    Collection collectionData = new Collection();
                    collectionData.name = collectionName;
                    collectionData.collectionId = collectionId;
                    // The shortcut IDs are read from the DAO when the file comes back, so the
                    // backup reflects the database at that moment, not the adapter's list.
                    collectionData.shortcuts = shortcutDao.getShortcutIdsByCollection(collection).toArray(new String[0]);

                    ShareUtils.backupCollection(this, uri, collectionData, shortcutDao);
                }
            }
        });

        adapter = new ShortcutAdapter(context);

        adapter.setListener(new ShortcutAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Shortcut shortcut = adapter.getItem(position);
                createShortcut(shortcut);
            }

            @Override
            public void onMoreClick(View view, int position) {
                Shortcut shortcut = adapter.getItem(position);

                // Popup items are recognised by their type string, and the window is dismissed
                // after any item is handled.
                PopupUtils.showPopUp(context, "", 188, PopupUtils.getShortcutList(context), view, (window, item, layoutPosition) -> {

                    if ("pop.item1".equals(item.type)) {
                        LaunchUtils.launchUri(context, shortcut.intent);
                    }

                    if ("pop.item2".equals(item.type)) {
                        createShortcut(shortcut);
                    }

                    if ("pop.item3".equals(item.type)) {
                        ShareUtils.shareShortcut(context, shortcut);
                    }

                    if ("pop.item4".equals(item.type)) {
                        MaterialDialogs.showConfirmationDialog(context, getString(R.string.collection_dialog_delete_title, shortcut.name), getString(R.string.collection_delete_info), () -> {
                            // The removal callback may not run on the UI thread, so the adapter is
                            // updated through runOnUiThread. It uses the position captured when
                            // the popup was opened.
                            DatabaseUtils.remove(context, shortcut, () -> {
                                runOnUiThread(() -> {
                                    adapter.remove(shortcut, position);
                                    adapter.notifyItemRemoved(position);
                                });
                            });
                        });
                    }

                    if ("pop.item5".equals(item.type)) {
                        // The lambda parameter named collection hides the field. Inside, it refers
                        // to the Collection the user picked, not this screen's collection ID.
                        CollectionSheetDialog dialog = new CollectionSheetDialog(context, collection -> {
                            DatabaseUtils.saveShortcutToCollection(context, shortcut, collection);
                            Toast.makeText(context, getString(R.string.collection_shortcut_added, shortcut.name, collection.name), Toast.LENGTH_SHORT).show();
                        }, getString(R.string.collection_add_to), "sheet.collection");

                        dialog.show(getSupportFragmentManager(), "sheet.collection");
                    }

                    if ("pop.item6".equals(item.type)) {
                        // A null result from addToHome triggers the error toast.
                        if (new ShortcutSetup(context, shortcut).addToHome(false) == null)
                            Toast.makeText(context, getString(R.string.error_no_app), Toast.LENGTH_SHORT).show();
                    }

                    window.dismiss();
                });
            }
        });

        binding.listPreview.setSearchView(adapter.getFilter());
        binding.listPreview.recyclerView.setAdapter(adapter);

        // Imports shortcuts from the file picked by the user
        restoreResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Uri uri = result.getData().getData();

                if (uri != null) {
                    // Imports into this screen's collection and passes loadData as the completion
                    // step, so the list reloads afterwards.
                    ShareUtils.importFromFile(this, uri, shortcutDao, collection, this::loadData);
                }
            }
        });
    }

    @Override
    public void onActivityResume() {
        // Data is reloaded only when the adapter is empty, so returning to this screen keeps the
        // current list. The refresh action and onRefresh reload it explicitly.
        if (adapter.isEmpty()) {
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent result) {}

    @Override
    public void onCreateMenu(Menu menu) {
        // Clear, backup, restore and share become visible only when the list is not shown in
        // widget mode.
        if (!isWidget) {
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
        }

        if (id == R.id.action_clear) {
            MaterialDialogs.showConfirmationDialog(context, getString(R.string.collection_dialog_delete_title, collectionName), getString(R.string.collection_delete_info), () -> {
                // Runs only after the user confirms the dialog.
                clearCollectionFromShortcuts(shortcutDao, collection);
            });
        }

        if (id == R.id.action_backup) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/octet-stream");

            // Every character other than an ASCII letter or digit becomes an underscore, so a name
            // like "My Fav!" is suggested as "My_Fav_.collection".
            String fileName = collectionName.replaceAll("[^a-zA-Z0-9]", "_") + ".collection";
            intent.putExtra(Intent.EXTRA_TITLE, fileName);

            backupResult.launch(intent);
            return;
        }

        if (id == R.id.action_share) {
            Collection collectionData = new Collection();
            collectionData.name = collectionName;
            collectionData.collectionId = collectionId;
            collectionData.shortcuts = shortcutDao.getShortcutIdsByCollection(collection).toArray(new String[0]);

            ShareUtils.shareCollection(context, collectionData, shortcutDao);
            return;
        }

        if (id == R.id.action_restore) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any file type can be picked here, and nothing in this screen checks for the
            // .collection extension.
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            restoreResult.launch(Intent.createChooser(intent, "Select .collection file"));
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData() {
        binding.listPreview.showLoadingScreen();
        // The list is cleared first, so it stays empty behind the loading screen until the query
        // finishes.
        adapter.clearList();

        new Thread(() -> {
            try {
                List<Shortcut> shortcuts = shortcutDao.getShortcutsByCollection(collection);

                runOnUiThread(() -> {
                    // A null result leaves the adapter empty, but the loading screen is still
                    // hidden.
                    if (shortcuts != null) {
                        adapter.setDataList(shortcuts);
                    }
                    binding.listPreview.hideLoadingScreen();
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> binding.listPreview.hideLoadingScreen());
            }
        }).start();
    }

    /**
     * First deletes the shortcuts that belong only to this collection, then removes this
     * collection's tag from the remaining ones, shows a toast and reloads.
     */
    public void clearCollectionFromShortcuts(ShortcutDao shortcutDao, String collection) {
        shortcutDao.deleteShortcutsExclusivelyInCollection(collection);
        shortcutDao.removeCollectionTagFromShortcuts(collection);
        Toast.makeText(context, getString(R.string.collection_deleted, collectionName), Toast.LENGTH_SHORT).show();
        loadData();
    }
}
