/*
 * Drives the first three jobs end to end on Robolectric: the app list, the per-app activity list,
 * and other apps' shortcuts. Each test fakes installed apps through the shadow package manager and
 * LauncherApps, or fakes another app's resources. It then opens a screen from HomeActivity, taps a
 * row, presses Create in ShortcutActivity, and inspects the pinned ShortcutInfo. Most tests unwrap
 * the launch intent with target() to reach the intent that is finally started. Pin support is
 * switched on before each test, because create() expects exactly one pinned shortcut.
 */
package rk.android.app.shortcutmaker.activities.features.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.row;
import static rk.android.app.shortcutmaker.TestSupport.rows;
import static rk.android.app.shortcutmaker.TestSupport.startNext;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.manager.PreferenceManager;

/** Jobs 1-3 of the job table: app, activity and other apps' shortcuts, each through the editor to a pinned shortcut. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppsJobsTest {

    /**
     * The profile id is shared by addProfile and UserHandle.of, so the work app lands in the
     * profile the user manager knows about.
     */
    private static final int WORK_USER = 10;
    /**
     * Of the three shortcuts, only "compose" is enabled and has an intent. The disabled one and
     * the one without an intent both use label id 0x7f010002, so checking for a missing "Old" row
     * covers both exclusions.
     */
    private static final String SHORTCUTS_XML = "<shortcuts xmlns:android=\"http://schemas.android.com/apk/res/android\">"
            + "<shortcut android:shortcutId=\"compose\" android:icon=\"0x7f020001\" android:shortcutShortLabel=\"0x7f010001\">"
            + "<intent android:action=\"android.intent.action.SEND\" android:targetPackage=\"com.example.gamma\""
            + " android:targetClass=\"com.example.gamma.ComposeActivity\"/></shortcut>"
            + "<shortcut android:shortcutId=\"old\" android:enabled=\"false\" android:shortcutShortLabel=\"0x7f010002\">"
            + "<intent android:action=\"android.intent.action.VIEW\"/></shortcut>"
            + "<shortcut android:shortcutId=\"nointent\" android:shortcutShortLabel=\"0x7f010002\"/>"
            + "</shortcuts>";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this flag the shadow ShortcutManager would not record pin requests, and create()
        // would find no pinned shortcut.
        shadowOf(app.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(true);
    }

    /**
     * Registers an app with a launcher main activity for the given user and returns that activity
     * so tests can add to it. Only the current user's apps go into the package manager. Every app,
     * work profile included, is added to LauncherApps, which is where the app list finds the work
     * app.
     */
    private ActivityInfo installApp(String pkg, String label, UserHandle user) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        // Math.abs keeps a negative hash remainder from lowering the app id, so it stays between
        // 10000 and 10999. getUid then combines that id with the user, so the work app's uid
        // belongs to user 10.
        ai.uid = user.getUid(10000 + Math.abs(pkg.hashCode() % 1000));
        ai.enabled = true;
        ai.targetSdkVersion = 30;
        ActivityInfo act = activity(ai, pkg + ".MainActivity", label, true);
        if (user.equals(Process.myUserHandle())) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = ai;
            shadowOf(app.getPackageManager()).installPackage(pi);
            // The MAIN/LAUNCHER filter lets package-manager queries for launchable activities find
            // this app.
            addActivity(act, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        }
        ClassLoader loader = getClass().getClassLoader();
        // LauncherActivityInfo has no public constructor, so it is built through its internal
        // holder class by reflection, with a fixed incremental-states object.
        Class<?> statesClass = ReflectionHelpers.loadClass(loader, "android.content.pm.IncrementalStatesInfo");
        Object internal = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(loader, "android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, act),
                ClassParameter.from(statesClass, ReflectionHelpers.callConstructor(statesClass,
                        ClassParameter.from(boolean.class, false), ClassParameter.from(float.class, 1f),
                        ClassParameter.from(long.class, 0L))),
                ClassParameter.from(UserHandle.class, user));
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(internal.getClass(), internal));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(user, info);
        return act;
    }

    /**
     * Builds a bare activity record under an existing ApplicationInfo. The exported flag is the
     * only thing tests vary, to check which activities get offered.
     */
    private static ActivityInfo activity(ApplicationInfo ai, String name, String label, boolean exported) {
        ActivityInfo act = new ActivityInfo();
        act.packageName = ai.packageName;
        act.name = name;
        act.applicationInfo = ai;
        act.nonLocalizedLabel = label;
        act.exported = exported;
        act.enabled = true;
        return act;
    }

    private void addActivity(ActivityInfo act, String action, String category) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addOrUpdateActivity(act);
        // A null action registers the activity with no intent filter; this is how plain and
        // non-launcher activities are added.
        if (action != null) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(category);
            pm.addIntentFilterForActivity(new ComponentName(act.packageName, act.name), filter);
        }
    }

    /**
     * Starts from the real home screen so each screen is reached by its button, as a user would.
     * The screen of the requested type comes from whatever the home screen started next.
     */
    private static <T extends Activity> T openFromHome(int button, Class<T> type) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        return startNext(home, type);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    /** Taps Create in the editor and answers the widget question with "Use a shortcut"; returns the pinned shortcut. */
    private ShortcutInfo create(ShortcutActivity editor) {
        editor.findViewById(R.id.create).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the dialog click, so the pin request is
        // made before the pinned list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // The latest toast is used as the failure message, so a failed pin shows the app's own
        // error text.
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, pinned.size());
        return pinned.get(0);
    }

    /** The intent the pinned shortcut finally starts (the "fix" default wraps it for LaunchActivity). */
    private static Intent target(ShortcutInfo info) throws Exception {
        Intent intent = info.getIntent();
        // The shortcut always starts this app's launch action. The real target travels as a URI
        // string in "extra_intent" and is parsed back with flags 0.
        assertEquals("shortcutmaker.intent.action.LAUNCH_SHORTCUT", intent.getAction());
        return Intent.parseUri(intent.getStringExtra("extra_intent"), 0);
    }

    @Test
    public void appShortcutFromTheAppList() throws Exception {
        // Two apps are installed for the current user and one in the work profile, so the list
        // should hold three rows.
        installApp("com.example.alpha", "Alpha", Process.myUserHandle());
        ActivityInfo beta = installApp("com.example.beta", "Beta", Process.myUserHandle());
        shadowOf(app.getSystemService(UserManager.class)).addProfile(0, WORK_USER, "Work", 0);
        installApp("com.example.mail", "Mail", UserHandle.of(WORK_USER));

        AppsActivity apps = openFromHome(R.id.apps, AppsActivity.class);
        RecyclerView list = apps.binding.listPreview.recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        ((EditText) apps.findViewById(R.id.search_edit)).setText("bet");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = rows(list).get(0);
        assertEquals("Beta", title(row));
        row.findViewById(R.id.background).performClick();

        ShortcutInfo pinned = create(startNext(apps, ShortcutActivity.class));
        assertEquals("Beta", pinned.getShortLabel().toString());
        assertEquals(new ComponentName(beta.packageName, beta.name), target(pinned).getComponent());
        // The database row is written after pinning, on another thread, so the test polls until
        // the shortcut's id can be found.
        waitFor(() -> ShortcutDatabase.getDatabase(app).shortcutDao().getShortcutById(pinned.getId()) != null);
        Shortcut saved = ShortcutDatabase.getDatabase(app).shortcutDao().getShortcutById(pinned.getId());
        // An app shortcut made this way is filed first under the history collection.
        assertEquals("collection.history", saved.collections[0]);
    }

    @Test
    public void defaultIconPackIsAppliedToTheAppShortcut() throws Exception {
        installApp("com.example.alpha", "Alpha", Process.myUserHandle());
        installApp("com.example.icons", "Icons", Process.myUserHandle());
        // The fake icon pack maps Alpha's main component to drawable "alpha_round". The ids map
        // lets getIdentifier resolve both the appfilter file and that drawable, so the shortcut
        // should carry the pack name and id 0x7f020005.
        installResources("com.example.icons", "<resources><item component=\"ComponentInfo{com.example.alpha/com.example.alpha.MainActivity}\""
                + " drawable=\"alpha_round\"/></resources>", Map.of("xml/appfilter", 0x7f030001, "drawable/alpha_round", 0x7f020005), Map.of());
        new PreferenceManager(app).setDefaultIconPack("com.example.icons");

        AppsActivity apps = openFromHome(R.id.apps, AppsActivity.class);
        RecyclerView list = apps.binding.listPreview.recyclerView;
        // Two rows are expected, Alpha and the icon pack app itself. The first row must be Alpha,
        // as the name assertion shows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        rows(list).get(0).findViewById(R.id.background).performClick();
        // The editor is not started here, only its intent is read, because the icon choice is
        // already settled in the Shortcut extra.
        Intent editor = shadowOf(apps).getNextStartedActivity();
        Shortcut shortcut = editor.getParcelableExtra("extra.shortcut", Shortcut.class);
        assertEquals("Alpha", shortcut.name);
        assertEquals("com.example.icons", shortcut.iconPackage);
        assertEquals(0x7f020005, shortcut.iconRes);
    }

    @Test
    public void workProfileAppIsListedAndLaunchedThroughThisApp() throws Exception {
        shadowOf(app.getSystemService(UserManager.class)).addProfile(0, WORK_USER, "Work", 0);
        ActivityInfo mail = installApp("com.example.mail", "Mail", UserHandle.of(WORK_USER));

        AppsActivity apps = openFromHome(R.id.apps, AppsActivity.class);
        RecyclerView list = apps.binding.listPreview.recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        rows(list).get(0).findViewById(R.id.background).performClick();

        // A work-profile app cannot be started by component from this user. The pinned shortcut
        // therefore targets this app's own WORK_APP_LAUNCH action, with the app's uid and package
        // as extras.
        Intent target = target(create(startNext(apps, ShortcutActivity.class)));
        assertEquals("shortcutmaker.intent.action.WORK_APP_LAUNCH", target.getAction());
        assertEquals(app.getPackageName(), target.getPackage());
        // The expected uid is the one installApp built for user 10, so a uid taken from the wrong
        // user would fail here.
        assertEquals(mail.applicationInfo.uid, target.getIntExtra(Intent.EXTRA_UID, 0));
        assertEquals("com.example.mail", target.getStringExtra(Intent.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void activityShortcutFromTheActivityList() throws Exception {
        ActivityInfo main = installApp("com.example.alpha", "Alpha", Process.myUserHandle());
        // Settings is exported and Internal is not, and neither has an intent filter. That leaves
        // the main activity and Settings as the two pages offered.
        ActivityInfo settings = activity(main.applicationInfo, "com.example.alpha.SettingsActivity", "Alpha settings", true);
        addActivity(settings, null, null);
        addActivity(activity(main.applicationInfo, "com.example.alpha.InternalActivity", "Internal", false), null, null);

        ActivitiesActivity activities = openFromHome(R.id.activities, ActivitiesActivity.class);
        RecyclerView list = activities.binding.listPreview.recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, "Alpha").performClick();
        // The click expands the row through posted work, so the looper is idled before the nested
        // page list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = row(list, "Alpha").findViewById(R.id.list_activity);
        assertEquals(View.VISIBLE, pages.getVisibility());
        // only exported activities are offered
        List<View> pageRows = rows(pages);
        assertEquals(2, pageRows.size());
        // The order of the two page rows is not fixed, so the settings row is chosen by its title.
        View settingsRow = title(pageRows.get(0)).equals("Alpha settings") ? pageRows.get(0) : pageRows.get(1);
        settingsRow.performClick();

        Intent target = target(create(startNext(activities, ShortcutActivity.class)));
        assertEquals(new ComponentName(settings.packageName, settings.name), target.getComponent());
    }

    /** Another app's resources: one XML file, and the names and labels it refers to. */
    private void installResources(String pkg, String xml, Map<String, Integer> ids, Map<Integer, String> strings) {
        Resources own = app.getResources();
        ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    // Namespace processing lets android: attributes be read by the Android
                    // namespace, as the shortcuts and appfilter parsers need.
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                    parser.setInput(new StringReader(xml));
                    AttributeSet attrs = Xml.asAttributeSet(parser);
                    // XmlResourceParser combines the pull-parser and attribute-set interfaces. The
                    // proxy sends each call to the parser when the parser implements the declaring
                    // interface, and otherwise to the attribute view over the same parser.
                    return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{XmlResourceParser.class}, (proxy, method, args) -> {
                                // close is answered here and never forwarded, so closing the
                                // parser after reading is harmless.
                                if (method.getName().equals("close")) return null;
                                Object target = method.getDeclaringClass().isInstance(parser) ? parser : attrs;
                                return method.invoke(target, args);
                            });
                } catch (Exception e) {
                    // getXml cannot throw checked exceptions, so parser setup failures are
                    // rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // Names are keyed as "type/name"; an unknown name gives 0, Android's value for a
                // missing resource.
                return ids.getOrDefault(type + "/" + name, 0);
            }

            @Override
            public String getString(int id) {
                // An id not in the map gives null.
                return strings.get(id);
            }
        });
    }

    private AppShortcutsActivity openAppShortcuts() throws Exception {
        ActivityInfo gamma = installApp("com.example.gamma", "Gamma", Process.myUserHandle());
        // The shortcuts meta-data points at the fake XML. The id value does not matter to parsing,
        // because getXml ignores it.
        gamma.metaData = new Bundle();
        gamma.metaData.putInt("android.app.shortcuts", 0x7f030001);
        // Re-adding Gamma's main activity stores the record again, now with the meta-data
        // attached.
        addActivity(gamma, null, null);
        addActivity(activity(gamma.applicationInfo, "com.example.gamma.ComposeActivity", "Compose", true), null, null);
        // Only this activity has a CREATE_SHORTCUT filter, which makes it the
        // configuration-activity row titled "Direct chat".
        addActivity(activity(gamma.applicationInfo, "com.example.gamma.DirectShareActivity", "Direct chat", true),
                Intent.ACTION_CREATE_SHORTCUT, Intent.CATEGORY_DEFAULT);
        installResources("com.example.gamma", SHORTCUTS_XML, Map.of(), Map.of(0x7f010001, "Compose", 0x7f010002, "Old"));

        AppShortcutsActivity screen = openFromHome(R.id.shortcuts, AppShortcutsActivity.class);
        // Loading runs off the main thread, so the screen is returned only once its adapter has
        // rows.
        waitFor(() -> !screen.adapter.isEmpty());
        return screen;
    }

    @Test
    public void otherAppsStaticShortcutAndConfigActivity() throws Exception {
        AppShortcutsActivity screen = openAppShortcuts();
        RecyclerView list = screen.binding.listPreview.recyclerView;
        // the disabled shortcut and the one without an intent are left out
        for (View row : rows(list)) assertFalse(title(row).equals("Old"));

        row(list, "Compose").performClick();
        Intent target = target(create(startNext(screen, ShortcutActivity.class)));
        // The action from the XML intent is kept, so the target starts SEND, not MAIN.
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals(new ComponentName("com.example.gamma", "com.example.gamma.ComposeActivity"), target.getComponent());

        row(list, "Direct chat").performClick();
        // A configuration row starts the other app's activity instead of the editor. Its reply is
        // faked below with an intent, a name and a bitmap icon.
        Intent config = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, config.getAction());
        assertEquals("com.example.gamma.DirectShareActivity", config.getComponent().getClassName());
        Intent chat = new Intent(Intent.ACTION_VIEW).setClassName("com.example.gamma", "com.example.gamma.ComposeActivity");
        shadowOf(screen).receiveResult(config, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, chat)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Chat with Ann")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        ShortcutActivity editor = startNext(screen, ShortcutActivity.class);
        // Here the shortcut is found by its label among all pinned shortcuts, rather than through
        // create().
        editor.findViewById(R.id.create).performClick();
        ShortcutInfo pinned = null;
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts())
            if (info.getShortLabel().toString().equals("Chat with Ann")) pinned = info;
        assertNotNull(pinned);
        // The pinned shortcut wraps the intent the configuration activity returned, so its
        // component matches chat.
        assertEquals(chat.getComponent(), target(pinned).getComponent());
    }

    @Test
    public void configActivityResultWithoutIntentOpensNoEditor() throws Exception {
        AppShortcutsActivity screen = openAppShortcuts();
        RecyclerView list = screen.binding.listPreview.recyclerView;
        row(list, "Direct chat").performClick();
        Intent config = shadowOf(screen).getNextStartedActivity();
        // The reply has a name but no EXTRA_SHORTCUT_INTENT. With nothing to launch, no editor is
        // started and the null-intent error is toasted.
        shadowOf(screen).receiveResult(config, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Broken"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.getString(R.string.error_intent_null), ShadowToast.getTextOfLatestToast());
    }
}
