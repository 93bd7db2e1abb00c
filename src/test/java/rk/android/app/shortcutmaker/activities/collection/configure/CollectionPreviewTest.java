/*
 * Robolectric tests for the collection preview editor, which is opened either from the list's add
 * button or, through openPreview, by tapping the only stored collection. The tests rename a
 * collection and add an item by walking Home, the app list and the shortcut editor, then hand each
 * result back by hand from the innermost activity outwards. Other tests cover the item popup,
 * dragging, edit mode, the style and icon-pack sheets, share, settings, pinning, delete, and
 * recreating the activity while a sheet is open. saveCollection links shortcuts and collection in
 * both directions before storing them, and drag builds a long-press-then-move touch sequence.
 * Every test starts and ends with a reset database.
 */
package rk.android.app.shortcutmaker.activities.collection.configure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.clickItem;
import static rk.android.app.shortcutmaker.TestSupport.layout;
import static rk.android.app.shortcutmaker.TestSupport.pressDialogButton;
import static rk.android.app.shortcutmaker.TestSupport.resetDatabase;
import static rk.android.app.shortcutmaker.TestSupport.sheetList;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.collection.CollectionActivity;
import rk.android.app.shortcutmaker.activities.features.apps.AppsActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.adapter.AppSheetAdapter;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;

@RunWith(RobolectricTestRunner.class)
public class CollectionPreviewTest {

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
    public void newCollectionIsRenamedAndGetsAnItemThroughHomeAndEditor() {
        // The label "Notes" given here is what the new shortcut's name is later expected to be.
        installApp("com.example.notes", "Notes");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.collection).performClick();
        CollectionListActivity list = Robolectric.buildActivity(CollectionListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        list.binding.add.performClick();
        CollectionPreviewActivity preview = Robolectric.buildActivity(CollectionPreviewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The preview makes its own collection object; its id is used to find the row once it has
        // been saved.
        String collectionId = preview.collection.collectionId;

        preview.binding.edit.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("Work");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> dao.getCollectionById(collectionId) != null);
        assertEquals("Work", dao.getCollectionById(collectionId).name);

        // the add tile opens Home in collection mode, then the app list, then the editor
        clickItem(preview.binding.list, 0);
        ShadowActivity.IntentForResult toHome = shadowOf(preview).getNextStartedActivityForResult();
        HomeActivity pickHome = Robolectric.buildActivity(HomeActivity.class, toHome.intent).setup().get();
        pickHome.findViewById(R.id.apps).performClick();
        ShadowActivity.IntentForResult toApps = shadowOf(pickHome).getNextStartedActivityForResult();
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class, toApps.intent).setup().get();
        RecyclerView appList = apps.binding.listPreview.recyclerView;
        waitFor(() -> appList.getAdapter().getItemCount() > 0);
        clickItem(appList, 0);
        ShadowActivity.IntentForResult toEditor = shadowOf(apps).getNextStartedActivityForResult();
        ShortcutActivity editor = Robolectric.buildActivity(ShortcutActivity.class, toEditor.intent).setup().get();
        // The editor's result carries the new shortcut id under extra.shortcut.id.
        editor.findViewById(R.id.create).performClick();
        Intent saved = shadowOf(editor).getResultIntent();
        String shortcutId = saved.getStringExtra("extra.shortcut.id");
        waitFor(() -> dao.getShortcutById(shortcutId) != null);

