/*
 * Saves and deletes Shortcut and Collection records through ShortcutDatabase's DAO, and keeps
 * their cross-references matched. A shortcut lists the ids of its collections in
 * shortcut.collections, and a collection lists shortcut ids in collection.shortcuts. The helpers
 * edit these arrays in memory, then pass the object to save. Every database call runs on a new
 * background thread from executeOnce, so these methods return before the write finishes, and any
 * callback runs on that thread.
 */
package rk.android.app.shortcutmaker.utils.features;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.os.BundleCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;

/**
 * Neither column reader moves the cursor; the caller positions it on a row before calling.
 */
public class DatabaseUtils {

    public static void saveToHistory(Context context, Shortcut shortcut) {
        // History and favourites are ordinary collection ids, so these helpers just tag the
        // shortcut with a fixed id and save it.
        saveViaCollection(context, shortcut, "collection.history");
    }

    public static void saveToFavourite(Context context, Shortcut shortcut) {
        saveViaCollection(context, shortcut, "collection.favourite");
    }

    public static void removeFromFavourite(Context context, Shortcut shortcut) {
        removeCollection(context,shortcut,"collection.favourite");
    }


    /**
     * Reads the Shortcut parcelable stored under "extra.shortcut"; a null intent, missing extras
     * or a missing key saves nothing.
     */
    public static void saveToCollection(Context context, Intent intent, String collectionId){
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("extra.shortcut")) {
                Shortcut shortcut = BundleCompat.getParcelable(bundle, "extra.shortcut",Shortcut.class);
                if (shortcut != null) saveViaCollection(context, shortcut, collectionId);
            }
        }
    }


    /**
     * Links both directions, and each id is added only if it is not already present. This starts
     * two separate background writes, one for the shortcut and one for the collection, and their
     * order of completion is not fixed.
     */
    public static void saveShortcutToCollection(Context context, Shortcut shortcut, Collection collection) {
        saveViaCollection(context, shortcut, collection.collectionId);

        if (collection.shortcuts == null)
            collection.shortcuts = new String[]{shortcut.shortcutId};
        else {
            List<String> shortcutIdList = new ArrayList<>(Arrays.asList(collection.shortcuts));
            if (!shortcutIdList.contains(shortcut.shortcutId)) {
                shortcutIdList.add(shortcut.shortcutId);

                collection.shortcuts = shortcutIdList.toArray(new String[]{});
            }
        }

        save(context, collection);
    }

    public static void saveViaCollection(Context context, Shortcut shortcut, String collectionId) {
        saveViaCollection(context, shortcut, collectionId, null);
    }

    /**
     * An empty collection id skips the whole save, and the runnable never runs. An id the shortcut
     * already has leaves the array unchanged but still saves, which updates the timestamp.
     */
    public static void saveViaCollection(Context context, Shortcut shortcut, String collectionId, Runnable runnable) {
        if (!collectionId.isEmpty()) {
            if (shortcut.collections == null)
                shortcut.collections = new String[]{collectionId};
            else {
                List<String> collectionIdList = new ArrayList<>(Arrays.asList(shortcut.collections));
                if (!collectionIdList.contains(collectionId)) {
                    collectionIdList.add(collectionId);

                    shortcut.collections = collectionIdList.toArray(new String[]{});
                }
            }

            save(context, shortcut, runnable);
        }
    }

    /**
     * The save happens in every case, even when collections is null or the id was absent, so the
     * timestamp is always refreshed.
     */
    public static void removeCollection(Context context, Shortcut shortcut, String collectionId){
        if (shortcut.collections != null) {
            List<String> collectionIdList = new ArrayList<>(Arrays.asList(shortcut.collections));
            if (collectionIdList.contains(collectionId)) {
                collectionIdList.remove(collectionId);

                shortcut.collections = collectionIdList.toArray(new String[]{});
            }
        }

        save(context, shortcut);
    }

    /**
     * Each call gets its own single-thread executor, which runs the one task and then ends, so
     * tasks from different calls can run at the same time.
     */
    private static void executeOnce(Runnable task) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    public static void save(Context context, Collection collection) {
        executeOnce(() -> {
            try {
                ShortcutDatabase.getDatabase(context)
                        .shortcutDao().insertCollection(collection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void save(Context context, Shortcut shortcut) {
        save(context, shortcut, null);
    }

    public static void save(Context context, Shortcut shortcut, Runnable runnable) {
        executeOnce(() -> {
            try {
                // Setting the timestamp on the worker, just before the insert, records when the
                // write happened rather than when it was requested.
                shortcut.timestamp = System.currentTimeMillis();

                ShortcutDatabase.getDatabase(context)
                        .shortcutDao().insert(shortcut);

                // Runs on the worker thread, and only if the insert did not throw.
                if (runnable != null)
                    runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The runnable runs on the worker thread, and only after the delete has not thrown.
     */
    public static void remove(Context context, Shortcut shortcut, Runnable runnable) {
        executeOnce(() -> {
            try {
                ShortcutDatabase.getDatabase(context)
                        .shortcutDao().removeByShortcutById(shortcut.shortcutId);

                if (runnable != null)
                    runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void remove(Context context, Collection collection, Runnable runnable) {
        executeOnce(() -> {
            try {
                ShortcutDao shortcutDao = ShortcutDatabase.getDatabase(context)
                        .shortcutDao();

                // Every shortcut listed under the collection id is deleted before the collection
                // row itself. A failure partway through leaves the remaining rows in place and
                // skips the runnable.
                for (Shortcut shortcut : shortcutDao.getShortcutsByCollection(collection.collectionId))
                    shortcutDao.removeByShortcutById(shortcut.shortcutId);

                shortcutDao.deleteCollection(collection);

                if (runnable != null)
                    runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
