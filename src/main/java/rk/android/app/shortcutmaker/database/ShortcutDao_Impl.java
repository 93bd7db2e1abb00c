/*
 * Stores shortcuts and collections in two SQLite tables, turning each entity's fields into
 * statement parameters on the way in and rebuilding entities from result rows on the way out.
 * Every public method passes a lambda to DBUtil.performBlocking on the shared database, and the
 * calling thread waits for the result. Writes ask for a writable connection inside a transaction.
 * Reads ask for a read-only connection with no transaction. Inserts, entity deletes and the
 * collection update go through adapters built once in the constructor, while the other queries
 * prepare their own statement, bind it, step it and close it in a finally block. Array fields pass
 * through ArrayConverter as text and booleans are stored as 0 or 1, and collection membership is
 * found by matching against that stored text.
 */
package rk.android.app.shortcutmaker.database;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rk.android.app.shortcutmaker.database.utils.ArrayConverter;

/**
 * The class is final and all its fields are final and set once in the constructor, so an
 * instance's database and adapters never change after construction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShortcutDao_Impl implements ShortcutDao {
    // Every method runs on this database through DBUtil.performBlocking, so all calls on one
    // instance read and write the same tables.
    private final RoomDatabase __db;

    // Shared by insert and insertAll. It binds all eighteen shortcut columns in the order the
    // column list names them.
    private final EntityInsertAdapter<Shortcut> __insertAdapterOfShortcut;

    // Used only by insertCollection. It binds the seven collection columns in table order.
    private final EntityInsertAdapter<Collection> __insertAdapterOfCollection;

    // Matches rows on shortcutId alone. Every other field of the passed Shortcut is ignored when
    // deleting.
    private final EntityDeleteOrUpdateAdapter<Shortcut> __deleteAdapterOfShortcut;

    // Matches rows on collectionId alone, as the shortcut delete adapter does for its id.
    private final EntityDeleteOrUpdateAdapter<Collection> __deleteAdapterOfCollection;

    // Used only by updateCollection. It binds eight parameters: seven new column values, then the
    // id a second time for the WHERE clause.
    private final EntityDeleteOrUpdateAdapter<Collection> __updateAdapterOfCollection;

    // Only builds the adapters; no SQL runs here. Each adapter prepares its statement from
    // createQuery at the moment insert or handle is called on a connection.
    public ShortcutDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfShortcut = new EntityInsertAdapter<Shortcut>() {
            @Override
            @NonNull
            protected String createQuery() {
                // Under OR REPLACE, a new row that clashes with a stored row on a key or unique
                // column deletes that row first. Inserting a clashing entity therefore overwrites
                // the stored row instead of throwing.
                return "INSERT OR REPLACE INTO `shortcuts` (`shortcutId`,`uid`,`timestamp`,`widgetId`,`name`,`hideName`,`appName`,`packageName`,`type`,`intent`,`iconPackage`,`iconRes`,`iconString`,`iconEdit`,`iconBackup`,`isLocked`,`isFixRequired`,`collections`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement, final Shortcut entity) {
                // Nullable text fields bind SQL NULL rather than an empty string, so a null
                // written here reads back as null in the query methods below.
                if (entity.shortcutId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.shortcutId);
                }
                if (entity.uid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.uid);
                }
                // timestamp and widgetId are primitives, so they are bound directly with no null
                // case. The int widgetId widens to long without loss.
                statement.bindLong(3, entity.timestamp);
                statement.bindLong(4, entity.widgetId);
                if (entity.name == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.name);
                }
                // Booleans are stored as 1 or 0. The readers below turn any non-zero stored value
                // back into true.
                final int _tmp = entity.hideName ? 1 : 0;
                statement.bindLong(6, _tmp);
                if (entity.appName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.appName);
                }
                if (entity.packageName == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.packageName);
                }
                if (entity.type == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.type);
                }
                if (entity.intent == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.intent);
                }
                if (entity.iconPackage == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.iconPackage);
                }
                // iconRes is a primitive int bound as a long. The readers narrow it back to int.
                statement.bindLong(12, entity.iconRes);
                if (entity.iconString == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, entity.iconString);
                }
                final int _tmp_1 = entity.iconEdit ? 1 : 0;
                statement.bindLong(14, _tmp_1);
                // The iconBackup array is turned into text by ArrayConverter. When the converter
                // returns null the column gets NULL, and on read toArray then receives null.
                final String _tmp_2 = ArrayConverter.fromArray(entity.iconBackup);
                if (_tmp_2 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, _tmp_2);
                }
                final int _tmp_3 = entity.isLocked ? 1 : 0;
                statement.bindLong(16, _tmp_3);
                final int _tmp_4 = entity.isFixRequired ? 1 : 0;
                statement.bindLong(17, _tmp_4);
                // collections is stored the same way. This text is what the LIKE, equality and
                // REPLACE queries further down search and edit, so its exact form decides which
                // rows those queries match.
                final String _tmp_5 = ArrayConverter.fromArray(entity.collections);
                if (_tmp_5 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindText(18, _tmp_5);
                }
            }
        };
        this.__insertAdapterOfCollection = new EntityInsertAdapter<Collection>() {
            @Override
            @NonNull
            protected String createQuery() {
                // OR REPLACE applies here too, so inserting a collection that clashes with a
                // stored one overwrites that row.
                return "INSERT OR REPLACE INTO `collections` (`collectionId`,`sort`,`list`,`name`,`uri`,`iconPackage`,`shortcuts`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement, final Collection entity) {
                if (entity.collectionId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.collectionId);
                }
                // sort and list are stored as 1 or 0, the same encoding the collection update
                // adapter and the readers use.
                final int _tmp = entity.sort ? 1 : 0;
                statement.bindLong(2, _tmp);
                final int _tmp_1 = entity.list ? 1 : 0;
                statement.bindLong(3, _tmp_1);
                if (entity.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.name);
                }
                if (entity.uri == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.uri);
                }
                if (entity.iconPackage == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.iconPackage);
                }
                // The collection's shortcuts array is turned into text by ArrayConverter. A null
                // result binds NULL.
                final String _tmp_2 = ArrayConverter.fromArray(entity.shortcuts);
                if (_tmp_2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, _tmp_2);
                }
            }
        };
        this.__deleteAdapterOfShortcut = new EntityDeleteOrUpdateAdapter<Shortcut>() {
            @Override
            @NonNull
            protected String createQuery() {
                // If no row has this id, handle reports zero affected rows and nothing changes. A
                // null id binds NULL, and since = NULL is never true in SQL, nothing is deleted in
                // that case either.
                return "DELETE FROM `shortcuts` WHERE `shortcutId` = ?";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement, final Shortcut entity) {
                if (entity.shortcutId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.shortcutId);
                }
            }
        };
        this.__deleteAdapterOfCollection = new EntityDeleteOrUpdateAdapter<Collection>() {
            @Override
            @NonNull
            protected String createQuery() {
                // Same rule as the shortcut delete, keyed on collectionId. Shortcuts that mention
                // the collection are not touched.
                return "DELETE FROM `collections` WHERE `collectionId` = ?";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement, final Collection entity) {
                if (entity.collectionId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.collectionId);
                }
            }
        };
        this.__updateAdapterOfCollection = new EntityDeleteOrUpdateAdapter<Collection>() {
            @Override
            @NonNull
            protected String createQuery() {
                // OR ABORT makes a constraint violation undo this statement's changes and raise an
                // error. The WHERE clause finds the row by collectionId and SET writes that same
                // id back, so this update cannot give a collection a new id. If no row has the id,
                // nothing is updated.
                return "UPDATE OR ABORT `collections` SET `collectionId` = ?,`sort` = ?,`list` = ?,`name` = ?,`uri` = ?,`iconPackage` = ?,`shortcuts` = ? WHERE `collectionId` = ?";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement, final Collection entity) {
                // Positions 1 to 7 follow the SET list in order. Position 8, bound last, fills the
                // WHERE placeholder.
                if (entity.collectionId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.collectionId);
                }
                final int _tmp = entity.sort ? 1 : 0;
                statement.bindLong(2, _tmp);
                final int _tmp_1 = entity.list ? 1 : 0;
                statement.bindLong(3, _tmp_1);
                if (entity.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.name);
                }
                if (entity.uri == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.uri);
                }
                if (entity.iconPackage == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.iconPackage);
                }
                final String _tmp_2 = ArrayConverter.fromArray(entity.shortcuts);
                if (_tmp_2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, _tmp_2);
                }
                // The id is bound a second time for the WHERE clause. Without this step the eighth
                // parameter stays NULL, which matches no row, and every update silently changes
                // nothing.
                if (entity.collectionId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.collectionId);
                }
            }
        };
    }

    // Blocks until the insert finishes. The arguments false and true request a writable connection
    // inside a transaction, so a failure in binding or stepping rolls the insert back.
    @Override
    public void insert(final Shortcut shortcut) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __insertAdapterOfShortcut.insert(_connection, shortcut);
            return null;
        });
    }

    // The whole list is written in one transaction, so if any element fails, the transaction rolls
    // back and none of the list is kept. Elements that clash with each other or with stored rows
    // follow OR REPLACE, so the last one written for a key wins. An empty list writes nothing.
    @Override
    public void insertAll(final List<Shortcut> shortcuts) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __insertAdapterOfShortcut.insert(_connection, shortcuts);
            return null;
        });
    }

    // One collection, written in a write transaction through the collection insert adapter. A
    // clash on its key replaces the stored row.
    @Override
    public void insertCollection(final Collection collection) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __insertAdapterOfCollection.insert(_connection, collection);
            return null;
        });
    }

    // Only the entity's shortcutId is read, so a Shortcut holding just the right id is enough to
    // delete the stored row.
    @Override
    public void delete(final Shortcut shortcut) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __deleteAdapterOfShortcut.handle(_connection, shortcut);
            return null;
        });
    }

    // Removes the collections row only. Shortcuts whose collections text still names it are
    // untouched here; deleteShortcutsExclusivelyInCollection and removeCollectionTagFromShortcuts
    // are the methods that edit those rows.
    @Override
    public void deleteCollection(final Collection collection) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __deleteAdapterOfCollection.handle(_connection, collection);
            return null;
        });
    }

    // Overwrites every column of the row with the same collectionId. The adapter's count of
    // changed rows is dropped, so the caller is not told whether any row matched.
    @Override
    public void updateCollection(final Collection collection) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __updateAdapterOfCollection.handle(_connection, collection);
            return null;
        });
    }

    // Reads every shortcut. There is no ORDER BY, so list order is whatever SQLite yields and is
    // not fixed. An empty table gives an empty list, never null.
    @Override
    public List<Shortcut> getAll() {
        final String _sql = "SELECT * FROM shortcuts";
        // The arguments true and false ask for a read-only connection with no transaction, since
        // this method only reads.
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // Column positions are looked up by name once, before stepping.
                // getColumnIndexOrThrow throws if the result lacks a column, so a table missing
                // any of these eighteen columns fails the whole read instead of filling in
                // defaults.
                final int _columnIndexOfShortcutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortcutId");
                final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
                final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
                final int _columnIndexOfWidgetId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "widgetId");
                final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                final int _columnIndexOfHideName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hideName");
                final int _columnIndexOfAppName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appName");
                final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
                final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                final int _columnIndexOfIntent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent");
                final int _columnIndexOfIconPackage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconPackage");
                final int _columnIndexOfIconRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconRes");
                final int _columnIndexOfIconString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconString");
                final int _columnIndexOfIconEdit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconEdit");
                final int _columnIndexOfIconBackup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconBackup");
                final int _columnIndexOfIsLocked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isLocked");
                final int _columnIndexOfIsFixRequired = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFixRequired");
                final int _columnIndexOfCollections = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "collections");
                // A new ArrayList for each call. The caller owns it and may change it.
                final List<Shortcut> _result = new ArrayList<Shortcut>();
                // step moves to the next row and returns false after the last row, which ends the
                // loop. With no rows, the loop body never runs.
                while (_stmt.step()) {
                    final Shortcut _item;
                    _item = new Shortcut();
                    if (_stmt.isNull(_columnIndexOfShortcutId)) {
                        _item.shortcutId = null;
                    } else {
                        _item.shortcutId = _stmt.getText(_columnIndexOfShortcutId);
                    }
                    if (_stmt.isNull(_columnIndexOfUid)) {
                        _item.uid = null;
                    } else {
                        _item.uid = _stmt.getText(_columnIndexOfUid);
                    }
                    // In SQLite, reading a NULL column as an integer yields 0, so a NULL timestamp
                    // becomes 0 rather than causing an error.
                    _item.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
                    // Read as long and narrowed to int. A stored value outside the int range would
                    // wrap; for example, 2147483648 reads back as -2147483648.
                    _item.widgetId = (int) (_stmt.getLong(_columnIndexOfWidgetId));
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _item.name = null;
                    } else {
                        _item.name = _stmt.getText(_columnIndexOfName);
                    }
                    final int _tmp;
                    // Any non-zero stored value becomes true: 1 gives true and 0 gives false. A
                    // NULL reads as 0, so it gives false.
                    _tmp = (int) (_stmt.getLong(_columnIndexOfHideName));
                    _item.hideName = _tmp != 0;
                    if (_stmt.isNull(_columnIndexOfAppName)) {
                        _item.appName = null;
                    } else {
                        _item.appName = _stmt.getText(_columnIndexOfAppName);
                    }
                    if (_stmt.isNull(_columnIndexOfPackageName)) {
                        _item.packageName = null;
                    } else {
                        _item.packageName = _stmt.getText(_columnIndexOfPackageName);
                    }
                    if (_stmt.isNull(_columnIndexOfType)) {
                        _item.type = null;
                    } else {
                        _item.type = _stmt.getText(_columnIndexOfType);
                    }
                    if (_stmt.isNull(_columnIndexOfIntent)) {
                        _item.intent = null;
                    } else {
                        _item.intent = _stmt.getText(_columnIndexOfIntent);
                    }
                    if (_stmt.isNull(_columnIndexOfIconPackage)) {
                        _item.iconPackage = null;
                    } else {
                        _item.iconPackage = _stmt.getText(_columnIndexOfIconPackage);
                    }
                    // Narrowed to int in the same way as widgetId, undoing the widening done when
                    // the value was written.
                    _item.iconRes = (int) (_stmt.getLong(_columnIndexOfIconRes));
                    if (_stmt.isNull(_columnIndexOfIconString)) {
                        _item.iconString = null;
                    } else {
                        _item.iconString = _stmt.getText(_columnIndexOfIconString);
                    }
                    final int _tmp_1;
                    _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIconEdit));
                    _item.iconEdit = _tmp_1 != 0;
                    final String _tmp_2;
                    if (_stmt.isNull(_columnIndexOfIconBackup)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfIconBackup);
                    }
                    // The column text, or null for SQL NULL, is passed to ArrayConverter.toArray.
                    // Whatever that returns is stored on the entity unchanged.
                    _item.iconBackup = ArrayConverter.toArray(_tmp_2);
                    final int _tmp_3;
                    _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsLocked));
                    _item.isLocked = _tmp_3 != 0;
                    final int _tmp_4;
                    _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsFixRequired));
                    _item.isFixRequired = _tmp_4 != 0;
                    final String _tmp_5;
                    if (_stmt.isNull(_columnIndexOfCollections)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _stmt.getText(_columnIndexOfCollections);
                    }
                    // The collections text is rebuilt the same way, so the array reflects any edit
                    // removeCollectionTagFromShortcuts made to the stored text.
                    _item.collections = ArrayConverter.toArray(_tmp_5);
                    _result.add(_item);
                }
                return _result;
            } finally {
                // Closing in finally releases the statement even when a column lookup or a
                // conversion throws partway through.
                _stmt.close();
            }
        });
    }

    // Returns the first row whose shortcutId equals the argument, or null when none does. LIMIT 1
    // stops the query after one match.
    @Override
    public Shortcut getShortcutById(final String shortcutId) {
        final String _sql = "SELECT * FROM shortcuts WHERE shortcutId = ? LIMIT 1";
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // A null id binds NULL. Because shortcutId = NULL is never true, a null argument
                // always returns null.
                if (shortcutId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, shortcutId);
                }
                final int _columnIndexOfShortcutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortcutId");
                final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
                final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
                final int _columnIndexOfWidgetId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "widgetId");
                final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                final int _columnIndexOfHideName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hideName");
                final int _columnIndexOfAppName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appName");
                final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
                final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                final int _columnIndexOfIntent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent");
                final int _columnIndexOfIconPackage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconPackage");
                final int _columnIndexOfIconRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconRes");
                final int _columnIndexOfIconString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconString");
                final int _columnIndexOfIconEdit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconEdit");
                final int _columnIndexOfIconBackup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconBackup");
                final int _columnIndexOfIsLocked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isLocked");
                final int _columnIndexOfIsFixRequired = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFixRequired");
                final int _columnIndexOfCollections = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "collections");
                final Shortcut _result;
                // step runs once. If it finds a row, that row fills the single entity. If not, the
                // branch below makes the result null.
                if (_stmt.step()) {
                    _result = new Shortcut();
                    if (_stmt.isNull(_columnIndexOfShortcutId)) {
                        _result.shortcutId = null;
                    } else {
                        _result.shortcutId = _stmt.getText(_columnIndexOfShortcutId);
                    }
                    if (_stmt.isNull(_columnIndexOfUid)) {
                        _result.uid = null;
                    } else {
                        _result.uid = _stmt.getText(_columnIndexOfUid);
                    }
                    _result.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
                    _result.widgetId = (int) (_stmt.getLong(_columnIndexOfWidgetId));
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _result.name = null;
                    } else {
                        _result.name = _stmt.getText(_columnIndexOfName);
                    }
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(_columnIndexOfHideName));
                    _result.hideName = _tmp != 0;
                    if (_stmt.isNull(_columnIndexOfAppName)) {
                        _result.appName = null;
                    } else {
                        _result.appName = _stmt.getText(_columnIndexOfAppName);
                    }
                    if (_stmt.isNull(_columnIndexOfPackageName)) {
                        _result.packageName = null;
                    } else {
                        _result.packageName = _stmt.getText(_columnIndexOfPackageName);
                    }
                    if (_stmt.isNull(_columnIndexOfType)) {
                        _result.type = null;
                    } else {
                        _result.type = _stmt.getText(_columnIndexOfType);
                    }
                    if (_stmt.isNull(_columnIndexOfIntent)) {
                        _result.intent = null;
                    } else {
                        _result.intent = _stmt.getText(_columnIndexOfIntent);
                    }
                    if (_stmt.isNull(_columnIndexOfIconPackage)) {
                        _result.iconPackage = null;
                    } else {
                        _result.iconPackage = _stmt.getText(_columnIndexOfIconPackage);
                    }
                    _result.iconRes = (int) (_stmt.getLong(_columnIndexOfIconRes));
                    if (_stmt.isNull(_columnIndexOfIconString)) {
                        _result.iconString = null;
                    } else {
                        _result.iconString = _stmt.getText(_columnIndexOfIconString);
                    }
                    final int _tmp_1;
                    _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIconEdit));
                    _result.iconEdit = _tmp_1 != 0;
                    final String _tmp_2;
                    if (_stmt.isNull(_columnIndexOfIconBackup)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfIconBackup);
                    }
                    _result.iconBackup = ArrayConverter.toArray(_tmp_2);
                    final int _tmp_3;
                    _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsLocked));
                    _result.isLocked = _tmp_3 != 0;
                    final int _tmp_4;
                    _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsFixRequired));
                    _result.isFixRequired = _tmp_4 != 0;
                    final String _tmp_5;
                    if (_stmt.isNull(_columnIndexOfCollections)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _stmt.getText(_columnIndexOfCollections);
                    }
                    _result.collections = ArrayConverter.toArray(_tmp_5);
                } else {
                    _result = null;
                }
                // Either a fully filled Shortcut or null. A missing row never throws.
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Looks up a shortcut by its widget number. If several rows share the number, LIMIT 1 with no
    // ORDER BY returns one of them, and which one is not guaranteed.
    @Override
    public Shortcut getShortcutByWidgetId(final int widgetId) {
        final String _sql = "SELECT * FROM shortcuts WHERE widgetId = ? LIMIT 1";
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // widgetId is a primitive int, so there is no null branch. It is bound as a long
                // and compared with the stored integer.
                _stmt.bindLong(_argIndex, widgetId);
                final int _columnIndexOfShortcutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortcutId");
                final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
                final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
                final int _columnIndexOfWidgetId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "widgetId");
                final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                final int _columnIndexOfHideName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hideName");
                final int _columnIndexOfAppName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appName");
                final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
                final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                final int _columnIndexOfIntent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent");
                final int _columnIndexOfIconPackage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconPackage");
                final int _columnIndexOfIconRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconRes");
                final int _columnIndexOfIconString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconString");
                final int _columnIndexOfIconEdit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconEdit");
                final int _columnIndexOfIconBackup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconBackup");
                final int _columnIndexOfIsLocked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isLocked");
                final int _columnIndexOfIsFixRequired = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFixRequired");
                final int _columnIndexOfCollections = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "collections");
                final Shortcut _result;
                // Maps the row with the same field-by-field rules as getShortcutById; only the
                // WHERE column differs.
                if (_stmt.step()) {
                    _result = new Shortcut();
                    if (_stmt.isNull(_columnIndexOfShortcutId)) {
                        _result.shortcutId = null;
                    } else {
                        _result.shortcutId = _stmt.getText(_columnIndexOfShortcutId);
                    }
                    if (_stmt.isNull(_columnIndexOfUid)) {
                        _result.uid = null;
                    } else {
                        _result.uid = _stmt.getText(_columnIndexOfUid);
                    }
                    _result.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
                    _result.widgetId = (int) (_stmt.getLong(_columnIndexOfWidgetId));
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _result.name = null;
                    } else {
                        _result.name = _stmt.getText(_columnIndexOfName);
                    }
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(_columnIndexOfHideName));
                    _result.hideName = _tmp != 0;
                    if (_stmt.isNull(_columnIndexOfAppName)) {
                        _result.appName = null;
                    } else {
                        _result.appName = _stmt.getText(_columnIndexOfAppName);
                    }
                    if (_stmt.isNull(_columnIndexOfPackageName)) {
                        _result.packageName = null;
                    } else {
                        _result.packageName = _stmt.getText(_columnIndexOfPackageName);
                    }
                    if (_stmt.isNull(_columnIndexOfType)) {
                        _result.type = null;
                    } else {
                        _result.type = _stmt.getText(_columnIndexOfType);
                    }
                    if (_stmt.isNull(_columnIndexOfIntent)) {
                        _result.intent = null;
                    } else {
                        _result.intent = _stmt.getText(_columnIndexOfIntent);
                    }
                    if (_stmt.isNull(_columnIndexOfIconPackage)) {
                        _result.iconPackage = null;
                    } else {
                        _result.iconPackage = _stmt.getText(_columnIndexOfIconPackage);
                    }
                    _result.iconRes = (int) (_stmt.getLong(_columnIndexOfIconRes));
                    if (_stmt.isNull(_columnIndexOfIconString)) {
                        _result.iconString = null;
                    } else {
                        _result.iconString = _stmt.getText(_columnIndexOfIconString);
                    }
                    final int _tmp_1;
                    _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIconEdit));
                    _result.iconEdit = _tmp_1 != 0;
                    final String _tmp_2;
                    if (_stmt.isNull(_columnIndexOfIconBackup)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfIconBackup);
                    }
                    _result.iconBackup = ArrayConverter.toArray(_tmp_2);
                    final int _tmp_3;
                    _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsLocked));
                    _result.isLocked = _tmp_3 != 0;
                    final int _tmp_4;
                    _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsFixRequired));
                    _result.isFixRequired = _tmp_4 != 0;
                    final String _tmp_5;
                    if (_stmt.isNull(_columnIndexOfCollections)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _stmt.getText(_columnIndexOfCollections);
                    }
                    _result.collections = ArrayConverter.toArray(_tmp_5);
                } else {
                    // No row with that widget number gives null, not an exception.
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Returns every shortcut whose collections text contains the argument anywhere. The pattern is
    // '%' joined to the name and another '%', so for name b, stored text a,b,c matches. The result
    // is an empty list when nothing matches.
    @Override
    public List<Shortcut> getShortcutsByCollection(final String collectionName) {
        // SQLite's LIKE ignores ASCII letter case by default. A % or _ inside the bound name acts
        // as a wildcard rather than as a literal character.
        final String _sql = "SELECT * FROM shortcuts WHERE collections LIKE '%' || ? || '%' ORDER BY timestamp DESC";
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // A null name makes the whole pattern NULL, because || with NULL yields NULL. In
                // that case no row matches and the list is empty.
                if (collectionName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, collectionName);
                }
                final int _columnIndexOfShortcutId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortcutId");
                final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
                final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
                final int _columnIndexOfWidgetId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "widgetId");
                final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                final int _columnIndexOfHideName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hideName");
                final int _columnIndexOfAppName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appName");
                final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
                final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                final int _columnIndexOfIntent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent");
                final int _columnIndexOfIconPackage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconPackage");
                final int _columnIndexOfIconRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconRes");
                final int _columnIndexOfIconString = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconString");
                final int _columnIndexOfIconEdit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconEdit");
                final int _columnIndexOfIconBackup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconBackup");
                final int _columnIndexOfIsLocked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isLocked");
                final int _columnIndexOfIsFixRequired = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFixRequired");
                final int _columnIndexOfCollections = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "collections");
                final List<Shortcut> _result = new ArrayList<Shortcut>();
                // Rows arrive sorted by timestamp, largest first, and are appended in that order.
                // Rows with equal timestamps have no fixed order among themselves.
                while (_stmt.step()) {
                    final Shortcut _item;
                    _item = new Shortcut();
                    if (_stmt.isNull(_columnIndexOfShortcutId)) {
                        _item.shortcutId = null;
                    } else {
                        _item.shortcutId = _stmt.getText(_columnIndexOfShortcutId);
                    }
                    if (_stmt.isNull(_columnIndexOfUid)) {
                        _item.uid = null;
                    } else {
                        _item.uid = _stmt.getText(_columnIndexOfUid);
                    }
                    _item.timestamp = _stmt.getLong(_columnIndexOfTimestamp);
                    _item.widgetId = (int) (_stmt.getLong(_columnIndexOfWidgetId));
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _item.name = null;
                    } else {
                        _item.name = _stmt.getText(_columnIndexOfName);
                    }
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(_columnIndexOfHideName));
                    _item.hideName = _tmp != 0;
                    if (_stmt.isNull(_columnIndexOfAppName)) {
                        _item.appName = null;
                    } else {
                        _item.appName = _stmt.getText(_columnIndexOfAppName);
                    }
                    if (_stmt.isNull(_columnIndexOfPackageName)) {
                        _item.packageName = null;
                    } else {
                        _item.packageName = _stmt.getText(_columnIndexOfPackageName);
                    }
                    if (_stmt.isNull(_columnIndexOfType)) {
                        _item.type = null;
                    } else {
                        _item.type = _stmt.getText(_columnIndexOfType);
                    }
                    if (_stmt.isNull(_columnIndexOfIntent)) {
                        _item.intent = null;
                    } else {
                        _item.intent = _stmt.getText(_columnIndexOfIntent);
                    }
                    if (_stmt.isNull(_columnIndexOfIconPackage)) {
                        _item.iconPackage = null;
                    } else {
                        _item.iconPackage = _stmt.getText(_columnIndexOfIconPackage);
                    }
                    _item.iconRes = (int) (_stmt.getLong(_columnIndexOfIconRes));
                    if (_stmt.isNull(_columnIndexOfIconString)) {
                        _item.iconString = null;
                    } else {
                        _item.iconString = _stmt.getText(_columnIndexOfIconString);
                    }
                    final int _tmp_1;
                    _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIconEdit));
                    _item.iconEdit = _tmp_1 != 0;
                    final String _tmp_2;
                    if (_stmt.isNull(_columnIndexOfIconBackup)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfIconBackup);
                    }
                    _item.iconBackup = ArrayConverter.toArray(_tmp_2);
                    final int _tmp_3;
                    _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsLocked));
                    _item.isLocked = _tmp_3 != 0;
                    final int _tmp_4;
                    _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsFixRequired));
                    _item.isFixRequired = _tmp_4 != 0;
                    final String _tmp_5;
                    if (_stmt.isNull(_columnIndexOfCollections)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _stmt.getText(_columnIndexOfCollections);
                    }
                    _item.collections = ArrayConverter.toArray(_tmp_5);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Uses the same match and order as getShortcutsByCollection but selects only shortcutId, so no
    // entity is built and no column lookup by name is needed.
    @Override
    public List<String> getShortcutIdsByCollection(final String collectionName) {
        final String _sql = "SELECT shortcutId FROM shortcuts WHERE collections LIKE '%' || ? || '%' ORDER BY timestamp DESC";
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                if (collectionName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, collectionName);
                }
                final List<String> _result = new ArrayList<String>();
                // Only one column is selected, so it is always at result index 0. Result indices
                // start at 0, while bind positions start at 1.
                while (_stmt.step()) {
                    final String _item;
                    // A NULL id is added as a null element rather than skipped, so the list has
                    // one entry for each matching row.
                    if (_stmt.isNull(0)) {
                        _item = null;
                    } else {
                        _item = _stmt.getText(0);
                    }
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // True when the row with this id has the fixed text collection.favourite anywhere in its
    // collections text. The text match follows the same LIKE rules as the collection queries,
    // including ignoring ASCII case.
    @Override
    public boolean isShortcutFav(final String shortcutId) {
        // EXISTS always yields exactly one row holding 0 or 1, whether or not a shortcut matches.
        final String _sql = "SELECT EXISTS(SELECT 1 FROM shortcuts WHERE shortcutId = ? AND collections LIKE '%collection.favourite%')";
        // performBlocking returns the lambda's Boolean, which this cast unboxes. Both branches
        // assign a non-null value, so unboxing here cannot throw.
        return (Boolean) DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // A null id binds NULL, the inner WHERE is never true, and EXISTS gives 0, so the
                // method returns false.
                if (shortcutId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, shortcutId);
                }
                final Boolean _result;
                if (_stmt.step()) {
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(0));
                    _result = _tmp != 0;
                } else {
                    // EXISTS always produces a row, so this branch is reached only if step finds
                    // none. It still gives false rather than null.
                    _result = false;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Reads every collection in no fixed order. sort and list come back through a non-zero test,
    // and the shortcuts text goes through ArrayConverter.toArray.
    @Override
    public List<Collection> getAllCollections() {
        final String _sql = "SELECT * FROM collections";
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // These seven lookups match the seven columns written by the collection adapters.
                // A missing column throws before any row is read.
                final int _columnIndexOfCollectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "collectionId");
                final int _columnIndexOfSort = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort");
                final int _columnIndexOfList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "list");
                final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                final int _columnIndexOfIconPackage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconPackage");
                final int _columnIndexOfShortcuts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortcuts");
                final List<Collection> _result = new ArrayList<Collection>();
                while (_stmt.step()) {
                    final Collection _item;
                    _item = new Collection();
                    if (_stmt.isNull(_columnIndexOfCollectionId)) {
                        _item.collectionId = null;
                    } else {
                        _item.collectionId = _stmt.getText(_columnIndexOfCollectionId);
                    }
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(_columnIndexOfSort));
                    // Same 0 or 1 encoding as on write: any non-zero stored value is true.
                    _item.sort = _tmp != 0;
                    final int _tmp_1;
                    _tmp_1 = (int) (_stmt.getLong(_columnIndexOfList));
                    _item.list = _tmp_1 != 0;
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _item.name = null;
                    } else {
                        _item.name = _stmt.getText(_columnIndexOfName);
                    }
                    if (_stmt.isNull(_columnIndexOfUri)) {
                        _item.uri = null;
                    } else {
                        _item.uri = _stmt.getText(_columnIndexOfUri);
                    }
                    if (_stmt.isNull(_columnIndexOfIconPackage)) {
                        _item.iconPackage = null;
                    } else {
                        _item.iconPackage = _stmt.getText(_columnIndexOfIconPackage);
                    }
                    final String _tmp_2;
                    if (_stmt.isNull(_columnIndexOfShortcuts)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfShortcuts);
                    }
                    // Null column text is passed on as null, and the converter's result is stored
                    // unchanged.
                    _item.shortcuts = ArrayConverter.toArray(_tmp_2);
                    _result.add(_item);
                }
                // An empty table gives an empty list. Each call returns a new list the caller may
                // change.
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Returns the collection whose collectionId equals the argument. It returns null when no row
    // matches or when the argument is null, since = NULL never holds.
    @Override
    public Collection getCollectionById(final String id) {
        final String _sql = "SELECT * FROM collections WHERE collectionId = ? LIMIT 1";
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                if (id == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, id);
                }
                final int _columnIndexOfCollectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "collectionId");
                final int _columnIndexOfSort = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sort");
                final int _columnIndexOfList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "list");
                final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                final int _columnIndexOfIconPackage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconPackage");
                final int _columnIndexOfShortcuts = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortcuts");
                final Collection _result;
                // At most one row exists because of LIMIT 1, so one step is enough.
                if (_stmt.step()) {
                    _result = new Collection();
                    if (_stmt.isNull(_columnIndexOfCollectionId)) {
                        _result.collectionId = null;
                    } else {
                        _result.collectionId = _stmt.getText(_columnIndexOfCollectionId);
                    }
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(_columnIndexOfSort));
                    _result.sort = _tmp != 0;
                    final int _tmp_1;
                    _tmp_1 = (int) (_stmt.getLong(_columnIndexOfList));
                    _result.list = _tmp_1 != 0;
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _result.name = null;
                    } else {
                        _result.name = _stmt.getText(_columnIndexOfName);
                    }
                    if (_stmt.isNull(_columnIndexOfUri)) {
                        _result.uri = null;
                    } else {
                        _result.uri = _stmt.getText(_columnIndexOfUri);
                    }
                    if (_stmt.isNull(_columnIndexOfIconPackage)) {
                        _result.iconPackage = null;
                    } else {
                        _result.iconPackage = _stmt.getText(_columnIndexOfIconPackage);
                    }
                    final String _tmp_2;
                    if (_stmt.isNull(_columnIndexOfShortcuts)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfShortcuts);
                    }
                    _result.shortcuts = ArrayConverter.toArray(_tmp_2);
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Deletes by id with its own statement rather than the delete adapter, so the caller needs
    // only the id string, not a Shortcut. It runs in a write transaction, and a missing or null id
    // deletes nothing without any signal.
    @Override
    public void removeByShortcutById(final String shortcutId) {
        final String _sql = "DELETE FROM shortcuts WHERE shortcutId = ?";
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                if (shortcutId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, shortcutId);
                }
                // step runs the DELETE. Its return value is ignored because a DELETE yields no
                // result rows.
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    // Deletes every row with this widget number, not just one. Unlike the lookup by widget number,
    // there is no LIMIT here.
    @Override
    public void removeByWidgetId(final int widgetId) {
        final String _sql = "DELETE FROM shortcuts WHERE widgetId = ?";
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, widgetId);
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    // Empties the shortcuts table only. The collections table keeps its rows; deleteAllCollections
    // clears that table separately.
    @Override
    public void deleteAll() {
        final String _sql = "DELETE FROM shortcuts";
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // With no WHERE clause, a single step removes every row in one statement inside
                // the write transaction.
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    // Deletes every shortcut whose collections text contains the name anywhere. It uses the same
    // LIKE pattern as getShortcutsByCollection, so shortcuts that also carry other tags are
    // removed as well.
    @Override
    public void deleteShortcutsByCollection(final String collectionName) {
        final String _sql = "DELETE FROM shortcuts WHERE collections LIKE '%' || ? || '%'";
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // A null name turns the pattern into NULL, so nothing is deleted.
                if (collectionName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, collectionName);
                }
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    // Uses exact equality rather than LIKE, so only rows whose whole collections text equals the
    // argument are deleted. For name b, stored text b goes, while a,b stays.
    // removeCollectionTagFromShortcuts skips exactly these equal rows through its != test.
    @Override
    public void deleteShortcutsExclusivelyInCollection(final String collectionName) {
        final String _sql = "DELETE FROM shortcuts WHERE collections = ?";
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                if (collectionName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, collectionName);
                }
                // A single step deletes all matching rows. A null name matches nothing, since =
                // NULL is never true.
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    // Removes the name from shortcuts that carry it alongside other text, and leaves the rows
    // themselves in place. Rows whose text is exactly the name are excluded by collections != ?.
    @Override
    public void removeCollectionTagFromShortcuts(final String collectionName) {
        // REPLACE removes every occurrence of the name, the second REPLACE merges a doubled comma
        // left in the middle, and TRIM strips commas from both ends. For stored text a,b,c and
        // name b the steps give a,,c then a,c then a,c. For name a they give ,b,c, then no change,
        // then b,c.
        final String _sql = "UPDATE shortcuts SET collections = TRIM(REPLACE(REPLACE(collections, ?, ''), ',,', ','), ',') WHERE collections LIKE '%' || ? || '%' AND collections != ?";
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // The same name is bound to all three placeholders in order: the REPLACE argument,
                // the LIKE pattern, then the != test. A null name makes the WHERE clause NULL, so
                // no row changes.
                int _argIndex = 1;
                if (collectionName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, collectionName);
                }
                _argIndex = 2;
                if (collectionName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, collectionName);
                }
                _argIndex = 3;
                if (collectionName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, collectionName);
                }
                // One step updates every matching row. The count of changed rows is not read.
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    // Empties the collections table only. Shortcuts keep their collections text, so names of
    // deleted collections stay in it until edited by the methods above.
    @Override
    public void deleteAllCollections() {
        final String _sql = "DELETE FROM collections";
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    // Returns an empty list because ArrayConverter is called through its static methods, so no
    // converter instance has to be supplied to this class.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