        // Results go back innermost first: editor to apps, apps to home, home to preview, each
        // passing on the previous activity's result code and intent.
        shadowOf(apps).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), saved);
        shadowOf(pickHome).receiveResult(toApps.intent, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
        int[] inserted = {-1};
        // The observer is registered before the last result is delivered, so it records where the
        // new item is inserted.
        preview.binding.list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        shadowOf(preview).receiveResult(toHome.intent, shadowOf(pickHome).getResultCode(), shadowOf(pickHome).getResultIntent());
        waitFor(() -> dao.getCollectionById(collectionId).shortcuts.length == 1);

        assertArrayEquals(new String[]{shortcutId}, dao.getCollectionById(collectionId).shortcuts);
        Shortcut shortcut = dao.getShortcutById(shortcutId);
        assertEquals("Notes", shortcut.name);
        assertArrayEquals(new String[]{collectionId}, shortcut.collections);
        // The two entries are the new shortcut plus the add tile.
        assertEquals(2, preview.binding.list.getAdapter().getItemCount());
        // the new item goes in before the add tile and is shown as an insertion
        waitFor(() -> inserted[0] == 0);
    }

    @Test
    public void itemPopupDragAndEditModeChangeTheStoredItems() {
        Shortcut a = saveShortcut("Alpha", "com.example.alpha");
        Shortcut b = saveShortcut("Beta", "com.example.beta");
        Shortcut c = saveShortcut("Gamma", "com.example.gamma");
        Collection collection = saveCollection("Work", a, b, c);
        CollectionPreviewActivity preview = openPreview(collection);
        RecyclerView list = preview.binding.list;

        clickItem(list, 0);
        // Popup entry 0 launches the tapped item's app.
        clickPopupItem(0);
        assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.Main"),
                shadowOf(preview).getNextStartedActivity().getComponent());

        // Dragging position 0 onto position 1 swaps the first two, so the stored order becomes b,
        // a, c.
        drag(list, 0, 1);
        waitFor(() -> dao.getCollectionById(collection.collectionId).shortcuts[0].equals(b.shortcutId));
        assertArrayEquals(new String[]{b.shortcutId, a.shortcutId, c.shortcutId},
                dao.getCollectionById(collection.collectionId).shortcuts);

        clickItem(list, 1);
        // After the swap, a sits at position 1; popup entry 3 deletes it from the collection and
        // removes the shortcut row.
        clickPopupItem(3);
        waitFor(() -> dao.getShortcutById(a.shortcutId) == null);
        waitFor(() -> dao.getCollectionById(collection.collectionId).shortcuts.length == 2);

        shadowOf(preview).clickMenuItem(R.id.action_edit);
        // In edit mode a tap only marks the item: adapter and database both still hold two items
        // until save is pressed.
        clickItem(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, dao.getCollectionById(collection.collectionId).shortcuts.length);
        shadowOf(preview).clickMenuItem(R.id.action_save);
        // Saving applies the marked removal of b, leaving only c.
        waitFor(() -> dao.getShortcutById(b.shortcutId) == null);
        waitFor(() -> dao.getCollectionById(collection.collectionId).shortcuts.length == 1);
        assertArrayEquals(new String[]{c.shortcutId}, dao.getCollectionById(collection.collectionId).shortcuts);
    }

    @Test
    public void styleMenuAndPinActOnTheCollection() throws Exception {
        Shortcut a = saveShortcut("Alpha", "com.example.alpha");
        Collection collection = saveCollection("Work", a);
        CollectionPreviewActivity preview = openPreview(collection);

        preview.binding.settings.performClick();
        // The style sheet lists three entries; their order is not assumed, so the loop searches
        // for the entry whose activity is the full-screen CollectionActivity.
        RecyclerView styles = sheetList(preview, "sheet.open.with");
        AppSheetAdapter styleAdapter = (AppSheetAdapter) styles.getAdapter();
        assertEquals(3, styleAdapter.getItemCount());
        int fullScreen = 0;
        while (!styleAdapter.get(fullScreen).activityInfo.name.equals(CollectionActivity.class.getName())) fullScreen++;
        clickItem(styles, fullScreen);
        // Choosing a style rewrites the stored uri to target that activity, and the settings row
        // shows the matching style name.
        waitFor(() -> dao.getCollectionById(collection.collectionId).uri.contains(CollectionActivity.class.getSimpleName()));
        assertEquals(context.getString(R.string.collection_ui1_name),
                ((TextView) preview.binding.settings.findViewById(R.id.title)).getText().toString());

        // A fake icon pack is an activity that answers the THEMES action; with it installed, the
        // sheet shows three entries and the pack is at position 1.
        ComponentName pack = new ComponentName("com.example.pack", "com.example.pack.Themes");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(pack);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(pack, new IntentFilter("org.adw.launcher.THEMES"));
        preview.binding.iconPack.performClick();
        RecyclerView packs = sheetList(preview, "sheet.icon.pack");
        assertEquals(3, packs.getAdapter().getItemCount());
        clickItem(packs, 1);
        waitFor(() -> "com.example.pack".equals(dao.getCollectionById(collection.collectionId).iconPackage));

        shadowOf(preview).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Uri file = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file is served through the app's own provider authority, its package name
        // plus ".provider".
        assertEquals(context.getPackageName() + ".provider", file.getAuthority());
        String json = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(file))).readLine();
        // The JSON holds both the collection name and the member shortcut's name.
        assertTrue(json, json.contains("\"name\":\"Work\"") && json.contains("\"name\":\"Alpha\""));

        shadowOf(preview).clickMenuItem(R.id.action_settings);
        // The full class name is needed because this settings CollectionActivity is a different
        // class from the imported launcher one.
        assertEquals(rk.android.app.shortcutmaker.activities.settings.CollectionActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        preview.binding.create.performClick();
        Intent toEditor = shadowOf(preview).getNextStartedActivity();
        ShortcutActivity editor = Robolectric.buildActivity(ShortcutActivity.class, toEditor).setup().get();
        editor.findViewById(R.id.create).performClick();
        // the editor offers a widget first; the user picks a plain shortcut
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // Exactly one shortcut is pinned, labelled with the collection name.
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Work", pinned.get(0).getShortLabel().toString());
        // the "fix" default wraps the collection intent for LaunchActivity
        Intent wrapper = pinned.get(0).getIntent();
        assertEquals("shortcutmaker.intent.action.LAUNCH_SHORTCUT", wrapper.getAction());
        // The wrapped intent opens the full-screen CollectionActivity for this collection's id.
        Intent opens = Intent.parseUri(wrapper.getStringExtra("extra_intent"), Intent.URI_INTENT_SCHEME);
        assertEquals(CollectionActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(collection.collectionId, opens.getStringExtra("extra.collection.id"));

        shadowOf(preview).clickMenuItem(R.id.action_delete);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> dao.getCollectionById(collection.collectionId) == null);
        // Deleting closes the preview and removes the member shortcut along with the collection.
        waitFor(preview::isFinishing);
        assertNull(dao.getShortcutById(a.shortcutId));
    }

    @Test
    public void blankNameBecomesUntitledAndAnEmptyCollectionHasNoEditMode() {
        Collection collection = saveCollection("Work");
        CollectionPreviewActivity preview = openPreview(collection);

        preview.binding.edit.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("   ");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> context.getString(R.string.collection_untitled).equals(dao.getCollectionById(collection.collectionId).name));

        shadowOf(preview).clickMenuItem(R.id.action_edit);
        // With no items, the edit menu leaves the adapter out of edit mode.
        assertFalse(preview.adapter.isEdit);
    }

    @Test
    public void rotatingWithTheStyleSheetOpenDoesNotCrash() {
        Collection collection = saveCollection("Work");
        // Here the list is built directly, without Home; the only stored collection sits at
        // position 0.
        CollectionListActivity list = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        clickItem(list.binding.listPreview.recyclerView, 0);
        ActivityController<CollectionPreviewActivity> controller =
                Robolectric.buildActivity(CollectionPreviewActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        controller.get().binding.settings.performClick();
        sheetList(controller.get(), "sheet.open.with");

        // After recreation the style sheet is not restored under its tag, while the collection
        // itself is reloaded.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("sheet.open.with"));
        assertEquals("Work", controller.get().collection.name);
    }

    /**
     * Taps position 0, so callers must store just one collection; the started intent must carry
     * that collection's id.
     */
    private CollectionPreviewActivity openPreview(Collection collection) {
        CollectionListActivity list = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        clickItem(list.binding.listPreview.recyclerView, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(collection.collectionId, intent.getStringExtra("extra.collection.id"));
        return Robolectric.buildActivity(CollectionPreviewActivity.class, intent).setup().get();
    }

    private Shortcut saveShortcut(String name, String packageName) {
        // Uses the local installApp, so the app's label equals the shortcut name.
        installApp(packageName, name);
        Shortcut shortcut = new Shortcut("0", name, name, packageName, null,
                context.getPackageManager().getLaunchIntentForPackage(packageName).toUri(0), "shortcut.app");
        dao.insert(shortcut);
        return shortcut;
    }

    /**
     * Sets each shortcut's collections to this collection's id and inserts the shortcut again,
     * then inserts the collection with the ids in argument order; with no shortcuts it stores an
     * empty collection.
     */
    private Collection saveCollection(String name, Shortcut... shortcuts) {
        Collection collection = new Collection();
        collection.name = name;
        collection.shortcuts = new String[shortcuts.length];
        for (int i = 0; i < shortcuts.length; i++) {
            collection.shortcuts[i] = shortcuts[i].shortcutId;
            shortcuts[i].collections = new String[]{collection.collectionId};
            dao.insert(shortcuts[i]);
        }
        dao.insertCollection(collection);
        return collection;
    }

    private void installApp(String packageName, String label) {
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo info = shadowOf(pm).addActivityIfNotPresent(component);
        // The label is set on both the activity and its application info.
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Besides MAIN/LAUNCHER, the filter also carries CATEGORY_INFO.
        filter.addCategory(Intent.CATEGORY_INFO);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    /**
     * Taps an entry in the most recently shown popup's list.
     */
    private static void clickPopupItem(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickItem(popup.getContentView().findViewById(R.id.list), position);
    }

    private static void drag(RecyclerView list, int from, int to) {
        layout(list);
        View fromView = list.findViewHolderForAdapterPosition(from).itemView;
        View toView = list.findViewHolderForAdapterPosition(to).itemView;
        // Touches start at the centre of the source item.
        float x = fromView.getLeft() + fromView.getWidth() / 2f;
        float y = fromView.getTop() + fromView.getHeight() / 2f;
        // The offset to the target is scaled by 1.25 so the finger passes beyond it; for rows 100
        // px apart, dy is 125.
        float dx = (toView.getLeft() - fromView.getLeft()) * 1.25f;
        float dy = (toView.getTop() - fromView.getTop()) * 1.25f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for a second after ACTION_DOWN lets the long-press delay pass before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i <= 2; i++) {
            // Two moves to the same end point are sent at 1001 and 1002 ms after the down event.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000 + i, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // After ACTION_UP, idling runs the work posted by the drop.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
