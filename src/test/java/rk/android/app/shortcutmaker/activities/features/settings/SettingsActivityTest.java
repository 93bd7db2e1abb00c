/*
 * Robolectric tests for the settings screen and the screens it leads to, each opened from
 * HomeActivity as a user would. In these tests the screen shows four rows: the Settings app's
 * shortcut picker, the Settings pages list, app info, and a Wi-Fi row. The Wi-Fi row comes from
 * the fake Settings activity registered in setUp. The private helpers fake packages and activities
 * in the shadow package manager, wait for the list to fill, click rows after a manual layout, and
 * read the Shortcut handed to ShortcutActivity. Picker results go back through receiveResult, and
 * pinned shortcuts are read from ShortcutManager.
 */
package rk.android.app.shortcutmaker.activities.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.IntentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URISyntaxException;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.features.apps.AppsActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.manager.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static final String SETTINGS = "com.android.settings";
    private static final String NOTES = "com.example.notes";

    private Context context;
    /**
     * Shadow of the application's package manager; install and activity write the fake apps into
     * it.
     */
    private ShadowPackageManager packageManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        packageManager = shadowOf(context.getPackageManager());
        new PreferenceManager(context).setShortcutWidget(false);
        install(SETTINGS);
        install(NOTES);
        // A null category means activity() adds CATEGORY_DEFAULT to the WIFI_SETTINGS filter.
        activity(SETTINGS, "WifiSettings", "Wi-Fi", "android.settings.WIFI_SETTINGS", null);
    }

    @Test
    public void settingsRowBecomesPinnedShortcut() throws Exception {
        ListActivity settings = openFromHome(R.id.settings, SettingsActivity.class);
        // Rows are polled with waitFor until there are four; reading the count once could see an
        // empty list.
        RecyclerView list = loadedList(settings, 4);

        // Row 3 is the Wi-Fi row; it opens the shortcut editor, whose create button pins the
        // shortcut.
        click(list, 3);
        ShortcutActivity editor = editor(settings);
        editor.findViewById(R.id.create).performClick();

        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Wi-Fi", pinned.get(0).getShortLabel().toString());
        // The real target travels as a URI string in the pinned intent's "extra_intent".
        Intent target = Intent.parseUri(pinned.get(0).getIntent().getStringExtra("extra_intent"), 0);
        assertEquals("android.settings.WIFI_SETTINGS", target.getAction());
    }

    @Test
    public void eachFixedRowDoesItsOwnJob() throws Exception {
        // Gives Settings a CREATE_SHORTCUT handler for row 0 to start, and gives the notes package
        // an INFO activity so the app picker later has exactly one row.
        activity(SETTINGS, "CreateShortcut", "Settings shortcut", Intent.ACTION_CREATE_SHORTCUT, null);
        activity(NOTES, "Main", "Notes", Intent.ACTION_MAIN, Intent.CATEGORY_INFO);
        ListActivity settings = openFromHome(R.id.settings, SettingsActivity.class);
        RecyclerView list = loadedList(settings, 4);

        // Settings' own shortcut picker: its result becomes the shortcut.
        click(list, 0);
        // Row 0 starts a CREATE_SHORTCUT picker for a result, limited to the Settings package.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, picker.intent.getAction());
        assertEquals(SETTINGS, picker.intent.getPackage());
        // Fakes the picker's reply with the legacy shortcut extras: name, target intent and a
        // 48×48 icon.
        Intent result = new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Battery")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent("android.settings.BATTERY_SAVER_SETTINGS"))
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, result);
        Shortcut fromPicker = shortcutOf(shadowOf(settings).getNextStartedActivity());
        assertEquals("Battery", fromPicker.name);
        assertEquals("android.settings.BATTERY_SAVER_SETTINGS", Intent.parseUri(fromPicker.intent, 0).getAction());

        // A picker result without any icon gives no shortcut.
        click(list, 0);
        picker = shadowOf(settings).getNextStartedActivityForResult();
        // The same reply without its icon should start nothing and show error_intent_null.
        result.removeExtra(Intent.EXTRA_SHORTCUT_ICON);
        // Clears leftover started intents so the assertNull below only sees what this result
        // starts.
        shadowOf(settings).clearNextStartedActivities();
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(context.getString(R.string.error_intent_null), ShadowToast.getTextOfLatestToast());

        // Settings pages: the exported activities of the Settings app.
        click(list, 1);
        Intent pagesIntent = shadowOf(settings).getNextStartedActivity();
        // The pages list has two rows, the exported Settings activities WifiSettings and
        // CreateShortcut; row 0 is WifiSettings.
        ListActivity pages = Robolectric.buildActivity(SettingsPagesActivity.class, pagesIntent).setup().get();
        RecyclerView pageList = loadedList(pages, 2);
        click(pageList, 0);
        Shortcut page = editor(pages).getIntent().getParcelableExtra("extra.shortcut");
        assertEquals(SETTINGS + ".WifiSettings", Intent.parseUri(page.intent, 0).getComponent().getClassName());

        // App info: pick an app, its details page becomes the shortcut.
        click(list, 2);
        Intent appsIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppsActivity.class.getName(), appsIntent.getComponent().getClassName());
        // App info opens AppsActivity with "extra.get.app" set to 1.
        assertEquals(1, appsIntent.getIntExtra("extra.get.app", 0));
        ListActivity apps = Robolectric.buildActivity(AppsActivity.class, appsIntent).setup().get();
        click(loadedList(apps, 1), 0);
        Shortcut info = shortcutOf(shadowOf(apps).getNextStartedActivity());
        Intent details = Intent.parseUri(info.intent, 0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The picked app becomes an application-details intent whose data is "package:" plus its
        // name, here package:com.example.notes.
        assertEquals("package:" + NOTES, details.getDataString());
    }

    @Test
    public void settingsWithoutShortcutPickerShowsError() {
        // With checkActivities on, starting an intent that nothing resolves throws instead of
        // being recorded. No CREATE_SHORTCUT handler exists in this test, so row 0 must show
        // error_settings_shortcut and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ListActivity settings = openFromHome(R.id.settings, SettingsActivity.class);

        click(loadedList(settings, 4), 0);

        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(context.getString(R.string.error_settings_shortcut), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a package with no activities, just enough for package lookups to find it.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        packageManager.installPackage(info);
    }

    /**
     * Adds an exported activity named pkg + "." + name, such as com.android.settings.WifiSettings,
     * with a plain label and one filter: the given action plus either the given category or
     * CATEGORY_DEFAULT.
     */
    private void activity(String pkg, String name, String label, String action, String category) {
        ComponentName component = new ComponentName(pkg, pkg + "." + name);
        ActivityInfo activity = packageManager.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category != null ? category : Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /**
     * Taps a home button, asserts it starts the expected screen class, then builds and returns
     * that screen.
     */
    private <T extends Activity> T openFromHome(int button, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Polls the list until it holds exactly rows items, then returns it.
     */
    private static RecyclerView loadedList(ListActivity screen, int rows) {
        RecyclerView list = screen.binding.listPreview.recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * A 20000-pixel height lays out every row so any position has a view holder; the looper idles
     * afterwards so work the click posts runs.
     */
    private static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started intent, asserts it targets ShortcutActivity, and builds the editor
     * from it.
     */
    private static ShortcutActivity editor(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShortcutActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ShortcutActivity.class, started).setup().get();
    }

    /**
     * Reads the Shortcut from "extra.shortcut" after checking the intent goes to ShortcutActivity.
     */
    private static Shortcut shortcutOf(Intent started) {
        assertEquals(ShortcutActivity.class.getName(), started.getComponent().getClassName());
        return IntentCompat.getParcelableExtra(started, "extra.shortcut", Shortcut.class);
    }
}
