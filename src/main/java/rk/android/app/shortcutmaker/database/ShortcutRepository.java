/*
 * Wraps the shared DAO for callers. Writes and removals are queued on ShortcutDatabase's
 * single-thread executor and return before they run; the getters read at once on the calling
 * thread. The collection-aware removals keep the two id arrays in step: they delete shortcut rows,
 * then rewrite the matching Collection or Shortcut so its stored ids no longer list them. Because
 * queued tasks run in order but later, a read made right after a queued write may not see that
 * write.
 */
package rk.android.app.shortcutmaker.database;

import static rk.android.app.shortcutmaker.database.ShortcutDatabase.databaseWriteExecutor;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShortcutRepository {
    ShortcutDao dao;

    /**
     * Both constructors reach the single database instance, so every repository shares the same
     * DAO and executor.
     */
    public ShortcutRepository(Application application) {
        dao = ShortcutDatabase.getDatabase(application).shortcutDao();
    }

    public ShortcutRepository(Context context) {
        dao = ShortcutDatabase.getDatabase(context).shortcutDao();
    }

    public void insert(Shortcut shortcut) {
        databaseWriteExecutor.execute(() -> dao.insert(shortcut));
    }

    public void remove(Shortcut shortcut){
        databaseWriteExecutor.execute(() -> dao.removeByShortcutById(shortcut.shortcutId));
    }

    /**
     * Deletes the collection's shortcut rows one at a time, then the collection row. onComplete
     * runs on the executor thread, and only if every step succeeded. An exception is printed and
     * swallowed: rows already deleted stay deleted and onComplete is skipped.
     */
    public void remove(Collection collection, Runnable onComplete) {
        databaseWriteExecutor.execute(() -> {
            try {
                List<Shortcut>shortcuts = dao.getShortcutsByCollection(collection.collectionId);
                for (Shortcut shortcut : shortcuts) {
                    dao.removeByShortcutById(shortcut.shortcutId);
                }
                dao.deleteCollection(collection);
                if (onComplete != null) {
                    onComplete.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Removes id from the shortcut's collections array and saves the shortcut again through
     * REPLACE, changing the caller's object on the executor thread. ArrayList.remove(Object)
     * removes only the first match, so [a, b, a] with id a becomes [b, a]. The row is written
     * again even when id was absent.
     */
    public void remove(Shortcut shortcut, String id) {
        databaseWriteExecutor.execute(() -> {
            try {
                if (shortcut.collections != null) {
                    List<String> collectionList = new ArrayList<>(Arrays.asList(shortcut.collections));
                    if (collectionList.contains(id)) {
                        collectionList.remove(id);
                        shortcut.collections = collectionList.toArray(new String[0]);
                    }
                }
                dao.insert(shortcut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs at once on the calling thread, which allowMainThreadQueries permits. Returns null when
     * no collection has this id.
     */
    public Collection getCollectionById(String collectionId) {
        return dao.getCollectionById(collectionId);
    }

    public ShortcutDao getDao(){
        return dao;
    }


    public Shortcut getShortcutById(String shortcutId) {
        return dao.getShortcutById(shortcutId);
    }

    public void insertCollection(Collection collection) {
        databaseWriteExecutor.execute(() -> dao.insertCollection(collection));
    }

    /**
     * Deletes the shortcut row, then removes its id from the collection's array and writes the
     * collection back through REPLACE. The collection is written even if the id was not listed or
     * the array is null.
     */
    public void removeShortcut(Shortcut shortcut, Collection collection) {
        ShortcutDatabase.databaseWriteExecutor.execute(() -> {
            dao.removeByShortcutById(shortcut.shortcutId);
            if (collection.shortcuts != null) {
                List<String> shortcutList = new ArrayList<>(Arrays.asList(collection.shortcuts));
                if (shortcutList.contains(shortcut.shortcutId)) {
                    shortcutList.remove(shortcut.shortcutId);
                    collection.shortcuts = shortcutList.toArray(new String[0]);
                }
            }
            dao.insertCollection(collection);
        });
    }

    /**
     * Repeats removeShortcut's steps for each shortcut. The collection is written after every
     * deletion, so three shortcuts mean three saves, each with one fewer id.
     */
    public void removeShortcuts(ArrayList<Shortcut> shortcutsToRemove, Collection collection) {
        ShortcutDatabase.databaseWriteExecutor.execute(() -> {
            for (Shortcut shortcut : shortcutsToRemove) {
                dao.removeByShortcutById(shortcut.shortcutId);
                if (collection.shortcuts != null) {
                    List<String> shortcutList = new ArrayList<>(Arrays.asList(collection.shortcuts));
                    if (shortcutList.contains(shortcut.shortcutId)) {
                        shortcutList.remove(shortcut.shortcutId);
                        collection.shortcuts = shortcutList.toArray(new String[0]);
                    }
                }
                dao.insertCollection(collection);
            }
        });

    }
}
