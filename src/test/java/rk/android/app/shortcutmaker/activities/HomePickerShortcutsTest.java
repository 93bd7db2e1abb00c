/*
 * Two stub content providers answer queries for the contacts authority and for com.example.files,
 * and addHandler registers fake apps for pick, dial, SMS and view intents. Each test taps a Home
 * button. pick answers the picker with a URI and returns the editor intent Home starts. create
 * presses Create in ShortcutActivity, chooses the plain-shortcut option and reads the single
 * pinned ShortcutInfo. launch replays the pinned intent through LaunchActivity when it resolves
 * there. The cases covered are dialling and texting a picked contact, opening a file with a
 * persisted read permission, and no-picker, cancelled and empty picks.
 */
package rk.android.app.shortcutmaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.manager.PreferenceManager;

/** Contact, message, folder and file shortcuts made from Home through the system pickers. */
@RunWith(RobolectricTestRunner.class)
public class HomePickerShortcutsTest {

    /** Answers the contact picker's data URI as the host's contacts provider does. */
    public static class ContactsStub extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection, and addRow throws unless the projection
            // has exactly three columns. Only a URI ending in data id 7 gets a row, whose first
            // two values the test later sees as the number and the label. Any other URI gets an
            // empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("7".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"+1 555 0100", "Ada Lovelace", null});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Serves one picked document, as a storage provider does for the document picker. */
    public static class FilesStub extends ContactsStub {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the projection and returns one DISPLAY_NAME row, report.pdf, for every URI.
            // It extends ContactsStub only to reuse onCreate and the write methods that do
            // nothing.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"report.pdf"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both stubs are registered before each test so the content resolver answers these two
        // authorities.
        Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(FilesStub.class, "com.example.files");
    }

    private void addHandler(String pkg, IntentFilter filter) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        // Implicit starts and resolveActivity with default flags only match filters that carry
        // CATEGORY_DEFAULT, so the category is added to every filter registered here.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static IntentFilter filter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addDataScheme(scheme);
        return filter;
    }

    /** Taps a Home button, answers the picker it starts and returns the editor Home opens. */
    private Intent pick(HomeActivity home, View button, int resultCode, Uri picked) {
        button.performClick();
        ShadowActivity shadow = shadowOf(home);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // Clearing the queue drops the picker intent, so the returned value is only what Home
        // starts after the result, or null if it starts nothing.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(picker, resultCode, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivity();
    }

    /** Presses Create in the editor and returns what the launcher was asked to pin. */
    private ShortcutInfo create(Intent editorIntent) {
        assertEquals(ShortcutActivity.class.getName(), editorIntent.getComponent().getClassName());
        ShortcutActivity editor = Robolectric.buildActivity(ShortcutActivity.class, editorIntent).setup().get();
        editor.findViewById(R.id.create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The widget switch starts on: the dialog's "Use a shortcut" pins a plain shortcut.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one pin is expected, so create can run only once per test.
        assertEquals(1, pinned.size());
        return pinned.get(0);
    }

    /** Starts the pinned intent as the launcher does: LaunchActivity runs what it wraps. */
    private Intent launch(ShortcutInfo info) {
        Intent intent = info.getIntent();
        ResolveInfo handler = context.getPackageManager().resolveActivity(intent, 0);
        // If the pinned intent resolves to LaunchActivity, that activity is built and whatever it
        // starts is returned. Otherwise the pinned intent is itself what the launcher would start.
        if (handler != null && LaunchActivity.class.getName().equals(handler.activityInfo.name)) {
            LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
            return shadowOf(launcher).getNextStartedActivity();
        }
        return intent;
    }

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void contactAndMessageShortcutsDialAndTextThePickedNumber() throws Exception {
        IntentFilter picker = new IntentFilter(Intent.ACTION_PICK);
        picker.addDataType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        addHandler("com.example.contacts", picker);
        addHandler("com.example.dialer", filter(Intent.ACTION_DIAL, "tel"));
        addHandler("com.example.sms", filter(Intent.ACTION_SENDTO, "smsto"));
        // The last path segment is 7, the one id for which ContactsStub returns a row.
        Uri contact = Uri.parse("content://com.android.contacts/data/7");

        HomeActivity home = home();
        ShortcutInfo call = create(pick(home, home.binding.contacts, Activity.RESULT_OK, contact));
        assertEquals("Ada Lovelace", call.getShortLabel().toString());
        Intent dial = launch(call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The data string is decoded before comparing, so the check does not depend on how the
        // number's spaces and plus sign are encoded.
        assertEquals("tel:+1 555 0100", Uri.decode(dial.getDataString()));

        Intent editor = pick(home, home.binding.messages, Activity.RESULT_OK, contact);
        // The message path stops at the editor and reads the Shortcut Home passed as
        // "extra.shortcut", checking its type and its stored intent URI.
        Shortcut message = editor.getParcelableExtra("extra.shortcut", Shortcut.class);
        assertEquals("shortcut.message", message.type);
        Intent sms = Intent.parseUri(message.intent, 0);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+1 555 0100", Uri.decode(sms.getDataString()));
    }

    @Test
    public void fileShortcutAlwaysOpensThroughLaunchActivity() {
        new PreferenceManager(context).setShortcutFix(false); // nothing else asks for the wrapper
        IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW);
        viewer.addDataScheme("content");
        addHandler("com.example.viewer", viewer);
        Uri document = Uri.parse("content://com.example.files/document/7");

        HomeActivity home = home();
        home.binding.files.performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        shadowOf(Looper.getMainLooper()).idle();
        ShortcutInfo file = create(shadowOf(home).getNextStartedActivity());

        assertEquals("report.pdf", file.getShortLabel().toString());
        // Even with the fix setting off, the pinned file intent still resolves to LaunchActivity.
        ResolveInfo handler = context.getPackageManager().resolveActivity(file.getIntent(), 0);
        assertEquals(LaunchActivity.class.getName(), handler.activityInfo.name);
        Intent view = launch(file);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(document, view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The picked document's read permission is persisted, so the shortcut can still open it
        // later.
        assertEquals(document, context.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    @Test
    public void noPickerAppCancelledOrEmptyPicksMakeNoShortcut() {
        HomeActivity home = home();
        home.binding.contacts.performClick();
        // No picker is registered in this test, so nothing is started for a result and only the
        // error toast appears.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals(context.getString(R.string.error_no_app), ShadowToast.getTextOfLatestToast());

        assertNull(pick(home, home.binding.folders, Activity.RESULT_CANCELED, Uri.parse("content://x/tree/1")));
        // A null URI in an OK result makes the result intent carry no data, and Home starts no
        // editor.
        assertNull(pick(home, home.binding.files, Activity.RESULT_OK, null));
    }
}
