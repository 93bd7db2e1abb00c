/*
 * Robolectric tests of the shortcut editor, reached through Home, then App shortcuts, then a fake
 * browser's bookmark activity whose result supplies the page intent, name and icon. setUp installs
 * that browser and a reader app that both open https pages, enables pin support and stores the
 * shortcut-over-widget choice. Each test edits through the editor's binding or option items,
 * presses Create and checks the pinned ShortcutInfo looked up by the shortcut's id, the database,
 * or the result chain in widget mode. Tests that find Create refused check the toast and that
 * nothing was pinned.
 */
package rk.android.app.shortcutmaker.activities.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.row;
import static rk.android.app.shortcutmaker.TestSupport.rows;
import static rk.android.app.shortcutmaker.TestSupport.startNext;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.features.apps.AppShortcutsActivity;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.manager.PreferenceManager;

/** Job 11, the shortcut editor, and the common tail: Create pins the shortcut, or returns it in widget mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutActivityTest {

    /**
     * A hidden label is stored as a single no-break space rather than an empty string, and the
     * assertions compare against it.
     */
    private static final String NBSP = "\u00a0";
    /**
     * BROWSER and READER both handle https views, so the open-with sheet offers exactly these two.
     */
    private static final ComponentName BROWSER = new ComponentName("com.example.browser", "com.example.browser.BrowserActivity");
    private static final ComponentName READER = new ComponentName("com.example.reader", "com.example.reader.ReaderActivity");

    private Application app;
    private ShortcutDao dao;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dao = ShortcutDatabase.getDatabase(app).shortcutDao();
        // Pinning is enabled by default, and createRefusesWhatCannotBePinned switches it off for
        // its first case only.
        shadowOf(app.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(true);
        // the user once chose "Use a shortcut" over a widget
        new PreferenceManager(app).setShortcutWidget(false);
        // a browser that offers bookmark shortcuts, and a reader that also opens web pages
        installActivity(BROWSER, "Browser", viewFilter());
        // The browser's bookmark activity answers ACTION_CREATE_SHORTCUT and appears as the
        // "Bookmark" row on the App shortcuts screen.
        IntentFilter createShortcut = new IntentFilter(Intent.ACTION_CREATE_SHORTCUT);
        createShortcut.addCategory(Intent.CATEGORY_DEFAULT);
        installActivity(new ComponentName("com.example.browser", "com.example.browser.BookmarkActivity"), "Bookmark", createShortcut);
        installActivity(READER, "Reader", viewFilter());
    }

    private static IntentFilter viewFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        return filter;
    }

    /**
     * Registers an exported activity with an intent filter. Any activity in the browser package
     * gets "Browser" as its app label, whatever its own label.
     */
    private void installActivity(ComponentName component, String label, IntentFilter filter) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = component.getPackageName();
        ai.nonLocalizedLabel = component.getPackageName().equals(BROWSER.getPackageName()) ? "Browser" : label;
        ai.targetSdkVersion = 30;
        PackageInfo pi = new PackageInfo();
        pi.packageName = ai.packageName;
        pi.applicationInfo = ai;
        // The browser package holds two activities, so the package is installed once and the
        // second call only adds its activity.
        if (app.getPackageManager().getInstalledPackages(0).stream().noneMatch(p -> p.packageName.equals(ai.packageName)))
            shadowOf(app.getPackageManager()).installPackage(pi);
        ActivityInfo act = new ActivityInfo();
        act.packageName = ai.packageName;
        act.name = component.getClassName();
        act.applicationInfo = ai;
        act.nonLocalizedLabel = label;
        act.exported = true;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(act);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Home → App shortcuts → the browser's bookmark activity, which returns a shortcut to the page. */
    private ShortcutActivity openEditor(HomeActivity home, String name, Intent page) throws Exception {
        // Clicking App shortcuts starts the screen, and the bookmark row is clicked once the list
        // has loaded.
        home.findViewById(R.id.shortcuts).performClick();
        AppShortcutsActivity screen = startNext(home, AppShortcutsActivity.class);
        RecyclerView list = screen.binding.listPreview.recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, "Bookmark").performClick();
        // The config intent the screen launched is answered as the bookmark activity would answer
        // it: page intent, name and a 48×48 bitmap icon.
        Intent config = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(config, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, page)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        return startNext(screen, ShortcutActivity.class);
    }

    /**
     * Default entry path: a fresh home screen and an https news page.
     */
    private ShortcutActivity openEditor(String name) throws Exception {
        return openEditor(Robolectric.buildActivity(HomeActivity.class).setup().get(), name,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news")));
    }

    /**
     * Linear search of the launcher's pinned shortcuts, giving null when the id was never pinned.
     * The refusal test relies on that null.
     */
    private ShortcutInfo pinned(String id) {
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts())
            if (info.getId().equals(id)) return info;
        return null;
    }

    /**
     * Types into the latest dialog's text field and confirms. Idling the main looper lets the
     * editor apply the answer before the caller asserts.
     */
    private static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editsReachThePinnedShortcut() throws Exception {
        ShortcutActivity editor = openEditor("News");
        editor.binding.shortcutLabel.performClick();
        answer("Headlines");
        assertEquals("Headlines", editor.binding.label.getText().toString());
        // Turning on the lock is what sets extra_auth on the pinned intent.
        editor.binding.shortcutLock.performClick();
        editor.binding.shortcutDelay.slider.setValue(3);
        // With lock and delay set, Create pins a wrapper intent rather than the page itself.
        editor.binding.create.performClick();

        ShortcutInfo info = pinned(editor.shortcut.shortcutId);
        assertNotNull(info);
        assertEquals("Headlines", info.getShortLabel().toString());
        Intent intent = info.getIntent();
        // The wrapper carries the lock flag, the name, a delay of 3 and the original page intent
        // as a URI string that Intent.parseUri turns back into the page.
        assertEquals("shortcutmaker.intent.action.LAUNCH_SHORTCUT", intent.getAction());
        assertTrue(intent.getBooleanExtra("extra_auth", false));
        assertEquals("Headlines", intent.getStringExtra("extra_name"));
        assertEquals(3, intent.getIntExtra("extra.launch.delay", 0));
        assertEquals(Uri.parse("https://example.com/news"), Intent.parseUri(intent.getStringExtra("extra_intent"), 0).getData());
        // The saved record shares the pinned shortcut's id and keeps the edited name.
        waitFor(() -> dao.getShortcutById(info.getId()) != null);
        assertEquals("Headlines", dao.getShortcutById(info.getId()).name);
    }

    @Test
    public void labelRules() throws Exception {
        ShortcutActivity editor = openEditor("News");
        editor.binding.shortcutLabel.performClick();
        answer("Headlines");
        // After a rename, an empty answer restores the name that came with the shortcut, not the
        // last edit.
        editor.binding.shortcutLabel.performClick();
        // an empty name brings back the original one
        answer("");
        assertEquals("News", editor.binding.label.getText().toString());
        // switching the label off hides it on the home screen
        editor.binding.shortcutLabel.toggle.performClick();
        assertEquals(NBSP, editor.binding.label.getText().toString());
        editor.binding.create.performClick();
        assertEquals(NBSP, pinned(editor.shortcut.shortcutId).getShortLabel().toString());
    }

    @Test
    public void hidingTheLabelWithAnEmptyFieldHidesIt() throws Exception {
        ShortcutActivity editor = openEditor("News");
        editor.binding.shortcutLabel.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("");
        // Ticking the dialog's checkbox while the field is empty hides the label instead of
        // restoring the original name.
        dialog.findViewById(R.id.checkbox).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NBSP, editor.binding.label.getText().toString());
        editor.binding.create.performClick();
        assertEquals(NBSP, pinned(editor.shortcut.shortcutId).getShortLabel().toString());
    }

    @Test
    public void openWithAndTry() throws Exception {
        ShortcutActivity editor = openEditor("News");
        // The open-with row is shown because more than one installed app handles the page.
        assertEquals(View.VISIBLE, editor.binding.shortcutOpenWith.getVisibility());
        editor.binding.shortcutOpenWith.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = editor.getSupportFragmentManager().findFragmentByTag("sheet.open.with");
        RecyclerView apps = sheet.getView().findViewById(R.id.list);
        assertEquals(2, rows(apps).size());
        // Choosing Reader names it on the row and pins the page intent to READER's component.
        row(apps, "Reader").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reader", editor.binding.shortcutOpenWith.getInfo());

        // Try starts an activity carrying the same extra_intent that Create would pin, so it
        // reflects the open-with choice.
        editor.binding.buttonTry.performClick();
        Intent tried = shadowOf(editor).getNextStartedActivity();
        assertEquals(READER, Intent.parseUri(tried.getStringExtra("extra_intent"), 0).getComponent());
        editor.binding.create.performClick();
        Intent pinnedIntent = pinned(editor.shortcut.shortcutId).getIntent();
        assertEquals(READER, Intent.parseUri(pinnedIntent.getStringExtra("extra_intent"), 0).getComponent());
    }

    @Test
    public void favouriteShareAndAddToCollection() throws Exception {
        Collection reading = new Collection();
        reading.name = "Reading";
        dao.insertCollection(reading);
        ShortcutActivity editor = openEditor("News");
        String id = editor.shortcut.shortcutId;

        // Option items are invoked directly with RoboMenuItem, without inflating the menu. Each
        // call flips the favourite state, shown by the alternating toasts.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_fav));
        assertEquals(app.getString(R.string.shortcut_add_fav), ShadowToast.getTextOfLatestToast());
        waitFor(() -> dao.isShortcutFav(id));
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_fav));
        assertEquals(app.getString(R.string.shortcut_rem_fav), ShadowToast.getTextOfLatestToast());
        waitFor(() -> !dao.isShortcutFav(id));

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(app.getPackageName() + ".provider", file.getAuthority());
        // Sharing writes the shortcut as JSON to shared_shortcuts/<name>.shortcut in the external
        // cache before handing out the provider URI.
        String json = new String(Files.readAllBytes(new File(app.getExternalCacheDir(), "shared_shortcuts/News.shortcut").toPath()));
        assertTrue(json.contains("example.com/news"));

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = editor.getSupportFragmentManager().findFragmentByTag("sheet.collection");
        row(sheet.getView().findViewById(R.id.list), "Reading").performClick();
        // Adding to Reading must update both the shortcut's collections and the collection's
        // shortcut list, so the test waits for each side.
        waitFor(() -> dao.getShortcutById(id) != null && Arrays.asList(dao.getShortcutById(id).collections).contains(reading.collectionId));
        waitFor(() -> Arrays.asList(dao.getCollectionById(reading.collectionId).shortcuts).contains(id));
    }

    @Test
    public void appSettingsDefaultsAreAppliedWhenTheEditorOpens() throws Exception {
        PreferenceManager settings = new PreferenceManager(app);
        // Defaults of hidden label, no fix, icon shape 0 and icon size 50 must already be applied
        // when the editor opens.
        settings.setDefaultHideLabel(true);
        settings.setShortcutFix(false);
        settings.setDefaultIconShape(0);
        settings.setDefaultIconSize(50);
        ShortcutActivity editor = openEditor("News");
        assertFalse(editor.binding.shortcutLabel.getSwitchState());
        assertFalse(editor.binding.shortcutFix.getSwitchState());
        // The icon defaults mark the icon as edited.
        assertTrue(editor.shortcut.iconEdit);
        editor.binding.create.performClick();
        ShortcutInfo info = pinned(editor.shortcut.shortcutId);
        assertEquals(NBSP, info.getShortLabel().toString());
        // without the fix, lock or delay the page opens directly
        assertEquals(Intent.ACTION_VIEW, info.getIntent().getAction());
    }

    @Test
    public void widgetModeReturnsTheShortcutInsteadOfPinning() throws Exception {
        // Starting Home with ACTION_CREATE_SHORTCUT puts the whole chain in widget mode.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(app, HomeActivity.class)).setup().get();
        home.findViewById(R.id.shortcuts).performClick();
        // Peeking leaves the intent queued for startNext while keeping it to route the result back
        // later.
        Intent screenIntent = shadowOf(home).peekNextStartedActivity();
        AppShortcutsActivity screen = startNext(home, AppShortcutsActivity.class);
        RecyclerView list = screen.binding.listPreview.recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, "Bookmark").performClick();
        Intent config = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(config, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/weather")))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Weather")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        // The editor is told it is in widget mode through the "extra.is.widget" extra.
        Intent editorIntent = shadowOf(screen).peekNextStartedActivity();
        assertTrue(editorIntent.getBooleanExtra("extra.is.widget", false));
        ShortcutActivity editor = startNext(screen, ShortcutActivity.class);
        editor.binding.create.performClick();

        // In widget mode Create finishes the editor with a result and pins nothing.
        assertTrue(editor.isFinishing());
        assertTrue(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
        // Results are forwarded by hand, editor to screen and then screen to home. Each activity
        // is expected to finish and pass the result up.
        shadowOf(screen).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(screenIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        Intent result = shadowOf(home).getResultIntent();
        // The home screen's final result carries name, icon and a launch intent that wraps the
        // page, and the shortcut is still recorded in history.
        assertEquals("Weather", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.class));
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent.class);
        assertEquals(Uri.parse("https://example.com/weather"), Intent.parseUri(launch.getStringExtra("extra_intent"), 0).getData());
        waitFor(() -> dao.getShortcutsByCollection("collection.history").stream().anyMatch(s -> "Weather".equals(s.name)));
    }

    @Test
    public void createRefusesWhatCannotBePinned() throws Exception {
        // a launcher without pinned shortcuts
        shadowOf(app.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(false);
        ShortcutActivity editor = openEditor("News");
        editor.binding.create.performClick();
        assertEquals(app.getString(R.string.error_shortcut_not_supported), ShadowToast.getTextOfLatestToast());
        assertNull(pinned(editor.shortcut.shortcutId));
        shadowOf(app.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(true);

        // a target no installed app opens
        ShortcutActivity orphan = openEditor(Robolectric.buildActivity(HomeActivity.class).setup().get(), "Orphan",
                new Intent(Intent.ACTION_VIEW, Uri.parse("unknown://page")));
        orphan.binding.create.performClick();
        assertEquals(app.getString(R.string.error_no_app), ShadowToast.getTextOfLatestToast());
        assertNull(pinned(orphan.shortcut.shortcutId));

        // a shortcut without an intent closes the editor
        Shortcut empty = new Shortcut("uid", "Empty", "Empty", "com.example.browser", null, -1, null);
        ShortcutActivity noIntent = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(app, ShortcutActivity.class).putExtra("extra.shortcut", empty)).setup().get();
        assertEquals(app.getString(R.string.error_intent_null), ShadowToast.getTextOfLatestToast());
        assertTrue(noIntent.isFinishing());
    }
}
