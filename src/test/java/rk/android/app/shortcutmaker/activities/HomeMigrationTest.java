/*
 * Tests that HomeActivity moves data from older serialized files into the Room database on first
 * start, and only while each migration flag is unset. Setup resets the database, gets the DAO and
 * preferences, and calls installApp for "com.example.old", whose launch intent then becomes each
 * legacy shortcut's URI. The first test writes history, favourites and one collection file, starts
 * Home, waits for both flags and three rows, then checks collection membership, the collection's
 * launch intent and that the old files are emptied or removed. The second test sets both flags
 * first and checks the old data stays untouched.
 */
package rk.android.app.shortcutmaker.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.installApp;
import static rk.android.app.shortcutmaker.TestSupport.resetDatabase;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import rk.android.app.shortcutmaker.activities.collection.CollectionBottomSheetActivity;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

@RunWith(RobolectricTestRunner.class)
public class HomeMigrationTest {

    private Context context;
    private ShortcutDao dao;
    private PreferenceManager preferences;

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        context = RuntimeEnvironment.getApplication();
        dao = ShortcutDatabase.getDatabase(context).shortcutDao();
        preferences = new PreferenceManager(context);
        installApp("com.example.old");
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    @Test
    public void firstStartMovesOlderDataIntoRoom() throws Exception {
        ShortcutObj recent = legacyShortcut("Recent");
        ShortcutObj favourite = legacyShortcut("Favourite");
        ShortcutSerializableData data = new ShortcutSerializableData();
        data.historyShortcuts.add(recent);
        data.favShortcuts.add(favourite);
        // History and favourites are written as one serialized object. The collection is
        // serialized separately after its directory exists, and that directory is expected to be
        // empty after migration.
        SerializationTools.serializeData(data, context);
        ShortcutObj member = legacyShortcut("Member");
        CollectionObject collection = new CollectionObject();
        collection.name = "Old set";
        // The old collection URI is only a bare action. After migration it must name
        // CollectionBottomSheetActivity and carry the collection id.
        collection.shortcut.URI = new Intent("shortcutmaker.intent.action.COLLECTION").toUri(0);
        collection.shortcuts.add(member);
        new File(context.getFilesDir(), "collection").mkdir();
        SerializationTools.serializeData(collection, context);

        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> preferences.isMigrationDone("migrate.data.to.5") && preferences.isMigrationDone("migrate.data.to.6"));
        // The three rows are the history shortcut, the favourite and the collection's member.
        waitFor(() -> dao.getAll().size() == 3);

        // Each shortcut's collections array shows where it came from: history rows go to
        // collection.history, favourites to collection.favourite.
        assertArrayEquals(new String[]{"collection.history"}, dao.getShortcutById(recent.getUUIDIdentifier()).collections);
        assertArrayEquals(new String[]{"collection.favourite"}, dao.getShortcutById(favourite.getUUIDIdentifier()).collections);
        assertEquals("Favourite", dao.getShortcutById(favourite.getUUIDIdentifier()).name);
        // The migrated collection is looked up by the UUID of its own shortcut object, and its
        // member is listed by UUID.
        Collection moved = dao.getCollectionById(collection.shortcut.getUUIDIdentifier());
        assertEquals("Old set", moved.name);
        assertArrayEquals(new String[]{member.getUUIDIdentifier()}, moved.shortcuts);
        Intent opens = Intent.parseUri(moved.uri, 0);
        assertEquals(CollectionBottomSheetActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(moved.collectionId, opens.getStringExtra("extra.collection.id"));
        // the older files are emptied or removed
        assertTrue(SerializationTools.loadSerializedShortcutsData(context).historyShortcuts.isEmpty());
        assertEquals(0, new File(context.getFilesDir(), "collection").listFiles().length);
    }

    @Test
    public void migrationRunsOnlyWhileItsFlagIsUnset() {
        preferences.setMigrationDone("migrate.data.to.5", true);
        preferences.setMigrationDone("migrate.data.to.6", true);
        ShortcutObj late = legacyShortcut("Late");
        ShortcutSerializableData data = new ShortcutSerializableData();
        data.historyShortcuts.add(late);
        SerializationTools.serializeData(data, context);

        Robolectric.buildActivity(HomeActivity.class).setup();
        // a migration, were one started, would be done well within this time
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }

        // The shortcut is absent from Room and still present, as one entry, in the old file.
        assertNull(dao.getShortcutById(late.getUUIDIdentifier()));
        assertEquals(1, SerializationTools.loadSerializedShortcutsData(context).historyShortcuts.size());
    }

    /**
     * Builds a named ShortcutObj that launches com.example.old. getUUIDIdentifier is called here
     * before serialization and again for lookups later, and the assertions rely on both calls
     * giving the same id.
     */
    private ShortcutObj legacyShortcut(String name) {
        ShortcutObj object = new ShortcutObj();
        object.name = name;
        object.URI = context.getPackageManager().getLaunchIntentForPackage("com.example.old").toUri(0);
        object.getUUIDIdentifier();
        return object;
    }
}
