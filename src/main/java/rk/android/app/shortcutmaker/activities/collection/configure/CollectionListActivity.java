/*
 * Lists the stored shortcut collections and lets the user open, rename, share, back up, restore or
 * delete them, or turn one into a shortcut. The base ListActivity drives the screen through the
 * OnActivity callbacks. onActivityCreate wires up the adapter, the click listener and two result
 * launchers. onActivityResume, onRefresh and the refresh menu item all rebuild the list through
 * loadData. When isWidget is set, the add button is hidden and taps produce a shortcut or a
 * preview result instead of normal browsing. pendingBackupCollection carries the chosen collection
 * from the popup menu to the document picker's callback.
 */
package rk.android.app.shortcutmaker.activities.collection.configure;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.collection.adapter.CollectionAdapter;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.features.DatabaseUtils;
import rk.android.app.shortcutmaker.utils.popup.PopupUtils;
import rk.android.app.shortcutmaker.utils.share.ShareUtils;

public class CollectionListActivity extends ListActivity implements ListActivity.OnActivity {
    ShortcutDao shortcutDao;
    CollectionAdapter adapter;
    ActivityResultLauncher<Intent> backupResult;
    ActivityResultLauncher<Intent> restoreResult;
    /**
     * Set when the backup item is chosen and read only by the backupResult callback; nothing in
     * this class resets it afterwards.
     */
    Collection pendingBackupCollection;

