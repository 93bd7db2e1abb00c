/*
 * Reads every row of a named legacy table through the column list AppConstants.DATABASE_COLUMN_NEW
 * and turns each row into a ShortcutObject, with column 0 read as a string and column 1 as a blob.
 */
package rk.android.app.shortcutmaker.database.old;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;

import rk.android.app.shortcutmaker.CommonMethods.AppConstants;
import rk.android.app.shortcutmaker.legacy.ShortcutObject;

public class DatabaseHelper {
    private SQLiteDatabase database;
    public DatabaseHelper(SQLiteDatabase database){
        this.database=database;
    }
    public ArrayList<ShortcutObject> getShortcutsObjects(String s){
        ArrayList<ShortcutObject> objects=new ArrayList<>();
        Cursor c=database.query(s, AppConstants.DATABASE_COLUMN_NEW,null,null,null,null,null);
        if(c.getCount()>0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                // A row whose conversion throws is skipped, and the loop continues with the next
                // position.
                try {
                    ShortcutObject shortcutObject=new ShortcutObject(c.getString(0),c.getBlob(1));
                    objects.add(shortcutObject);
                } catch (Exception e){
                    System.out.println("Error");
                }
            }
        }
        // Reversed so the last row the query returned comes first; rows A, B, C become C, B, A.
        Collections.reverse(objects);
        c.close();
        return objects;
    }
}
