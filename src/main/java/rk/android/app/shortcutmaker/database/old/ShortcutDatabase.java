/*
 * Opens the legacy shortcuts.db at version 6. On upgrade to that version it copies the history and
 * favourites tables into a ShortcutSerializableData object, saves it through SerializationTools,
 * then drops those tables. onUpgrade picks the step, and MoveDatabase reads rows with
 * DatabaseHelper and converts each ShortcutObject into a ShortcutObj. The collection table is
 * dropped without being migrated.
 */
package rk.android.app.shortcutmaker.database.old;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.CommonMethods.IntentHelper;
import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.legacy.ShortcutObject;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class ShortcutDatabase extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION=6;
    public static String DATABASE_NAME= "shortcuts.db";
    /**
     * Kept so MoveDatabase, which runs from onUpgrade, can resolve icons and intents and write the
     * serialized file.
     */
    Context context;
    public ShortcutDatabase(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        this.context=context;
    }
    /**
     * Creates no tables, so a fresh database at version 6 is empty, and the default upgrade
     * branch, which drops every table and then calls this, also ends with none.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Branches on the new version, not the old one. The helper always opens at
        // DATABASE_VERSION, which is 6.
        switch (newVersion){
            case 6:
                // Old tables are migrated into serialized data before being dropped
                db.execSQL("drop table if exists DATABASE_COLLECTION_TABLE");
                // Runs before the history and favourites tables are dropped because it queries
                // both of them.
                MoveDatabase(db,context);
                db.execSQL("drop table if exists DATABASE_FAVOURITES_TABLE");
                db.execSQL("drop table if exists DATABASE_HISTORY_TABLE");
                break;
            // Reached only if newVersion is 5; creates the collection table with an id, a
            // collection name and an icon blob.
            case 5:
                db.execSQL("create table DATABASE_COLLECTION_TABLE (mid text,mcollection text,micon BLOB)");
                break;
            default:
                db.execSQL("drop table if exists DATABASE_COLLECTION_TABLE");
                db.execSQL("drop table if exists DATABASE_FAVOURITES_TABLE");
                db.execSQL("drop table if exists DATABASE_HISTORY_TABLE");
                onCreate(db);
                break;
        }
    }
    /**
     * Both tables are mapped the same way. The label becomes the name. The icon blob is decoded to
     * a bitmap and encoded with IconHelper, or the round launcher mipmap is used when there is no
     * blob. The intent URI is stored in its toUri(0) form when IntentHelper returns an intent.
     */
    private void MoveDatabase(SQLiteDatabase db,Context context){
        ShortcutSerializableData serializableData=new ShortcutSerializableData();
        // Guards the lists so the loops below can add to them directly.
        if(serializableData.historyShortcuts==null)
            serializableData.historyShortcuts=new ArrayList<>();
        if(serializableData.favShortcuts==null)
            serializableData.favShortcuts=new ArrayList<>();
        ArrayList<ShortcutObject> hO=new DatabaseHelper(db).getShortcutsObjects("DATABASE_HISTORY_TABLE");
        ArrayList<ShortcutObject> fO=new DatabaseHelper(db).getShortcutsObjects("DATABASE_FAVOURITES_TABLE");
        for(ShortcutObject o:hO){
            ShortcutObj sobj=new ShortcutObj();
            sobj.name=o.getShortcutNameLabel();
            byte[] icon=o.getIconArray();
            if(icon!=null){
                sobj.iconString=IconHelper.getIconString(BitmapFactory.decodeByteArray(icon, 0, icon.length));
            }else
                sobj.iconString= IconHelper.getIconString(context, R.mipmap.ic_launcher_round);
            Intent intent= IntentHelper.getShortcutIntent(o,context,null);
            if(intent!=null)
                sobj.URI=intent.toUri(0);
            // Only the exact feature name File marks the entry as a file shortcut; the file and
            // auth flags are only ever set to true here.
            if(o.getShortcutFeatureName().equals("File"))
                sobj.file=true;
            if(o.getShortcutAuth())
                sobj.auth=true;
            serializableData.historyShortcuts.add(sobj);
        }
        for(ShortcutObject o:fO){
            ShortcutObj sobj=new ShortcutObj();
            sobj.name=o.getShortcutNameLabel();
            byte[] icon=o.getIconArray();
            if(icon!=null){
                sobj.iconString=IconHelper.getIconString(BitmapFactory.decodeByteArray(icon, 0, icon.length));
            }else
                sobj.iconString= IconHelper.getIconString(context, R.mipmap.ic_launcher_round);
            Intent intent= IntentHelper.getShortcutIntent(o,context,null);
            if(intent!=null)
                sobj.URI=intent.toUri(0);
            if(o.getShortcutFeatureName().equals("File"))
                sobj.file=true;
            if(o.getShortcutAuth())
                sobj.auth=true;
            serializableData.favShortcuts.add(sobj);
        }
        // Written once, after both lists are filled; the old tables still exist at this point.
        SerializationTools.serializeData(serializableData,context);
    }
}
