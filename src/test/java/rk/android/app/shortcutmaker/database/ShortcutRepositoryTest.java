/*
 * Checks that a shortcut written through ShortcutRepository reads back through its DAO with all
 * fields and its collection tags. It then checks that inserting the same shortcut again with an
 * extra tag leaves one row, listed under both tags, and that removing one tag keeps the row under
 * the other. Every write is followed by flushWrites before anything is read, and the database is
 * reset after each test.
 */
package rk.android.app.shortcutmaker.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static rk.android.app.shortcutmaker.TestSupport.resetDatabase;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShortcutRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        // Resetting after every test keeps rows from one test out of the next one's collection
        // counts.
        resetDatabase();
    }

    @Test
    public void shortcutStoredInHistoryIsReadBackThroughRoom() throws Exception {
        ShortcutRepository repository = new ShortcutRepository(context);
        Shortcut shortcut = new Shortcut("uid.1", "Camera", "Camera", "com.example.camera",
                "icon", "intent:#Intent;action=android.intent.action.MAIN;end", "shortcut.app");
        shortcut.collections = new String[]{"collection.history"};
        // The insert is not read back directly; flushWrites must run first, or the collection
        // query can see an empty table.
        repository.insert(shortcut);
        flushWrites();

        // The lookup matches on one tag of the stored collections array, so a row carrying several
        // tags is returned for each of them.
        List<Shortcut> history = repository.getDao().getShortcutsByCollection("collection.history");
        assertEquals(1, history.size());
        Shortcut read = history.get(0);
        assertEquals(shortcut.shortcutId, read.shortcutId);
        assertEquals("Camera", read.name);
        assertEquals("com.example.camera", read.packageName);
        assertEquals(shortcut.intent, read.intent);
        assertEquals("shortcut.app", read.type);
        assertArrayEquals(new String[]{"collection.history"}, read.collections);
        // With only the history tag stored, the favourite query must find nothing; this guards
        // against a tag query matching every row.
        assertEquals(0, repository.getDao().getShortcutsByCollection("collection.favourite").size());

        // a second tag keeps the row in both lists
        read.collections = new String[]{"collection.history", "collection.favourite"};
        // The object read back keeps the same shortcutId, so this second insert must update the
        // existing row: the history count stays at one instead of becoming two.
        repository.insert(read);
        flushWrites();
        assertEquals(1, repository.getDao().getShortcutsByCollection("collection.history").size());
        assertEquals(1, repository.getDao().getShortcutsByCollection("collection.favourite").size());
        // The array comes back in the order it was stored, history first and favourite second.
        assertArrayEquals(read.collections, repository.getShortcutById(shortcut.shortcutId).collections);

        // taking the favourite tag off keeps it in history only
        repository.remove(read, "collection.favourite");
        flushWrites();
        assertEquals(1, repository.getDao().getShortcutsByCollection("collection.history").size());
        assertEquals(0, repository.getDao().getShortcutsByCollection("collection.favourite").size());
    }

    /**
     * Blocks until an empty task submitted to the write executor has run, giving writes queued
     * ahead of it time to land before the assertions read. get fails the test with a
     * TimeoutException after five seconds.
     */
    private static void flushWrites() throws Exception {
        ShortcutDatabase.databaseWriteExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }
}
