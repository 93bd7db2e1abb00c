/*
 * Turns a picked contact URI into a shortcut that opens the dialer with the contact's mobile
 * number. getShortcut reads the display name first. It then gets the contact ID, uses that ID to
 * find the number and the photo, and builds the dial intent. Each lookup opens and closes its own
 * cursor, and any failure makes getShortcut return null.
 */
package rk.android.app.shortcutmaker.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class ContactHelper {

    // Get Contact Id
    private static String getContactID(Context activity, Uri contactUri) {
        ContentResolver contResolver = activity.getContentResolver();
        // Stays "" when the cursor is null or has no rows. An empty ID later makes Long.parseLong
        // throw NumberFormatException in getContactPhoto. That exception is not an IOException, so
        // it reaches getShortcut's catch-all and the result is null.
        String contId = "";
        Cursor cur = contResolver.query(contactUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                contId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            }
            cur.close();
        }
        return contId;
    }

    // Return Contact Mobile Number
    private static String getContactNumber(Context activity, String contId) {
        ContentResolver contResolver = activity.getContentResolver();
        String contNum = "";
        // Only mobile-type numbers of this contact match, and the first row wins. With no match,
        // the number stays "".
        Cursor cursorPhone = contResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = "
                        + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[]{contId}, null);
        if (cursorPhone != null) {
            if (cursorPhone.moveToFirst()) {
                contNum = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            cursorPhone.close();
        }
        return contNum;
    }

    //Return Contact photo
    private static Bitmap getContactPhoto(Context context, String contactId) {
        // The default contact drawable is decoded first and replaced only when the contact has a
        // photo stream.
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.shortcut_contact);
        InputStream inputStream = null;
        try {
            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)));
            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return photo;
    }

    // Return shortcut
    public static ShortcutObj getShortcut(Context context, Uri contactData) {
        ShortcutObj shortcut = null;
        try {
            Cursor cur = context.getContentResolver().query(contactData, null, null, null, null);
            if (cur != null) {
                String name;
                try {
                    // The result of moveToFirst is ignored. On an empty cursor, getString throws,
                    // the catch-all below handles it and the method returns null.
                    cur.moveToFirst();
                    name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                } finally {
                    cur.close();
                }
                String contactID = getContactID(context, contactData);
                String number = getContactNumber(context, contactID);

                shortcut = new ShortcutObj();
                shortcut.name = name;
                Bitmap bitmap = getContactPhoto(context, contactID);
                shortcut.icon = new BitmapDrawable(context.getResources(), bitmap);
                shortcut.cacheIcon(context);
                // Uri.encode percent-encodes the number, so "+1 555" becomes "%2B1%20555".
                // ACTION_DIAL opens the dialer prefilled and does not place the call. toUri(0)
                // stores the intent as a string.
                shortcut.URI = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))).toUri(0);
            }
        } catch (Exception e) {
            // Any failure is printed and the method falls through to return null.
            System.out.println(e.toString());
        }
        return shortcut;
    }
}
