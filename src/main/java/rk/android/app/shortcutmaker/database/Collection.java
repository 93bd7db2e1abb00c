/*
 * Stores one row of the collections table: a generated id, two display flags, a name, an intent
 * URI and an array of shortcut ids that point at rows in the shortcuts table. The constructor
 * picks the id first and then builds the URI from it. getAllShortcuts turns the id array into
 * Shortcut objects through the DAO. ExportWrapper pairs a collection with those resolved
 * shortcuts, so both travel as one object.
 */
package rk.android.app.shortcutmaker.database;

import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rk.android.app.shortcutmaker.activities.collection.CollectionBottomSheetActivity;

@Keep
@Entity(
        tableName = "collections"
)
public class Collection {
    /**
     * Holds a random UUID string set in the constructor. When Room loads a row, it writes the
     * stored value over that UUID.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "collectionId")
    public String collectionId;
    @Nullable
    @ColumnInfo(name = "sort")
    public boolean sort = false;
    @Nullable
    @ColumnInfo(name = "list")
    public boolean list = false;
    @Nullable
    @ColumnInfo(name="name")
    public String name;
    @Nullable
    @ColumnInfo(name="uri")
    public String uri;
    @Nullable
    @ColumnInfo(name="iconPackage")
    public String iconPackage = "icon.pack.default";
    @Nullable
    @ColumnInfo(name="shortcuts")
    public String[] shortcuts;

    public Collection(){
        if (collectionId == null){
            collectionId = UUID.randomUUID().toString();
        }
        name = "Collection";
        // The URI carries the id chosen just above, so this step must stay after the id is set. If
        // it ran first, the extra would hold null.
        uri = new Intent("shortcutmaker.intent.action.COLLECTION")
                .setClassName("rk.android.app.shortcutmaker", CollectionBottomSheetActivity.class.getName())
                .putExtra("extra.collection.id", collectionId)
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                .toUri(0);
    }

    @Keep
    public static class ExportWrapper {
        public Collection collection;
        public List<Shortcut> shortcuts;

        public ExportWrapper(Collection collection, List<Shortcut> shortcuts) {
            this.collection = collection;
            this.shortcuts = shortcuts;
        }
    }

    /**
     * Runs one lookup per stored id and keeps the order of the id array. Ids with no matching row
     * are skipped. For example, ids [a, b, c] with b deleted give [a, c]. A null array gives an
     * empty list.
     */
    public List<Shortcut> getAllShortcuts(ShortcutDao dao) {
        List<Shortcut> shortcutList = new ArrayList<>();
        if (shortcuts != null) {
            for (String shortcutId : shortcuts) {
                Shortcut shortcut = dao.getShortcutById(shortcutId);
                if (shortcut != null) {
                    shortcutList.add(shortcut);
                }
            }
        }
        return shortcutList;
    }
}
