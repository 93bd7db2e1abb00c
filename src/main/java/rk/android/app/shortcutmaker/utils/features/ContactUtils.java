/*
 * Finds the activities that can view the contacts list. It also reads the phone number and display
 * name from a cursor's current row, which must come from a query that includes those phone
 * columns.
 */
package rk.android.app.shortcutmaker.utils.features;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.List;

public class ContactUtils {

    public static List<ResolveInfo> getContactsAppPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);

        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static String getContactNumber(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    }

    public static String getContactName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
    }

}