    @Override
    public void onActivityCreate() {
        shortcutDao = ShortcutDatabase.getDatabase(context).shortcutDao();
        binding.lyAdd.setVisibility(isWidget ? View.GONE : View.VISIBLE);
        backupResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled picker, a missing Uri or no pending collection means nothing is written.
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Uri uri = result.getData().getData();
                if (uri != null && pendingBackupCollection != null) {
                    ShareUtils.backupCollection(this, uri, pendingBackupCollection, shortcutDao);
                }
            }
        });
        adapter = new CollectionAdapter(context, isWidget);
        binding.listPreview.setToolbarTitle(getString(R.string.shortcut_folders));
        binding.listPreview.setSearchView(adapter.getFilter());
        binding.listPreview.recyclerView.setAdapter(adapter);
        adapter.setListener(new CollectionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Outside widget mode a tap opens the preview; in widget mode it builds a
                // collection shortcut directly from all of the collection's shortcuts.
                if (!isWidget) {
                    startCollectionPreview(adapter.getItem(position));
                } else {
                    Collection collection = adapter.getItem(position);
                    createShortcut(ShortcutUtils.getCollectionShortcut(context, collection, collection.getAllShortcuts(shortcutDao)));
                }
            }

            @Override
            public void onAddShortcut(int position) {
                Collection collection = adapter.getItem(position);
                createShortcut(ShortcutUtils.getCollectionShortcut(context, collection, collection.getAllShortcuts(shortcutDao)));
            }

            @Override
            public void onMore(View view, int position) {
                Collection collection = adapter.getItem(position);
                // Item types map to actions: item1 renames, item2 shares, item3 backs up and item4
                // deletes. The popup is dismissed after any choice, including an unmatched one.
                PopupUtils.showPopUp(context, "", 180, PopupUtils.getCollectionList(context), view, (instance, item, pos) -> {
                    if ("pop.item1".equals(item.type))
                        MaterialDialogs.showEditDialog(context, getString(R.string.collection_edit), collection.name, e -> {
                            // Only a null dialog result falls back to the untitled name; an empty
                            // string is stored as is. The row is saved, and only that position is
                            // redrawn.
                            collection.name = e == null ? getString(R.string.collection_untitled) : e;
                            DatabaseUtils.save(context, collection);
                            adapter.notifyItemChanged(position);
                        }, MaterialDialogs.DIALOG_EDIT);
                    if ("pop.item2".equals(item.type))
                        ShareUtils.shareCollection(context, collection, shortcutDao);
                    if ("pop.item3".equals(item.type)) {
                        pendingBackupCollection = collection;
                        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType("application/octet-stream");
                        // Each character outside a-z, A-Z and 0-9 becomes an underscore, so "My
                        // Apps!" is suggested as "My_Apps_.collection".
                        String fileName = collection.name.replaceAll("[^a-zA-Z0-9]", "_") + ".collection";
                        intent.putExtra(Intent.EXTRA_TITLE, fileName);
                        backupResult.launch(intent);
                    }
                    if ("pop.item4".equals(item.type))
                        MaterialDialogs.showConfirmationDialog(context, getString(R.string.collection_dialog_delete_title, collection.name), getString(R.string.collection_delete_info), () -> deleteCollection(collection, position));
                    instance.dismiss();
                });
            }

            @Override
            public void onAddWidget(int position) {
                Collection collection = adapter.getItem(position);
                createShortcut(ShortcutUtils.getCollectionShortcut(context, collection, collection.getAllShortcuts(shortcutDao)));
            }
        });
        // A fresh Collection is passed, so the preview receives whatever collectionId a new
        // instance starts with.
        binding.add.setOnClickListener(v -> startCollectionPreview(new Collection()));
        restoreResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Uri uri = result.getData().getData();
                        if (uri != null) {
                            // loadData is passed as the completion callback, so imported
                            // collections appear once the import finishes.
                            ShareUtils.importFromFile(this, uri, shortcutDao, "", this::loadData);
                        }
                    }
                }
        );
    }

    public void startCollectionPreview(Collection collection) {
        Bundle bundle = ActivityOptions.makeCustomAnimation(
                context,
                R.anim.slide_in_right,
                R.anim.slide_out_left
        ).toBundle();
        Intent intent = new Intent(context, CollectionPreviewActivity.class)
                .putExtra("extra.collection.id", collection.collectionId)
                .putExtra("extra.is.widget", isWidget);
        // Widget mode launches the preview through shortcutResult so that its result can come
        // back. Otherwise the preview opens with the slide animations, and the bundle is unused in
        // widget mode.
        if (isWidget)
            shortcutResult.launch(intent);
        else startActivity(intent, bundle);
    }

    /**
     * Results on this screen arrive through the registered launchers, so this hook has nothing to
     * do.
     */
    @Override
    public void onActivityResult(int requestCode, Intent data) {}

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onActivityResume() {
        loadData();
    }

    @Override
    public void onCreateMenu(Menu menu) {
        // Restore is switched on here because only this screen handles action_restore.
        menu.findItem(R.id.action_restore).setVisible(true);
    }

    @Override
    public void onOptionsItemSelected(int itemId) {
        if (itemId == R.id.action_refresh) {
            loadData();
        } else if (itemId == R.id.action_restore) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            restoreResult.launch(Intent.createChooser(intent, "Select .collection file"));
        }
    }

    public void deleteCollection(Collection collection, int position) {
        // The removal callback is wrapped in runOnUiThread before it touches the adapter or shows
        // the toast. The removed row is the position captured when the popup opened.
        DatabaseUtils.remove(context, collection, () -> runOnUiThread(() -> {
            adapter.remove(position);
            Toast.makeText(context, getString(R.string.collection_deleted, collection.name), Toast.LENGTH_SHORT).show();
        }));
    }

    public void loadData() {
        // Runs on the calling thread: the list is cleared, refilled from getAllCollections and
        // then handed to setSearchList, so filtering works on the fresh data. The loading screen
        // is shown and hidden within this same call.
        binding.listPreview.showLoadingScreen();
        adapter.clearList();
        ShortcutDatabase database = ShortcutDatabase.getDatabase(context);
        adapter.setDataList(database.shortcutDao().getAllCollections());
        adapter.setSearchList();
        binding.listPreview.hideLoadingScreen();
    }
}
