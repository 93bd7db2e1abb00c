/*
 * Robolectric tests for the collection list screen, reached as a user would, through
 * HomeActivity's collection button. The clickMore helper opens the overflow popup of the first row
 * and taps an entry; positions 1, 2 and 3 act as share, back up to a document and delete. In the
 * first test the bytes captured from a backup are fed back through restore, so a deleted
 * collection and its shortcuts return from the file. The third test restores a Java-serialised
 * CollectionObject and checks the stored Collection built from it. The database is reset before
 * and after every test.
 */
package rk.android.app.shortcutmaker.activities.collection.configure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.installApp;
import static rk.android.app.shortcutmaker.TestSupport.layout;
import static rk.android.app.shortcutmaker.TestSupport.pressDialogButton;
import static rk.android.app.shortcutmaker.TestSupport.resetDatabase;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.collection.CollectionBottomSheetActivity;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

@RunWith(RobolectricTestRunner.class)
public class CollectionListTest {

    private Context context;
    private ShortcutDao dao;

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        context = RuntimeEnvironment.getApplication();
        dao = ShortcutDatabase.getDatabase(context).shortcutDao();
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    @Test
    public void collectionIsSharedBackedUpDeletedAndRestored() throws Exception {
        Collection collection = new Collection();
        // The space and the '!' each become '_' in the file name, so "My Apps!" is shared and
        // backed up as "My_Apps_.collection".
        collection.name = "My Apps!";
        // Both shortcuts list this collection; later the test expects deleting the collection to
        // remove shortcut a as well.
        Shortcut a = saveShortcut("Alpha", "com.example.alpha", collection);
        Shortcut b = saveShortcut("Beta", "com.example.beta", collection);
        collection.shortcuts = new String[]{a.shortcutId, b.shortcutId};
        dao.insertCollection(collection);
        CollectionListActivity list = open();
        RecyclerView rows = list.binding.listPreview.recyclerView;
        assertEquals(1, rows.getAdapter().getItemCount());

        clickMore(rows, 1);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        // The chooser wraps the send intent, and that inner intent carries the shared file's uri
        // as EXTRA_STREAM.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("My_Apps_.collection", shared.getLastPathSegment());
        // Only the first line is read; the backup is compared against it, so share and backup must
        // write the same single-line text.
        String sharedJson = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(shared))).readLine();

        clickMore(rows, 2);
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());
        assertEquals("My_Apps_.collection", pick.intent.getStringExtra(Intent.EXTRA_TITLE));
        // The document uri is made up; registering an output stream for it captures into memory
        // whatever the activity writes there.
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMy_Apps_.collection");
        ByteArrayOutputStream backup = new ByteArrayOutputStream();
        shadowOf(context.getContentResolver()).registerOutputStream(document, backup);
        // The pending create-document request is answered with RESULT_OK and the chosen uri, which
        // triggers the write into backup.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals(sharedJson, backup.toString("UTF-8"));

        clickMore(rows, 3);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The delete is confirmed through the dialog; the test waits for the row to disappear
        // instead of asserting at once.
        waitFor(() -> dao.getCollectionById(collection.collectionId) == null);
        assertNull(dao.getShortcutById(a.shortcutId));
        waitFor(() -> rows.getAdapter().getItemCount() == 0);

        // The captured backup bytes are served back as the content of the same document.
        restore(list, document, backup.toByteArray());
        // The import toast counts both member shortcuts and the one collection.
        waitFor(() -> "Imported 2 Shortcut(s) with 1 Collection successfully.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> dao.getCollectionById(collection.collectionId) != null);
        // The list is reloaded through the refresh menu before the row count is checked.
        shadowOf(list).clickMenuItem(R.id.action_refresh);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Restoring keeps the stored member order a, b.
        assertArrayEquals(new String[]{a.shortcutId, b.shortcutId}, dao.getCollectionById(collection.collectionId).shortcuts);
        waitFor(() -> dao.getShortcutById(b.shortcutId) != null);
        assertEquals("Beta", dao.getShortcutById(b.shortcutId).name);
    }

    @Test
    public void deletingAfterClosingSearchRemovesOnlyThatCollection() {
        Collection work = new Collection();
        work.name = "Work";
        dao.insertCollection(work);
        Collection games = new Collection();
        games.name = "Games";
        dao.insertCollection(games);
        CollectionListActivity list = open();
        RecyclerView rows = list.binding.listPreview.recyclerView;
        assertEquals(2, rows.getAdapter().getItemCount());
        // The order of the two rows is not fixed here, so the name at position 0 is recorded; that
        // row is the one deleted later.
        String first = list.adapter.getItem(0).name;

        // closing the search filters with an empty query
        list.binding.listPreview.searchView.showSearch(false);
        list.binding.listPreview.searchView.closeSearch();
        // Idling the main looper runs work posted by the search close before the popup is used.
        shadowOf(Looper.getMainLooper()).idle();
        clickMore(rows, 3);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> dao.getAllCollections().size() == 1);
        // Waiting for a toast makes sure the delete has been handled before the adapter is
        // checked.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(dao.getAllCollections().get(0).name, list.adapter.getItem(0).name);
        // Exactly the other collection must remain, for example "Games" if "Work" was at position
        // 0.
        assertEquals(first.equals("Work") ? "Games" : "Work", list.adapter.getItem(0).name);
    }

    @Test
    public void olderSerialisedCollectionIsRestoredIntoRoom() throws Exception {
        installApp("com.example.legacy");
        ShortcutObj item = new ShortcutObj();
        item.name = "Legacy";
        // The item's URI is the launch intent of the package installed above, so it resolves after
        // restore.
        item.URI = context.getPackageManager().getLaunchIntentForPackage("com.example.legacy").toUri(0);
        CollectionObject old = new CollectionObject();
        old.name = "Old set";
        // The old format marks a collection by an intent with the COLLECTION action in its
        // shortcut URI.
        old.shortcut.URI = new Intent("shortcutmaker.intent.action.COLLECTION").toUri(0);
        old.shortcuts.add(item);
        // Both ids are taken before serialising; the test later looks up the restored rows by
        // these same ids.
        String id = old.shortcut.getUUIDIdentifier();
        String itemId = item.getUUIDIdentifier();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream, so the serialised bytes are complete before
        // toByteArray is called.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(old);
        }
        CollectionListActivity list = open();

        restore(list, Uri.parse("content://com.android.externalstorage.documents/document/primary%3AOld"), bytes.toByteArray());
        waitFor(() -> list.binding.listPreview.recyclerView.getAdapter().getItemCount() == 1);
        // An old-format file reports collections only, "1 Collection(s)", with no shortcut count.
        assertEquals("Imported 1 Collection(s) successfully.", ShadowToast.getTextOfLatestToast());
        Collection restored = dao.getCollectionById(id);
        assertEquals("Old set", restored.name);
        // A restored old collection gets the default icon pack, and its uri opens the bottom sheet
        // with the old id as extra.collection.id.
        assertEquals("icon.pack.default", restored.iconPackage);
        Intent opens = Intent.parseUri(restored.uri, 0);
        assertEquals(CollectionBottomSheetActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(id, opens.getStringExtra("extra.collection.id"));
        assertArrayEquals(new String[]{itemId}, restored.shortcuts);
        waitFor(() -> dao.getShortcutById(itemId) != null);
        assertEquals("Legacy", dao.getShortcutById(itemId).name);
    }

    /**
     * Goes through HomeActivity so that the list is started with the exact intent Home sends.
     */
    private CollectionListActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.collection).performClick();
        return Robolectric.buildActivity(CollectionListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * The input stream is registered before the result is delivered, because delivering the result
     * makes the activity open and read the document; the supplier makes a new stream for each
     * open.
     */
    private void restore(CollectionListActivity list, Uri document, byte[] content) {
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(content));
        shadowOf(list).clickMenuItem(R.id.action_restore);
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));
    }

    private Shortcut saveShortcut(String name, String packageName, Collection collection) {
        installApp(packageName);
        Shortcut shortcut = new Shortcut("0", name, name, packageName, null,
                context.getPackageManager().getLaunchIntentForPackage(packageName).toUri(0), "shortcut.app");
        // Links the shortcut to the collection before it is stored.
        shortcut.collections = new String[]{collection.collectionId};
        dao.insert(shortcut);
        return shortcut;
    }

    /**
     * Lays out the list so that row 0 has a view holder, taps its expand button, then lays out the
     * popup's own list and taps the entry at popupItem. The last idle runs whatever the tap posted
     * to the main looper.
     */
    private static void clickMore(RecyclerView rows, int popupItem) {
        layout(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expand).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.list);
        layout(items);
        items.findViewHolderForAdapterPosition(popupItem).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
