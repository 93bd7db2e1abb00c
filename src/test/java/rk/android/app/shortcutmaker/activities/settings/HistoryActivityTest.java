/*
 * Robolectric tests for the screen that lists stored shortcuts, opened from the home screen's
 * history or favourites button. Each test starts from a reset database, seeds rows through the
 * shared dao with chosen timestamps and collections, then drives the list, its per-row popup menu
 * and the toolbar menu. Popup actions are chosen by position: 0 launches, 2 shares, 3 deletes, 4
 * adds to a collection and 5 pins, so reordering the popup breaks these tests. File pickers are
 * answered by registering content URIs on the shadow ContentResolver and feeding them back as
 * activity results.
 */
package rk.android.app.shortcutmaker.activities.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.clickItem;
import static rk.android.app.shortcutmaker.TestSupport.installApp;
import static rk.android.app.shortcutmaker.TestSupport.layout;
import static rk.android.app.shortcutmaker.TestSupport.pressDialogButton;
import static rk.android.app.shortcutmaker.TestSupport.resetDatabase;
import static rk.android.app.shortcutmaker.TestSupport.sheetList;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;
import static rk.android.app.shortcutmaker.TestSupport.waitForToast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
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

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private Context context;
    private ShortcutDao dao;

    @Before
    public void setUp() throws Exception {
        // Resetting before each test as well means a test never sees rows left by an earlier
        // class.
        resetDatabase();
        context = RuntimeEnvironment.getApplication();
        // Every helper and assertion reads through this dao, so inserts made by the tests and
        // writes made by the screen meet in the same database.
        dao = ShortcutDatabase.getDatabase(context).shortcutDao();
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    @Test
    public void historyListsNewestFirstTapRecreatesAndPopupActs() throws Exception {
        // Timestamps 1000, 2000 and 3000 put Newest at position 0, Mid at 1 and Old at 2 when the
        // list is sorted newest first.
        Shortcut old = saveShortcut("Old", "com.example.old", 1000, "collection.history");
        Shortcut mid = saveShortcut("Mid", "com.example.mid", 2000, "collection.history");
        Shortcut newest = saveShortcut("Newest", "com.example.newest", 3000, "collection.history");
        // A user collection that the add-to-collection step later targets through its
        // collectionId.
        Collection work = new Collection();
        work.name = "Work";
        dao.insertCollection(work);

        HistoryActivity history = open(R.id.history);
        RecyclerView list = history.binding.listPreview.recyclerView;
        // Checks both ends of the list, which proves the descending timestamp order.
        assertEquals("Newest", history.adapter.getItem(0).name);
        assertEquals("Old", history.adapter.getItem(2).name);

        // Tapping row 0 reopens Newest in the editor, and the Shortcut travels as the
        // "extra.shortcut" parcelable.
        clickItem(list, 0);
        Intent editor = shadowOf(history).getNextStartedActivity();
        assertEquals(ShortcutActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(newest.shortcutId, ((Shortcut) editor.getParcelableExtra("extra.shortcut")).shortcutId);

        // Popup item 0 on row 2 (Old) launches the stored app's launch activity.
        clickMore(list, 2, 0);
        assertEquals(new ComponentName("com.example.old", "com.example.old.Main"),
                shadowOf(history).getNextStartedActivity().getComponent());

        // Popup item 2 on row 1 (Mid) shares. The chooser wraps the real intent, whose
        // EXTRA_STREAM is a FileProvider URI under packageName + ".provider" named after the
        // shortcut.
        clickMore(list, 1, 2);
        Intent chooser = shadowOf(history).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(context.getPackageName() + ".provider", shared.getAuthority());
        assertEquals("Mid.shortcut", shared.getLastPathSegment());
        // The shared file's first line is the shortcut JSON, and parsing it back yields Mid's id.
        String json = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(shared))).readLine();
        assertEquals(mid.shortcutId, Shortcut.fromJson(json).shortcutId);

        // Popup item 4 opens the collection sheet, and its row 0 is taken to be Work.
        clickMore(list, 1, 4);
        clickItem(sheetList(history, "sheet.collection"), 0);
        // Both sides of the link must be written, and the collection's shortcut array may still be
        // null before the write lands. The condition therefore tests for null before it checks the
        // count.
        waitFor(() -> dao.getCollectionById(work.collectionId).shortcuts != null
                && dao.getShortcutById(mid.shortcutId).collections.length == 2);
        assertArrayEquals(new String[]{mid.shortcutId}, dao.getCollectionById(work.collectionId).shortcuts);
        // The new collection is appended after the existing history entry rather than replacing
        // it.
        assertArrayEquals(new String[]{"collection.history", work.collectionId}, dao.getShortcutById(mid.shortcutId).collections);

        // Popup item 3 on Newest asks for confirmation, and only the positive button deletes the
        // row from the database and the adapter.
        clickMore(list, 0, 3);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> dao.getShortcutById(newest.shortcutId) == null);
        waitFor(() -> history.adapter.getItemCount() == 2);
    }

    @Test
    public void popupAddsStoredShortcutToHome() throws Exception {
        // Newer at 2000 sorts above Older at 1000, so Older is row 1.
        saveShortcut("Newer", "com.example.newer", 2000, "collection.history");
        Shortcut older = saveShortcut("Older", "com.example.older", 1000, "collection.history");
        HistoryActivity history = open(R.id.history);

        // Popup item 5 pins Older, and the launcher receives its name and launch component.
        clickMore(history.binding.listPreview.recyclerView, 1, 5);
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Older", pinned.get(0).getShortLabel().toString());
        assertEquals(new ComponentName("com.example.older", "com.example.older.Main"),
                pinned.get(0).getIntent().getComponent());
        waitFor(() -> dao.getShortcutById(older.shortcutId) != null);
        // The count stays at 2, so pinning from history adds no second history row.
        assertEquals(2, history.adapter.getItemCount());
    }

    @Test
    public void favouritesMenuSharesBacksUpClearsAndRestores() throws Exception {
        // Only belongs to favourites alone, while Both also belongs to history. The clear step
        // treats these two cases differently.
        Shortcut onlyFav = saveShortcut("Only", "com.example.only", 1000, "collection.favourite");
        Shortcut alsoHistory = saveShortcut("Both", "com.example.both", 2000, "collection.favourite", "collection.history");
        HistoryActivity favourites = open(R.id.favorites);
        assertEquals(2, favourites.adapter.getItemCount());

        // Sharing the whole favourites collection names the file "Favourites.collection".
        shadowOf(favourites).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(favourites).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("Favourites.collection", shared.getLastPathSegment());

        shadowOf(favourites).clickMenuItem(R.id.action_backup);
        // Backup asks for a document to create, with the collection file name as the suggested
        // title.
        ShadowActivity.IntentForResult pick = shadowOf(favourites).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());
        assertEquals("Favourites.collection", pick.intent.getStringExtra(Intent.EXTRA_TITLE));
        Uri backup = Uri.parse("content://com.android.externalstorage.documents/document/primary%3APicked.collection");
        ByteArrayOutputStream picked = new ByteArrayOutputStream();
        // The made-up document URI is backed by an in-memory stream, so the bytes the screen
        // writes can be inspected after the result is delivered.
        shadowOf(context.getContentResolver()).registerOutputStream(backup, picked);
        shadowOf(favourites).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(backup));
        String json = picked.toString("UTF-8");
        // The backup is JSON holding the collection id and the member shortcuts.
        assertTrue(json, json.contains("\"collectionId\":\"collection.favourite\"") && json.contains("\"name\":\"Only\""));

        // Clearing deletes Only outright because favourites was its only collection. Both is kept
        // with favourites stripped, leaving history.
        shadowOf(favourites).clickMenuItem(R.id.action_clear);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> favourites.adapter.getItemCount() == 0);
        assertNull(dao.getShortcutById(onlyFav.shortcutId));
        assertArrayEquals(new String[]{"collection.history"}, dao.getShortcutById(alsoHistory.shortcutId).collections);

        // Restoring the backup reports both shortcuts and puts Only back with exactly the
        // favourites collection.
        restore(favourites, document("Picked.collection", picked.toByteArray()));
        waitForToast("Imported 2 Favourites Shortcuts(s) successfully.");
        waitFor(() -> dao.getShortcutById(onlyFav.shortcutId) != null);
        assertArrayEquals(new String[]{"collection.favourite"}, dao.getShortcutById(onlyFav.shortcutId).collections);
    }

    @Test
    public void restoreTakesShortcutJsonAndOlderSerialisedFilesAndRefusesOthers() throws Exception {
        // One restore path accepts three formats, each identified from the file's content.
        HistoryActivity history = open(R.id.history);
        installApp("com.example.json");
        installApp("com.example.legacy");

        // A current-format shortcut written as JSON. Its package is installed above so the launch
        // URI resolves.
        Shortcut json = new Shortcut("0", "Json", "Json", "com.example.json", null, launchUri("com.example.json"), "shortcut.app");
        restore(history, document("one.shortcut", json.toJson().getBytes(StandardCharsets.UTF_8)));
        waitForToast("Imported 1 Shortcut(s) successfully.");
        waitFor(() -> dao.getShortcutById(json.shortcutId) != null);
        // A plain .shortcut import lands in history.
        assertArrayEquals(new String[]{"collection.history"}, dao.getShortcutById(json.shortcutId).collections);

        // A single serialised ShortcutObj. No toast is asserted here, only that a record with the
        // object's UUID appears under the same name.
        ShortcutObj legacy = legacyShortcut("Legacy", "com.example.legacy");
        restore(history, document("old.shortcut", serialise(legacy)));
        waitFor(() -> dao.getShortcutById(legacy.getUUIDIdentifier()) != null);
        assertEquals("Legacy", dao.getShortcutById(legacy.getUUIDIdentifier()).name);

        // A serialised ShortcutSerializableData carrying two history entries, which the toast
        // counts as 2.
        ShortcutSerializableData data = new ShortcutSerializableData();
        data.historyShortcuts.addAll(Arrays.asList(legacyShortcut("First", "com.example.legacy"),
                legacyShortcut("Second", "com.example.legacy")));
        restore(history, document("shortcuts", serialise(data)));
        waitForToast("Imported 2 Shortcut(s) successfully.");
        // The database now holds 1 + 1 + 2 = 4 records.
        waitFor(() -> dao.getAll().size() == 4);

        // A file that fits no format is reported as 0 imported and adds nothing.
        restore(history, document("notes.txt", "just some notes".getBytes(StandardCharsets.UTF_8)));
        waitForToast("Imported 0 Shortcut(s) successfully.");
        assertEquals(4, dao.getAll().size());
    }

    /**
     * Opens the list the way a user does: the home button's started intent is rebuilt as
     * HistoryActivity. The method returns only once the swipe-to-refresh spinner stops, so the
     * adapter has its first load before any assertion.
     */
    private HistoryActivity open(int button) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> !history.binding.listPreview.swipeToRefresh.isRefreshing());
        return history;
    }

    /**
     * Restore goes through a chooser started for result, and the picked file's URI comes back as
     * the result data.
     */
    private void restore(HistoryActivity history, Uri file) {
        shadowOf(history).clickMenuItem(R.id.action_restore);
        ShadowActivity.IntentForResult pick = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(history).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
    }

    /**
     * Registers a supplier rather than a single stream, so each open of the URI gets a fresh
     * stream starting at byte 0.
     */
    private Uri document(String name, byte[] content) {
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3A" + name);
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
        return uri;
    }

    private static byte[] serialise(Serializable object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ObjectOutputStream flushes its buffered block data, so toByteArray must come
        // after the try block.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }

    /**
     * Builds an older-format shortcut from a name and launch URI. getUUIDIdentifier is called here
     * and its result dropped, and the restore test compares against a later call of the same
     * method.
     */
    private ShortcutObj legacyShortcut(String name, String packageName) {
        ShortcutObj object = new ShortcutObj();
        object.name = name;
        object.URI = launchUri(packageName);
        object.getUUIDIdentifier();
        return object;
    }

    /**
     * Inserts directly through the dao, bypassing the UI. The package is installed first because
     * launchUri needs a resolvable launch intent.
     */
    private Shortcut saveShortcut(String name, String packageName, long timestamp, String... collections) {
        installApp(packageName);
        Shortcut shortcut = new Shortcut("0", name, name, packageName, null, launchUri(packageName), "shortcut.app");
        shortcut.timestamp = timestamp;
        // The varargs become the shortcut's collection ids, in the order given.
        shortcut.collections = collections;
        dao.insert(shortcut);
        return shortcut;
    }

    /**
     * getLaunchIntentForPackage yields null for a package with no launch activity, so callers
     * install the package first.
     */
    private String launchUri(String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName).toUri(0);
    }

    /**
     * Forces a layout so the view holder for the row exists. It then clicks the row's more button
     * and picks the popup entry at popupItem in the most recent PopupWindow.
     */
    private static void clickMore(RecyclerView list, int row, int popupItem) {
        layout(list);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickItem(popup.getContentView().findViewById(R.id.list), popupItem);
    }
}
