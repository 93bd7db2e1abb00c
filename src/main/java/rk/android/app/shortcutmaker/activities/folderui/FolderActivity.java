/*
 * Browses a Storage Access Framework document tree whose URI string arrives in EXTRA_STREAM,
 * showing one folder's children at a time in a FilesAdapter. Opening a folder pushes the current
 * folder onto pathHistory before moving. finish() is overridden to pop back one level, so back
 * navigation climbs the tree and only closes at the root. loadData queries the provider on a
 * background thread; only the thread still held in currentLoadThread may change the UI, so a fast
 * second navigation discards the first result. A long press offers open, share, rename, delete and
 * shortcut creation, and each change reloads the folder.
 */
package rk.android.app.shortcutmaker.activities.folderui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.Menu;

import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.folderui.adapter.FileObject;
import rk.android.app.shortcutmaker.activities.folderui.adapter.FilesAdapter;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.features.FileUtils;
import rk.android.app.shortcutmaker.utils.intent.LaunchUtils;
import rk.android.app.shortcutmaker.utils.popup.PopupUtils;

public class FolderActivity extends ListActivity
        implements ListActivity.OnActivity {

    /**
     * rootTreeUri stays fixed and anchors every document URI built below. currentFolderUri moves
     * as the user navigates and starts equal to the root.
     */
    Uri rootTreeUri, currentFolderUri;
    FilesAdapter adapter;
    /**
     * Holds the folders above the current one; finish() pops it to go up one level.
     */
    Stack<Uri> pathHistory = new Stack<>();
    /**
     * Loaded from preferences; any value other than 1 to 5 falls into the A-Z default branch of
     * the comparator in loadData.
     */
    int currentSortIndex = 0; // 0=Name A-Z, 1=Name Z-A, 2=Date New-Old, 3=Date Old-New, 4=Size Large-Small, 5=Small-Large
    /**
     * Besides being interrupted, this reference serves as a token: posted UI updates check that
     * their thread is still this one.
     */
    private Thread currentLoadThread;

    @Override
    public void onActivityCreate() {
        currentSortIndex = preferenceManager.getFolderUISort();
        binding.listPreview.setPadding(0);
        // Back first closes an open search; otherwise it calls the overridden finish(), which goes
        // up a folder before it closes anything.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (binding.listPreview.searchView.isSearchOpen())
                    binding.listPreview.searchView.closeSearch();
                else
                    finish();
            }
        });

        // Root and current folder both start at the passed tree URI.
        if (bundle != null) {
            String uriString = bundle.getString(Intent.EXTRA_STREAM);
            if (uriString != null) rootTreeUri = currentFolderUri = Uri.parse(uriString);
        }

        if (currentFolderUri != null) {
            adapter = new FilesAdapter(context);

            binding.listPreview.setSearchView(adapter.getFilter());
            binding.listPreview.recyclerView.setAdapter(adapter);

            // A folder tap records the current folder and reloads for the child. A file opens
            // through ACTION_VIEW with a read grant on its URI.
            adapter.setListener((v, position) -> {
                FileObject item = adapter.getItem(position);
                if (item.isDirectory()) {
                    pathHistory.push(currentFolderUri);
                    currentFolderUri = item.getUri();
                    loadData();
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setData(item.getUri())
                            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LaunchUtils.launchIntent(context, intent);
                }
            });
            adapter.setLongListener((v, position) -> {
                FileObject item = adapter.getItem(position);

                // The popup list depends on whether the item is a folder or a file, and the chosen
                // entry is matched by its type string.
                PopupUtils.showPopUp(context, "", 180, item.isDirectory ? PopupUtils.getFolderUIPopupList(context) : PopupUtils.getFileUIPopupList(context), v, (window, popItem, pos) -> {
                    if ("pop.item1".equals(popItem.type))
                        adapter.listener.onItemClick(v, position);

                    if ("pop.item2".equals(popItem.type))
                        FileUtils.shareFile(context, item.getUri(), item.getMime());

                    if ("pop.item3".equals(popItem.type)) {
                        // A rename runs only for a non-empty name that differs from the old one.
                        // Provider errors are swallowed, and the list reloads only when a new URI
                        // comes back.
                        MaterialDialogs.showEditDialog(context, getString(R.string.folder_ui_rename), item.getName(), s -> {
                            if (s != null && !s.isEmpty() && !s.equals(item.getName())) {
                                try {
                                    Uri newUri = DocumentsContract.renameDocument(getContentResolver(), item.getUri(), s);
                                    if (newUri != null) loadData();
                                } catch (Exception ignored) {}
                            }
                        }, MaterialDialogs.DIALOG_EDIT);
                    }

                    if ("pop.item4".equals(popItem.type)) {
                        // Deletion waits for confirmation, and the list reloads only if the
                        // provider reports success.
                        MaterialDialogs.showConfirmationDialog(context, getString(R.string.folder_ui_delete, item.getName()), getString(R.string.folder_ui_delete_info), () -> {
                            try {
                                boolean deleted = DocumentsContract.deleteDocument(getContentResolver(), item.getUri());
                                if (deleted) loadData();
                            } catch (Exception ignored) {}
                        });
                    }

                    // The persistable grant lets the shortcut reach the document after a restart.
                    // Files ask for write as well as read, folders for read only. A refused grant
                    // is ignored and the shortcut is still created.
                    if ("pop.item5".equals(popItem.type)) {
                        Uri uri = item.getUri();
                        try {
                            int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                            if (!item.isDirectory) takeFlags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

                            context.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                        } catch (SecurityException ignored) {}

                        if (item.isDirectory)
                            createShortcut(ShortcutUtils.getFolderShortcut(context, uri));
                        else
                            createShortcut(ShortcutUtils.getFileShortcut(context, uri));
                    }

                    // Runs after any entry, so the popup always closes.
                    window.dismiss();
                });
            });
        } else finish();
    }

    @Override
    public void onCreateMenu(Menu menu) {
        menu.findItem(R.id.action_sort).setVisible(true);
        menu.findItem(R.id.action_folder_new).setVisible(true);
    }

    @Override
    public void onOptionsItemSelected(int itemId) {
        if (itemId == R.id.action_sort) {
            String[] sortOptions = getResources().getStringArray(R.array.folder_sort_options);
            // The new choice is saved to preferences before the reload, so it also applies the
            // next time this screen opens.
            MaterialDialogs.showSingleChoiceDialog(context, getString(R.string.menu_sort), sortOptions, currentSortIndex, position -> {
                currentSortIndex = position;
                preferenceManager.setFolderUISort(currentSortIndex);
                loadData();
            });
        }
        else if (itemId == R.id.action_refresh) {
            loadData();
        }
        else if (itemId == R.id.action_folder_new) {
            MaterialDialogs.showEditDialog(context, getString(R.string.folder_ui_create_folder), "New Folder", s -> {
                if (s != null && !s.isEmpty()) {
                    try {
                        // Uses the same id derivation as loadData, so the folder is created inside
                        // whatever folder is shown, whether it is the root or a child.
                        String currentDocId = DocumentsContract.isDocumentUri(context, currentFolderUri) ?
                                DocumentsContract.getDocumentId(currentFolderUri) : DocumentsContract.getTreeDocumentId(currentFolderUri);
                        Uri currentDocUri = DocumentsContract.buildDocumentUriUsingTree(rootTreeUri, currentDocId);
                        Uri newFolder = DocumentsContract.createDocument(getContentResolver(), currentDocUri, DocumentsContract.Document.MIME_TYPE_DIR, s);
                        if (newFolder != null) loadData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, MaterialDialogs.DIALOG_NEW_FOLDER);

        }
    }

    @Override
    public void onActivityResume() {
        // Reloads on resume only when nothing is listed yet. adapter is null when no URI was
        // given.
        if (adapter != null && adapter.isEmpty())
            loadData();
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {}

    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData() {
        // Does nothing until a tree URI has been set.
        if (currentFolderUri == null || rootTreeUri == null) return;

        // interrupt only takes effect at the check inside the row loop. An older thread past that
        // point can still post, which is why the posts compare themselves with currentLoadThread.
        if (currentLoadThread != null && currentLoadThread.isAlive())
            currentLoadThread.interrupt();

        // At the root, going up means closing, so the close icon is shown; deeper folders show a
        // back arrow.
        if (rootTreeUri.equals(currentFolderUri))
            binding.listPreview.setToolbarIcon(R.drawable.menu_close);
        else binding.listPreview.setToolbarIcon(R.drawable.menu_back);

        binding.listPreview.showLoadingScreen();
        adapter.clearList();

        currentLoadThread = new Thread(() -> {
            Thread self = Thread.currentThread();
            try {
                // The root is a tree URI, while folders reached by tapping are document URIs built
                // from the tree, so the id is read in the way that matches each kind.
                String docId = DocumentsContract.isDocumentUri(context, currentFolderUri) ?
                        DocumentsContract.getDocumentId(currentFolderUri) : DocumentsContract.getTreeDocumentId(currentFolderUri);

                Uri docUri = DocumentsContract.buildDocumentUriUsingTree(rootTreeUri, docId);

                // A separate single-column query fetches the folder's display name for the toolbar
                // title.
                try (Cursor cursor = getContentResolver().query(docUri, new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        String title = cursor.getString(0);
                        runOnUiThread(() -> {
                            if (self == currentLoadThread) binding.listPreview.setToolbarTitle(title);
                        });
                    }
                }

                Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootTreeUri, docId);
                List<FileObject> fileObjects = new ArrayList<>();

                try (
                        Cursor childCursor = getContentResolver().query(childrenUri,
                                new String[]{
                                        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                                        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                                        DocumentsContract.Document.COLUMN_MIME_TYPE,
                                        DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                                        DocumentsContract.Document.COLUMN_SIZE
                                },
                                null,
                                null,
                                null
                        )
                ) {
                    if (childCursor != null) {
                        int idIndex = childCursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
                        int nameIndex = childCursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                        int mimeIndex = childCursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE);
                        int dateIndex = childCursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
                        int sizeIndex = childCursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_SIZE);

                        while (childCursor.moveToNext()) {
                            // Thread.interrupted clears the flag and the thread returns without
                            // posting, leaving the loading screen to the newer load.
                            if (Thread.interrupted()) return;

                            String childDocId = childCursor.getString(idIndex);
                            String name = childCursor.getString(nameIndex);
                            String mime = childCursor.getString(mimeIndex);
                            long date = childCursor.getLong(dateIndex);
                            long size = childCursor.getLong(sizeIndex);

                            Uri childDocUri = DocumentsContract.buildDocumentUriUsingTree(rootTreeUri, childDocId);
                            FileObject fileObj = new FileObject(name, childDocUri, mime, date, size);

                            // Costs one extra provider query for each folder in the listing.
                            if (fileObj.isDirectory())
                                fileObj.itemCount = getChildCount(rootTreeUri, childDocId);

                            fileObjects.add(fileObj);
                        }
                    }
                }

                // Folders always come before files whatever the sort. For example, with sort 2 a
                // folder modified last year still comes before a file modified today; only items
                // of the same kind are ordered by the chosen key.
                fileObjects.sort((o1, o2) -> {
                    if (o1.isDirectory() && !o2.isDirectory()) return -1;
                    if (!o1.isDirectory() && o2.isDirectory()) return 1;

                    switch (currentSortIndex) {
                        case 1: return o2.getName().compareToIgnoreCase(o1.getName()); // Z-A
                        case 2: return Long.compare(o2.lastModified(), o1.lastModified()); // New
                        case 3: return Long.compare(o1.lastModified(), o2.lastModified()); // Old
                        case 4: return Long.compare(o2.length(), o1.length()); // Large
                        case 5: return Long.compare(o1.length(), o2.length()); // Small
                        default: return o1.getName().compareToIgnoreCase(o2.getName()); // A-Z
                    }
                });

                runOnUiThread(() -> {
                    // A newer load has replaced this one, so its rows are dropped instead of being
                    // mixed into the list.
                    if (self != currentLoadThread) return;
                    for (FileObject file : fileObjects)
                        adapter.addItem(file);

                    binding.listPreview.hideLoadingScreen();
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> binding.listPreview.hideLoadingScreen());
            }
        });
        currentLoadThread.start();
    }

    // Counts the children of a document, 0 on failure
    private int getChildCount(Uri rootUri, String documentId) {
        try {
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, documentId);
            // Each returned row is one child document; a null cursor counts as zero.
            try (Cursor cursor = getContentResolver().query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
                return cursor != null ? cursor.getCount() : 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void finish() {
        // The back handler and the missing-URI path both land here. With history left, this moves
        // up one folder and reloads instead of closing.
        if (!pathHistory.isEmpty()) {
            currentFolderUri = pathHistory.pop();
            loadData();
        }
        else super.finish();
    }
}
