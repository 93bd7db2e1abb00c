/*
 * Robolectric tests that open the collection activities from stored collections and check what
 * they show and what they start. Each test resets the database before and after, so rows inserted
 * through the DAO never carry over between tests. saveShortcut registers a launcher activity in
 * the shadow package manager before building a Shortcut from that package's launch intent, so the
 * lookup resolves. The first test follows a chain: the collection's uri opens the bottom sheet,
 * and each sort or layout toggle stores a flag, finishes the sheet and starts a new one. The test
 * then builds that new sheet from the next started intent.
 */
package rk.android.app.shortcutmaker.activities.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.clickItem;
import static rk.android.app.shortcutmaker.TestSupport.resetDatabase;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.collection.adapter.ShortcutCollectionAdapter;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;

@RunWith(RobolectricTestRunner.class)
public class CollectionLaunchTest {

    private Context context;
    private ShortcutDao dao;

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        context = RuntimeEnvironment.getApplication();
        // The DAO is fetched only after resetDatabase has run.
        dao = ShortcutDatabase.getDatabase(context).shortcutDao();
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    @Test
    public void pinnedCollectionShowsItemsSortsTogglesListAndStartsTheTappedItem() throws Exception {
        // Insertion order is Gamma, Alpha, Beta, so the unsorted order differs from the
        // alphabetical one and the sort step has a visible effect; only Alpha is locked.
        Shortcut gamma = saveShortcut("Gamma", "com.example.gamma", false);
        Shortcut alpha = saveShortcut("Alpha", "com.example.alpha", true);
        Shortcut beta = saveShortcut("Beta", "com.example.beta", false);
        Collection collection = new Collection();
        collection.name = "Work";
        // The id array fixes the unsorted display order, so position 0 shows Gamma and position 1
        // shows the locked Alpha.
        collection.shortcuts = new String[]{gamma.shortcutId, alpha.shortcutId, beta.shortcutId};
        dao.insertCollection(collection);

        // the intent a pinned collection carries
        Intent pinned = Intent.parseUri(collection.uri, 0);
        // setup() takes the activity through create, start and resume, so the binding and adapter
        // are filled before the asserts read them.
        CollectionBottomSheetActivity sheet = Robolectric.buildActivity(CollectionBottomSheetActivity.class, pinned).setup().get();
        assertEquals("Work", sheet.binding.title.getText().toString());
        // In the default grid mode the list uses four columns.
        assertEquals(4, ((GridLayoutManager) sheet.binding.list.getLayoutManager()).getSpanCount());
        assertEquals("Gamma", sheet.adapter.getItem(0).name);

        // Gamma is unlocked, so tapping it starts its own launcher component directly.
        clickItem(sheet.binding.list, 0);
        assertEquals(new ComponentName("com.example.gamma", "com.example.gamma.Main"),
                shadowOf(sheet).getNextStartedActivity().getComponent());
        // a locked item goes through LaunchActivity with its intent wrapped
        clickItem(sheet.binding.list, 1);
        // The wrapped intent is stored as a string in extra_intent, so it must be parsed back with
        // URI_INTENT_SCHEME before its component can be compared.
        Intent locked = shadowOf(sheet).getNextStartedActivity();
        assertEquals("shortcutmaker.intent.action.LAUNCH_SHORTCUT", locked.getAction());
        assertTrue(locked.getBooleanExtra("extra_auth", false));
        assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.Main"),
                Intent.parseUri(locked.getStringExtra("extra_intent"), Intent.URI_INTENT_SCHEME).getComponent());

        // Sorting stores the flag and then closes this sheet and starts a fresh one, so the next
        // check uses a second activity built from the relaunch intent.
        sheet.binding.sort.performClick();
        waitFor(() -> dao.getCollectionById(collection.collectionId).sort);
        assertTrue(sheet.isFinishing());
        Intent relaunch = shadowOf(sheet).getNextStartedActivity();
        CollectionBottomSheetActivity sorted = Robolectric.buildActivity(CollectionBottomSheetActivity.class, relaunch).setup().get();
        ShortcutCollectionAdapter adapter = sorted.adapter;
        // With sort on, the three names come out alphabetically, not in the stored Gamma, Alpha,
        // Beta order.
        assertEquals("Alpha,Beta,Gamma", adapter.getItem(0).name + "," + adapter.getItem(1).name + "," + adapter.getItem(2).name);

        sorted.binding.grid.performClick();
        waitFor(() -> dao.getCollectionById(collection.collectionId).list);
        ActivityController<CollectionBottomSheetActivity> listed =
                Robolectric.buildActivity(CollectionBottomSheetActivity.class, shadowOf(sorted).getNextStartedActivity()).setup();
        // Both checks are needed because GridLayoutManager extends LinearLayoutManager, so
        // instanceof LinearLayoutManager alone would also pass in grid mode.
        assertTrue(listed.get().binding.list.getLayoutManager() instanceof LinearLayoutManager
                && !(listed.get().binding.list.getLayoutManager() instanceof GridLayoutManager));

        // Pausing the sheet in list mode makes it finish.
        listed.pause();
        assertTrue(listed.get().isFinishing());
    }

    @Test
    public void sortedCollectionKeepsItsCustomOrderWhenSaved() throws Exception {
        Shortcut gamma = saveShortcut("Gamma", "com.example.gamma", false);
        Shortcut alpha = saveShortcut("Alpha", "com.example.alpha", false);
        Collection collection = new Collection();
        collection.sort = true;
        collection.shortcuts = new String[]{gamma.shortcutId, alpha.shortcutId};
        dao.insertCollection(collection);

        CollectionBottomSheetActivity sheet = Robolectric.buildActivity(CollectionBottomSheetActivity.class,
                Intent.parseUri(collection.uri, 0)).setup().get();
        assertEquals("Alpha", sheet.adapter.getItem(0).name);
        sheet.binding.grid.performClick();
        waitFor(() -> dao.getCollectionById(collection.collectionId).list);
        assertArrayEquals(new String[]{gamma.shortcutId, alpha.shortcutId},
                dao.getCollectionById(collection.collectionId).shortcuts);
    }

    @Test
    public void missingOrUnknownCollectionClosesWithAMessage() {
        CollectionDialogActivity unknown = Robolectric.buildActivity(CollectionDialogActivity.class,
                new Intent().putExtra("extra.collection.id", "no-such-id")).setup().get();
        assertTrue(unknown.isFinishing());
        assertEquals(context.getString(R.string.collection_error), ShadowToast.getTextOfLatestToast());

        CollectionActivity empty = Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("other", 1)).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(context.getString(R.string.error_no_app), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers packageName.Main with a MAIN/LAUNCHER filter, so getLaunchIntentForPackage returns
     * an intent instead of null, then stores a Shortcut whose uri is that intent's toUri(0) form.
     */
    private Shortcut saveShortcut(String name, String packageName, boolean locked) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo info = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        // Gives the fake app a real drawable id for its icon.
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        Shortcut shortcut = new Shortcut("0", name, name, packageName, null,
                context.getPackageManager().getLaunchIntentForPackage(packageName).toUri(0), "shortcut.app");
        // The locked flag is set before insert so that the stored row carries it.
        shortcut.isLocked = locked;
        dao.insert(shortcut);
        return shortcut;
    }
}
