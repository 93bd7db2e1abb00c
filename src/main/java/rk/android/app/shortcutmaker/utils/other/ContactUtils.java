/*
 * Builds a contact shortcut from a picked contact URI: one cursor query reads the phone number and
 * display name, the name labels the shortcut, the bundled contact drawable becomes its icon and
 * the number goes into the contact intent. Any exception, or a null cursor, yields null, so
 * callers must handle a missing shortcut.
 */
package rk.android.app.shortcutmaker.utils.other;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;
import rk.android.app.shortcutmaker.utils.shortcut.ShortcutIcon;

public class ContactUtils {
    public static ShortcutObj shortcut(Context context, Uri contactUri) {
        try {
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI};
            Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first row is read, and the result of moveToFirst is not checked; if
                    // reading the columns then throws, the outer catch turns that into a null
                    // return.
                    cursor.moveToFirst();
                    String name = getContactName(cursor);
                    String number = getContactNumber(cursor);
                    ShortcutIcon icon = Icons.resourceIcon(context, R.drawable.shortcut_contact);
                    ShortcutObj obj = new ShortcutObj();
                    obj.name = name;
                    obj.setIcon(icon);
                    obj.URI = Intents.contactIntent(number);
                    return obj;
                } finally {
                    // Runs after the return value has been built and also when reading throws, so
                    // the cursor is closed on every path that opened it.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return null;
    }

    private static String getContactNumber(Cursor cursor) {
        // The column is looked up by name, so it has to be part of the projection built in
        // shortcut.
        return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    }

    private static String getContactName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
    }
}
