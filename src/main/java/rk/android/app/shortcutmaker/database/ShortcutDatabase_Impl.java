/*
 * Supplies the concrete Room database behind ShortcutDatabase: the SQL that creates and drops both
 * tables, a schema check run on open, and the DAO. Room calls createOpenDelegate when it opens the
 * file. createAllTables runs for a new file. onValidateSchema compares each table's actual layout
 * with the layout the entities expect and reports the first difference. onOpen starts change
 * tracking for both tables. shortcutDao creates one ShortcutDao_Impl per database instance, lazily
 * on first use.
 */
package rk.android.app.shortcutmaker.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ShortcutDatabase_Impl extends ShortcutDatabase {
  // Caches the DAO. It is volatile so that a value written under the lock in shortcutDao is seen
  // by threads that read it without the lock.
  private volatile ShortcutDao _shortcutDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 1 matches the @Database annotation. The first hash string is the same identity value
    // that createAllTables writes into room_master_table.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "fa59c71cc6c20ab0905629d6d04d9106", "35d1aca882892b7cda8593c09375eb0d") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Columns follow Shortcut's fields. The booleans, ints and long become INTEGER NOT NULL;
        // the strings and String arrays become nullable TEXT; shortcutId is the primary key.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `shortcuts` (`shortcutId` TEXT NOT NULL, `uid` TEXT, `timestamp` INTEGER NOT NULL, `widgetId` INTEGER NOT NULL, `name` TEXT, `hideName` INTEGER NOT NULL, `appName` TEXT, `packageName` TEXT, `type` TEXT, `intent` TEXT, `iconPackage` TEXT, `iconRes` INTEGER NOT NULL, `iconString` TEXT, `iconEdit` INTEGER NOT NULL, `iconBackup` TEXT, `isLocked` INTEGER NOT NULL, `isFixRequired` INTEGER NOT NULL, `collections` TEXT, PRIMARY KEY(`shortcutId`))");
        // Applies the same mapping to Collection. sort and list are primitive booleans, so their
        // columns are INTEGER NOT NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `collections` (`collectionId` TEXT NOT NULL, `sort` INTEGER NOT NULL, `list` INTEGER NOT NULL, `name` TEXT, `uri` TEXT, `iconPackage` TEXT, `shortcuts` TEXT, PRIMARY KEY(`collectionId`))");
        // Room's bookkeeping table. Its single row, at id 42, stores the identity hash that Room
        // compares with the expected hash each time the file is opened.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fa59c71cc6c20ab0905629d6d04d9106')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Drops only the two entity tables; room_master_table stays in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `shortcuts`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `collections`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starts tracking writes to the tables registered in createInvalidationTracker, so
        // observers of those tables can be told about changes.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes full-text-search sync triggers before a migration runs. This schema declares no
        // FTS tables.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The capacity of 18 equals the number of shortcut columns. Each Column gives a name, a
        // type affinity, a NOT NULL flag, a primary-key position (1 for shortcutId, 0 for the
        // rest) and no default value.
        final Map<String, TableInfo.Column> _columnsShortcuts = new HashMap<String, TableInfo.Column>(18);
        _columnsShortcuts.put("shortcutId", new TableInfo.Column("shortcutId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("hideName", new TableInfo.Column("hideName", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("intent", new TableInfo.Column("intent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("iconPackage", new TableInfo.Column("iconPackage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("iconRes", new TableInfo.Column("iconRes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("iconString", new TableInfo.Column("iconString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("iconEdit", new TableInfo.Column("iconEdit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("iconBackup", new TableInfo.Column("iconBackup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("isFixRequired", new TableInfo.Column("isFixRequired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShortcuts.put("collections", new TableInfo.Column("collections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysShortcuts = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesShortcuts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShortcuts = new TableInfo("shortcuts", _columnsShortcuts, _foreignKeysShortcuts, _indicesShortcuts);
        // Reads the live table's columns, foreign keys and indices from the open connection so
        // they can be compared.
        final TableInfo _existingShortcuts = TableInfo.read(connection, "shortcuts");
        // Any difference, such as a renamed column, a changed type or changed nullability, returns
        // a failed result whose message shows both layouts. Room then stops opening the database
        // with an error.
        if (!_infoShortcuts.equals(_existingShortcuts)) {
          return new RoomOpenDelegate.ValidationResult(false, "shortcuts(rk.android.app.shortcutmaker.database.Shortcut).\n"
                  + " Expected:\n" + _infoShortcuts + "\n"
                  + " Found:\n" + _existingShortcuts);
        }
        // Runs the same check for collections and its 7 columns. It is reached only when shortcuts
        // matched, so one failure reports at most one table.
        final Map<String, TableInfo.Column> _columnsCollections = new HashMap<String, TableInfo.Column>(7);
        _columnsCollections.put("collectionId", new TableInfo.Column("collectionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("list", new TableInfo.Column("list", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("iconPackage", new TableInfo.Column("iconPackage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollections.put("shortcuts", new TableInfo.Column("shortcuts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysCollections = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesCollections = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollections = new TableInfo("collections", _columnsCollections, _foreignKeysCollections, _indicesCollections);
        final TableInfo _existingCollections = TableInfo.read(connection, "collections");
        if (!_infoCollections.equals(_existingCollections)) {
          return new RoomOpenDelegate.ValidationResult(false, "collections(rk.android.app.shortcutmaker.database.Collection).\n"
                  + " Expected:\n" + _infoCollections + "\n"
                  + " Found:\n" + _existingCollections);
        }
        // Both tables match the expected layout.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so only the two
    // base tables are tracked.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "shortcuts","collections");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row from both tables but keeps the tables defined.
    super.performClear(false, "shortcuts","collections");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps ShortcutDao to the converter classes its implementation says it needs, so Room can
    // check them when the database is built.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ShortcutDao.class, ShortcutDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist, so a schema version change needs
    // migrations supplied some other way.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ShortcutDao shortcutDao() {
    // Once the DAO exists, this path returns it without locking. Otherwise, the second null check
    // under the lock stops two threads from each building a DAO.
    if (_shortcutDao != null) {
      return _shortcutDao;
    } else {
      synchronized(this) {
        if(_shortcutDao == null) {
          _shortcutDao = new ShortcutDao_Impl(this);
        }
        return _shortcutDao;
      }
    }
  }
}
