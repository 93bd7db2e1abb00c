/*
 * Robolectric tests drive HomeActivity the way the launcher and the legacy create-shortcut picker
 * start it, then check which screen, picker intent or toast each entry produces. The first test
 * registers a contacts picker and walks a table of entries. A Class in a row expects an explicit
 * start whose toolbar title and back arrow are then checked, a String expects that picker action,
 * and null expects a toast. The other two tests follow a folder pick through the ShortcutActivity
 * editor and back into Home, and cover cancelled or empty picks and a declined legacy dialog. The
 * shared database is reset after each test.
 */
package rk.android.app.shortcutmaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.dao;
import static rk.android.app.shortcutmaker.TestSupport.getField;
import static rk.android.app.shortcutmaker.TestSupport.resetDatabase;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.collection.configure.CollectionListActivity;
import rk.android.app.shortcutmaker.activities.features.apps.ActivitiesActivity;
import rk.android.app.shortcutmaker.activities.features.apps.AppShortcutsActivity;
import rk.android.app.shortcutmaker.activities.features.apps.AppsActivity;
import rk.android.app.shortcutmaker.activities.features.settings.IntentsActivity;
import rk.android.app.shortcutmaker.activities.features.settings.SettingsActivity;
import rk.android.app.shortcutmaker.activities.features.split.SplitActivity;
import rk.android.app.shortcutmaker.activities.features.website.LinkActivity;
import rk.android.app.shortcutmaker.activities.settings.AppSettingActivity;
import rk.android.app.shortcutmaker.activities.settings.DonationActivity;
import rk.android.app.shortcutmaker.activities.settings.HistoryActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.databinding.ActivityHomeBinding;
import rk.android.app.shortcutmaker.databinding.ActivityShortcutBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Tree URI returned as the folder picker's answer. The legacy test expects the shortcut made
     * from it to be named "Pictures".
     */
    private static final Uri FOLDER = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures");
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        // Shortcuts saved to history during a test would otherwise still be there when the next
        // test counts rows.
        resetDatabase();
    }

    @Test
    public void launcherStartShowsHomeAndEveryEntryOpensItsScreen() throws Exception {
        // Without an activity that resolves ACTION_PICK for the phone content type, the contacts
        // and messages entries only toast error_no_app, as the third test shows. Registering this
        // ResolveInfo lets the table expect an ACTION_PICK start for both.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.contacts";
        picker.activityInfo.name = "com.android.contacts.Picker";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK)
                .setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE), picker);

        // Starting from the package manager's launch intent proves the manifest makes HomeActivity
        // the launcher entry, not just that the class can be built.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        ActivityHomeBinding binding = home.binding;

        // first run: release notes shown, both migrations done
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.app_release),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        PreferenceManager preferences = new PreferenceManager(context);
        // The migrations finish off the main thread, so the test polls until both flags are set
        // instead of asserting at once.
        waitFor(() -> preferences.isMigrationDone("migrate.data.to.5")
                && preferences.isMigrationDone("migrate.data.to.6"));
        assertEquals(123, preferences.getVersionNumber());
        assertEquals(context.getString(R.string.app_name2), binding.title.getText().toString());
        // A second Home built from the same launch intent must not show its own dialog. Because
        // the latest dialog is still the first one, the release notes are shown only once.
        Robolectric.buildActivity(HomeActivity.class, launch).setup();
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // Each row holds the entry view, what a tap should start (an activity class, a picker
        // action string, or null for nothing) and a string resource. For a class row that string
        // is the expected toolbar title, for a null row the expected toast, and 0 where the row
        // has no string.
        Object[][] entries = {
                {binding.apps, AppsActivity.class, R.string.shortcut_apps},
                {binding.activities, ActivitiesActivity.class, R.string.shortcut_activities},
                {binding.shortcuts, AppShortcutsActivity.class, R.string.shortcut_app_shortcut},
                {binding.settings, SettingsActivity.class, R.string.shortcut_setting},
                {binding.intents, IntentsActivity.class, R.string.shortcut_intent},
                {binding.links, LinkActivity.class, R.string.shortcut_website},
                {binding.contacts, Intent.ACTION_PICK, 0},
                {binding.messages, Intent.ACTION_PICK, 0},
                {binding.folders, Intent.ACTION_OPEN_DOCUMENT_TREE, 0},
                {binding.files, Intent.ACTION_OPEN_DOCUMENT, 0},
                {binding.split, SplitActivity.class, R.string.split_screen_title},
                {binding.actions, null, R.string.coming_soon},
                {binding.collection, CollectionListActivity.class, R.string.shortcut_folders},
                {binding.history, HistoryActivity.class, R.string.shortcut_history},
                {binding.favorites, HistoryActivity.class, R.string.shortcut_fav},
                {binding.appSettings, AppSettingActivity.class, R.string.settings_title},
                {binding.help, null, R.string.coming_soon},
                {binding.donate, DonationActivity.class, R.string.donation_title},
        };
        for (Object[] entry : entries) {
            View view = (View) entry[0];
            // The view's resource entry name labels every assertion, so a failure names the row
            // that broke.
            String name = context.getResources().getResourceEntryName(view.getId());
            assertEquals(name, View.VISIBLE, view.getVisibility());
            TextView title = view.findViewById(R.id.title);
            assertFalse(name, title.getText().toString().isEmpty());
            ImageView icon = view.findViewById(R.id.icon);
            assertNotNull(name, icon.getDrawable());

            view.performClick();
            // Idling runs any work the click posted before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each row sees only what its
            // own click started.
            Intent started = shadowOf(home).getNextStartedActivity();
            if (entry[1] == null) {
                assertNull(name, started);
                assertEquals(name, context.getString((int) entry[2]), ShadowToast.getTextOfLatestToast());
            } else if (entry[1] instanceof String) {
                assertEquals(name, entry[1], started.getAction());
            } else {
                assertEquals(name, ((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
                // The target screen is built from the captured intent so its real toolbar can be
                // inspected. Tapping the navigation arrow must finish it, which proves back
                // navigation leaves the screen.
                Activity screen = Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(Activity.class), started)
                        .setup().get();
                Toolbar toolbar = findToolbar(screen.getWindow().getDecorView());
                assertEquals(name, context.getString((int) entry[2]), String.valueOf(toolbar.getTitle()));
                navigationButton(toolbar).performClick();
                assertTrue(name, screen.isFinishing());
            }
        }
    }

    @Test
    public void createShortcutModeShowsWidgetTitleHidesDonateAndReturnsLegacyShortcut() throws Exception {
        Intent pick = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // The first activity that answers ACTION_CREATE_SHORTCUT must be HomeActivity itself, and
        // the test starts it explicitly through that resolver's names.
        ResolveInfo handler = context.getPackageManager().queryIntentActivities(pick, 0).get(0);
        assertEquals(HomeActivity.class.getName(), handler.activityInfo.name);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                pick.setClassName(handler.activityInfo.packageName, handler.activityInfo.name)).setup().get();
        ActivityHomeBinding binding = home.binding;

        // In this mode the header shows home_widget_action, donate, app settings and help are
        // hidden, and folders stays visible.
        assertEquals(context.getString(R.string.home_widget_action), binding.title.getText().toString());
        assertEquals(View.GONE, binding.donate.getVisibility());
        assertEquals(View.GONE, binding.appSettings.getVisibility());
        assertEquals(View.GONE, binding.help.getVisibility());
        assertEquals(View.VISIBLE, binding.folders.getVisibility());
        // This mode opens a dialog about legacy shortcuts. Confirming must keep Home open so the
        // pick can go on.
        clickDialogButton(R.string.widget_shortcut_legacy_confirm);
        assertFalse(home.isFinishing());

        // the launcher's legacy picker gets the shortcut back as a result
        Intent editorIntent = pickFolder(home);
        ShortcutActivity editor = Robolectric.buildActivity(ShortcutActivity.class, editorIntent).setup().get();
        ActivityShortcutBinding editorBinding = getField(editor, "binding");
        // An editor opened from the legacy flow hides its widget option.
        assertEquals(View.GONE, editorBinding.shortcutWidget.getVisibility());
        editorBinding.create.performClick();
        assertTrue(editor.isFinishing());
        // Robolectric does not pass results between activities, so the editor's result code and
        // intent are handed to Home by hand, and the looper is idled so Home handles them.
        shadowOf(home).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // Home then finishes with RESULT_OK and the legacy shortcut extras: a name, an icon bitmap
        // and a launch intent that resolves to an activity. The "extra.shortcut" parcel that went
        // to the editor is not passed on.
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        Intent result = shadowOf(home).getResultIntent();
        assertEquals("Pictures", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.class));
        Intent shortcutIntent = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent.class);
        assertNotNull(context.getPackageManager().resolveActivity(shortcutIntent, 0));
        assertFalse(result.hasExtra("extra.shortcut"));
        // The history row is written asynchronously, so the test waits until exactly one shortcut
        // is in collection.history.
        waitFor(() -> dao().getShortcutsByCollection("collection.history").size() == 1);
        assertEquals("Pictures", dao().getShortcutsByCollection("collection.history").get(0).name);
    }

    @Test
    public void entriesWithoutAnswerLeaveHomeAsItWas() throws Exception {
        // Built without an intent, Home runs in normal mode, and no contacts picker is registered
        // in this test.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivityHomeBinding binding = home.binding;

        // no contacts picker installed
        binding.contacts.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(context.getString(R.string.error_no_app), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes sure the next check sees the messages entry's toast, not the
        // one left by contacts.
        ShadowToast.reset();
        binding.messages.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(context.getString(R.string.error_no_app), ShadowToast.getTextOfLatestToast());

        // pickers cancelled or answering without a document
        binding.folders.performClick();
        Intent folderPicker = shadowOf(home).getNextStartedActivity();
        // A cancel with null data and an OK with no data URI must both start nothing and leave
        // Home open.
        shadowOf(home).receiveResult(folderPicker, Activity.RESULT_CANCELED, null);
        binding.files.performClick();
        Intent filePicker = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(filePicker, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        // declining the legacy shortcut dialog closes the legacy picker
        HomeActivity legacy = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // Started with ACTION_CREATE_SHORTCUT, Home shows the legacy dialog, and cancelling it
        // finishes Home so the launcher's picker gets nothing.
        clickDialogButton(R.string.widget_shortcut_legacy_cancel);
        assertTrue(legacy.isFinishing());
    }

    /**
     * Taps folders, answers the tree picker with FOLDER, idles so Home handles the result, and
     * returns the editor intent Home starts. It asserts the picker action and the editor class
     * along the way.
     */
    private Intent pickFolder(HomeActivity home) {
        home.binding.folders.performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(FOLDER));
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(ShortcutActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    /**
     * Scans every shown dialog, trying positive then negative, for a button whose text equals the
     * string; it clicks the first match, idles, and stops. Each shown dialog is cast to an
     * appcompat AlertDialog, and an AssertionError is thrown if no button matches.
     */
    private void clickDialogButton(int textRes) {
        String text = context.getString(textRes);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog button " + text);
    }

    /**
     * Depth-first search of the view tree that returns the first Toolbar it reaches, or null if
     * there is none.
     */
    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar toolbar = findToolbar(((ViewGroup) view).getChildAt(i));
                if (toolbar != null) return toolbar;
            }
        }
        return null;
    }

    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The navigation button is the ImageButton child whose drawable is the very object
            // getNavigationIcon returns. Comparing identity avoids matching other image buttons in
            // the toolbar.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon())
                return child;
        }
        throw new AssertionError("no back arrow");
    }
}
