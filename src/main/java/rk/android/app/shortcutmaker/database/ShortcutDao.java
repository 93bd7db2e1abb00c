/*
 * Declares the statements Room runs against the shortcuts and collections tables, mapping rows to
 * Shortcut and Collection objects. Some are annotated inserts, updates and deletes on whole
 * entities; the rest are SQL queries keyed by shortcutId, collectionId or widgetId. The array
 * fields shortcuts.collections and collections.shortcuts live in single TEXT columns, and the
 * queries that search by membership work on that stored text.
 */
package rk.android.app.shortcutmaker.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ShortcutDao {
    /**
     * REPLACE lets insert also act as an update: an existing row with the same shortcutId is
     * removed and the new one is written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Shortcut shortcut);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCollection(Collection collection);
    @Delete
    void delete(Shortcut shortcut);

    @Query("DELETE FROM shortcuts")
    void deleteAll();
    @Query("DELETE FROM collections")
    void deleteAllCollections();
    /**
     * No conflict strategy is given, so Room's default of aborting applies: a duplicate shortcutId
     * makes the insert throw.
     */
    @Insert
    void insertAll(List<Shortcut> shortcuts);
    @Query("SELECT * FROM shortcuts")
    List<Shortcut> getAll();

    /**
     * Returns null when no row matches. Collection.getAllShortcuts relies on this to skip ids
     * whose rows are gone.
     */
    @Query("SELECT * FROM shortcuts WHERE shortcutId = :shortcutId")
    Shortcut getShortcutById(String shortcutId);

    @Query("SELECT * FROM collections WHERE collectionId = :collectionId")
    Collection getCollectionById(String collectionId);

    //region COLLECTIONS
    @Query("SELECT * FROM collections")
    List<Collection> getAllCollections();

    @Query("SELECT * FROM shortcuts WHERE :collectionId IN (collections)")
    List<Shortcut> getShortcutsByCollection(String collectionId);

    @Query("SELECT shortcutId FROM shortcuts WHERE :collectionId IN (collections)")
    List<String> getShortcutIdsByCollection(String collectionId);

    @Delete
    void deleteCollection(Collection collection);

    @Query("DELETE FROM shortcuts WHERE :collectionId IN (collections)")
    void deleteShortcutsByCollection(String collectionId);

    @Query("DELETE FROM shortcuts WHERE collections IS NOT NULL AND LENGTH(collections) = LENGTH(:collectionId)")
    void deleteShortcutsExclusivelyInCollection(String collectionId);

    @Update
    void updateCollection(Collection collection);

    @Query("SELECT EXISTS(SELECT 1 FROM collections WHERE shortcuts LIKE '%' || :shortcutId || '%' LIMIT 1)")
    boolean isShortcutFav(String shortcutId);

    /**
     * Shortcut.widgetId defaults to -1, so passing -1 selects rows that still hold that default.
     * When several rows match, Room returns the first one.
     */
    @Query("SELECT * FROM shortcuts WHERE widgetId = :widgetId")
    Shortcut getShortcutByWidgetId(int widgetId);

    @Query("DELETE FROM shortcuts WHERE widgetId = :widgetId")
    void removeByWidgetId(int widgetId);

    /**
     * Deletes by key without needing a whole Shortcut. Each of ShortcutRepository's delete paths
     * goes through this method.
     */
    @Query("DELETE FROM shortcuts WHERE shortcutId = :shortcutId")
    void removeByShortcutById(String shortcutId);

    @Query("DELETE FROM collections WHERE :shortcutId IN (shortcuts)")
    void removeCollectionTagFromShortcuts(String shortcutId);

}
