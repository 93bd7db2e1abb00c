/*
 * Holds the shortcuts and collections tables and hands out one process-wide instance through
 * getDatabase. ShortcutRepository reaches its DAO through that instance and queues its writes on
 * the shared single-thread executor declared here.
 */
package rk.android.app.shortcutmaker.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {Shortcut.class, Collection.class}, version = 1, exportSchema = true)
public abstract class ShortcutDatabase extends RoomDatabase {

    private static final int NUMBER_OF_THREADS = 1;
    // With a single thread, queued writes run one at a time in the order they were submitted.
    static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);
    public abstract ShortcutDao shortcutDao();


    private static volatile ShortcutDatabase INSTANCE;

    // Double-checked locking on the volatile field builds at most one instance. The application
    // context keeps the instance from holding on to an Activity. allowMainThreadQueries lets the
    // repository's direct reads run on whatever thread calls them.
    public static ShortcutDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (ShortcutDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                                    ShortcutDatabase.class,
                                    "shortcut_room_db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }


}
