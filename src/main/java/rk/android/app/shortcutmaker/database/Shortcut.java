/*
 * Describes one launcher item as a row of the shortcuts table: its intent text, labels, icon
 * source, widget link and the ids of the collections that hold it. Every constructor except the
 * copy and Parcel ones makes sure shortcutId holds a fresh random UUID. The copy constructor
 * duplicates another instance field by field. The Parcel constructor and writeToParcel move an
 * instance into a Parcel and back, field by field in a fixed order. toJson and fromJson give a
 * Gson text form of the same fields.
 */
package rk.android.app.shortcutmaker.database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

import java.util.Objects;
import java.util.UUID;

@Entity(
        tableName = "shortcuts"
)
public class Shortcut implements Parcelable {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "shortcutId")
    public String shortcutId;
    @Nullable
    @ColumnInfo(name = "uid")
    public String uid;
    @ColumnInfo(name = "timestamp")
    public long timestamp;
    /**
     * Stays at -1 until a widget id is assigned. The DAO's getShortcutByWidgetId and
     * removeByWidgetId match on this column.
     */
    @ColumnInfo(name = "widgetId")
    public int widgetId = -1;
    @Nullable
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "hideName")
    public boolean hideName = false;
    @Nullable
    @ColumnInfo(name = "appName")
    public String appName;
    @Nullable
    @ColumnInfo(name = "packageName")
    public String packageName;
    @Nullable
    @ColumnInfo(name = "type")
    public String type;
    @Nullable
    @ColumnInfo(name = "intent")
    public String intent;
    @Nullable
    @ColumnInfo(name = "iconPackage")
    public String iconPackage;
    /**
     * Stays at -1 unless a resource id is given. Only the app-shortcut constructor stores one; the
     * other constructors fill iconString instead.
     */
    @ColumnInfo(name = "iconRes")
    public int iconRes = -1;
    @Nullable
    @ColumnInfo(name = "iconString")
    public String iconString;
    @ColumnInfo(name = "iconEdit")
    public boolean iconEdit;
    @ColumnInfo(name = "iconBackup")
    public String[] iconBackup;
    @ColumnInfo(name = "isLocked")
    public boolean isLocked = false;
    @ColumnInfo(name = "isFixRequired")
    public boolean isFixRequired = false;
    /**
     * Lists the ids of collections that include this shortcut. ShortcutRepository.remove(Shortcut,
     * String) edits this array and then saves the row again.
     */
    @Nullable
    @ColumnInfo(name = "collections")
    public String[] collections;


    /**
     * shortcutId has no initializer, so it is always null here and every call gets a new UUID.
     */
    public Shortcut(){
        if (shortcutId == null){
            shortcutId = UUID.randomUUID().toString();
        }
    }

    /**
     * Fixes type to shortcut.app and leaves iconString null, so the icon is described by
     * iconPackage and iconRes.
     */
    public Shortcut(String uid, String name, String appName, String packageName, @Nullable String iconPackage, int iconRes, String intent){
        this.uid = uid;
        this.name = name;
        this.appName = appName;
        this.packageName = packageName;
        this.iconPackage = iconPackage;
        this.iconRes = iconRes;
        this.type = "shortcut.app";
        this.intent = intent;
        if (shortcutId == null){
            shortcutId = UUID.randomUUID().toString();
        }
    }

    public Shortcut(String uid, String name, String appName, String packageName, String iconString, String intent, String type){
        this.uid = uid;
        this.name = name;
        this.appName = appName;
        this.packageName = packageName;
        this.iconString = iconString;
        this.intent = intent;
        this.type = type;
        if (shortcutId == null){
            shortcutId = UUID.randomUUID().toString();
        }
    }

    /**
     * Works like the previous constructor, but appName and packageName stay null.
     */
    public Shortcut(String uid, String name, String iconString, String intent, String type){
        this.uid = uid;
        this.name = name;
        this.iconString = iconString;
        this.intent = intent;
        this.type = type;
        if (shortcutId == null){
            shortcutId = UUID.randomUUID().toString();
        }
    }

    /**
     * Copies every persisted field, including the id, so inserting the copy replaces the original
     * row under the DAO's REPLACE strategy. The two arrays are shared references, so changing an
     * element through one instance shows in the other.
     */
    public Shortcut(Shortcut longShortcut) {
        this.shortcutId = longShortcut.shortcutId;
        this.uid = longShortcut.uid;
        this.widgetId = longShortcut.widgetId;
        this.timestamp = longShortcut.timestamp;
        this.name = longShortcut.name;
        this.hideName = longShortcut.hideName;
        this.appName = longShortcut.appName;
        this.packageName = longShortcut.packageName;
        this.type = longShortcut.type;
        this.intent = longShortcut.intent;
        this.iconPackage = longShortcut.iconPackage;
        this.iconRes = longShortcut.iconRes;
        this.iconString = longShortcut.iconString;
        this.iconBackup = longShortcut.iconBackup;
        this.iconEdit = longShortcut.iconEdit;
        this.isLocked = longShortcut.isLocked;
        this.isFixRequired = longShortcut.isFixRequired;
        this.collections = longShortcut.collections;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field
     * means changing both methods together; otherwise values land in the wrong fields. A null id
     * fails at once through requireNonNull.
     */
    protected Shortcut(Parcel in) {
        shortcutId = Objects.requireNonNull(in.readString());
        uid = in.readString();
        widgetId = in.readInt();
        timestamp = in.readLong();
        name = in.readString();
        // Booleans travel as one byte each: 1 for true, 0 for false.
        hideName = in.readByte() != 0;
        appName = in.readString();
        packageName = in.readString();
        type = in.readString();
        intent = in.readString();
        iconPackage = in.readString();
        iconRes = in.readInt();
        iconString = in.readString();
        iconBackup = in.createStringArray();
        iconEdit = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        isFixRequired = in.readByte() != 0;
        collections = in.createStringArray();
    }

    /**
     * Lets Android rebuild Shortcut instances from a Parcel, for example one carried in a Bundle
     * or an Intent extra.
     */
    public static final Creator<Shortcut> CREATOR = new Creator<Shortcut>() {
        @Override
        public Shortcut createFromParcel(Parcel in) {
            return new Shortcut(in);
        }

        @Override
        public Shortcut[] newArray(int size) {
            return new Shortcut[size];
        }
    };

    public String toJson(){
        // Writes the instance fields under their Java names. The static CREATOR is not included,
        // because Gson skips static fields by default.
        return new Gson().toJson(this);
    }

    public static Shortcut fromJson(String json){
        return new Gson().fromJson(json, Shortcut.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the parcel layout that the Parcel constructor reads. A null array is
     * written so that createStringArray reads it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shortcutId);
        dest.writeString(uid);
        dest.writeInt(widgetId);
        dest.writeLong(timestamp);
        dest.writeString(name);
        dest.writeByte((byte) (hideName ? 1 : 0));
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(type);
        dest.writeString(intent);
        dest.writeString(iconPackage);
        dest.writeInt(iconRes);
        dest.writeString(iconString);
        dest.writeStringArray(iconBackup);
        dest.writeByte((byte) (iconEdit ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isFixRequired ? 1 : 0));
        dest.writeStringArray(collections);
    }
}
