/*
 * Tests LaunchActivity, the activity a pinned shortcut's intent resolves to. installApp registers
 * a launchable app either in the running profile, through the package manager, or in another
 * profile, through LauncherApps. betaShortcut builds an app shortcut for Beta, and launch turns a
 * Shortcut into its pinned intent with ShortcutIntent, checks that it resolves to LaunchActivity
 * and builds that activity. The cases cover an immediate start, a countdown delay, a
 * device-credential lock, file read permission and flags, a target with no handler, and a
 * work-profile app started through LauncherApps.
 */
package rk.android.app.shortcutmaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.utils.ShortcutIntent;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;

/** Job 14: a pinned shortcut of this app started by the launcher, through LaunchActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * User id of the work profile, passed to both addProfile and installApp.
     */
    private static final int WORK_USER = 10;

    private Application app;
    private ComponentName beta;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Beta is installed in the running profile before every test, and its component is what
        // most tests expect to be started.
        beta = installApp("com.example.beta", "Beta", Process.myUserHandle());
    }

    private ComponentName installApp(String pkg, String label, UserHandle user) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        // getUid turns app id 10123 into a uid inside the given user, so the app belongs to that
        // profile.
        ai.uid = user.getUid(10123);
        ai.enabled = true;
        ActivityInfo act = new ActivityInfo();
        act.packageName = pkg;
        act.name = pkg + ".MainActivity";
        act.applicationInfo = ai;
        act.nonLocalizedLabel = label;
        act.exported = true;
        // In the running profile, the package, the activity and a MAIN/LAUNCHER filter are
        // registered so resolveActivity finds the app. In any other profile a LauncherActivityInfo
        // is built by reflection and registered only with LauncherApps for that user, so the
        // package manager never sees it.
        if (user.equals(Process.myUserHandle())) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = ai;
            shadowOf(app.getPackageManager()).installPackage(pi);
            shadowOf(app.getPackageManager()).addOrUpdateActivity(act);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, act.name), filter);
        } else {
            ClassLoader loader = getClass().getClassLoader();
            Class<?> statesClass = ReflectionHelpers.loadClass(loader, "android.content.pm.IncrementalStatesInfo");
            Object internal = ReflectionHelpers.callConstructor(
                    ReflectionHelpers.loadClass(loader, "android.content.pm.LauncherActivityInfoInternal"),
                    ClassParameter.from(ActivityInfo.class, act),
                    ClassParameter.from(statesClass, ReflectionHelpers.callConstructor(statesClass,
                            ClassParameter.from(boolean.class, false), ClassParameter.from(float.class, 1f),
                            ClassParameter.from(long.class, 0L))),
                    ClassParameter.from(UserHandle.class, user));
            shadowOf(app.getSystemService(LauncherApps.class)).addActivity(user, ReflectionHelpers.callConstructor(
                    LauncherActivityInfo.class, ClassParameter.from(Context.class, app),
                    ClassParameter.from(internal.getClass(), internal)));
        }
        return new ComponentName(pkg, act.name);
    }

    /** Beta's shortcut as the editor leaves it with the default "fix" setting of this Android version. */
    private Shortcut betaShortcut() {
        Shortcut shortcut = ShortcutUtils.getAppShortcut(app, new App(Process.myUid(), "com.example.beta", "Beta", 0));
        // launch asserts that the pinned intent resolves to LaunchActivity, and this flag set here
        // is what the test relies on for that to happen.
        shortcut.isFixRequired = true;
        return shortcut;
    }

    /** The launcher starts the pinned intent: it must resolve to this app's LaunchActivity. */
    private LaunchActivity launch(Shortcut shortcut) {
        Intent pinned = new ShortcutIntent(app, shortcut).getShortcutIntent();
        ResolveInfo target = app.getPackageManager().resolveActivity(pinned, 0);
        assertNotNull(target);
        assertEquals(LaunchActivity.class.getName(), target.activityInfo.name);
        // Copying the intent with the resolved class name makes the start explicit, as the
        // launcher's start would be.
        return Robolectric.buildActivity(LaunchActivity.class,
                new Intent(pinned).setClassName(target.activityInfo.packageName, target.activityInfo.name)).setup().get();
    }

    @Test
    public void launchesTheTargetAtOnceAndFinishes() {
        LaunchActivity activity = launch(betaShortcut());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(beta, started.getComponent());
        // The target is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void delayCountsDownBeforeTheLaunch() {
        Shortcut shortcut = betaShortcut();
        // The stored intent gets a delay of 3, and a toast is expected for each remaining count.
        shortcut.intent = new ShortcutIntent(app, shortcut).addDelayExtra(3);
        LaunchActivity activity = launch(shortcut);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.launching_in, "Beta", 3)));
        // The toast for 3 shows at start, and 2 and 1 show within the first two seconds with
        // nothing launched yet. Two more seconds reach the launch and the finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.launching_in, "Beta", 2)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.launching_in, "Beta", 1)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(beta, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedShortcutAsksForTheDeviceCredential() {
        Shortcut shortcut = betaShortcut();
        shortcut.isLocked = true;
        // On a secure device a locked shortcut first starts ACTION_CONFIRM_DEVICE_CREDENTIAL. OK
        // then starts Beta, cancel starts nothing, and both paths finish.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);

        LaunchActivity unlocked = launch(shortcut);
        Intent credential = shadowOf(unlocked).getNextStartedActivity();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, credential.getAction());
        // Robolectric does not deliver results by itself, so the credential screen's answer is fed
        // in with receiveResult.
        shadowOf(unlocked).receiveResult(credential, Activity.RESULT_OK, null);
        assertEquals(beta, shadowOf(unlocked).getNextStartedActivity().getComponent());
        assertTrue(unlocked.isFinishing());

        LaunchActivity refused = launch(shortcut);
        credential = shadowOf(refused).getNextStartedActivity();
        shadowOf(refused).receiveResult(credential, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertTrue(refused.isFinishing());

        // no screen lock set: the target starts directly
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        LaunchActivity noLock = launch(shortcut);
        assertEquals(beta, shadowOf(noLock).getNextStartedActivity().getComponent());
    }

    @Test
    public void fileShortcutKeepsAndGrantsReadPermission() {
        Uri document = Uri.parse("content://com.example.documents/document/report.pdf");
        LaunchActivity activity = launch(ShortcutUtils.getFileShortcut(app, document));
        // The read permission on the document is persisted by the time the activity is set up,
        // before the started intent is read.
        assertEquals(document, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(document, started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileShortcutKeepsTheFlagsOfItsIntent() throws Exception {
        Uri document = Uri.parse("content://com.example.documents/document/report.pdf");
        Shortcut shortcut = ShortcutUtils.getFileShortcut(app, document);
        // FLAG_ACTIVITY_NO_HISTORY is added to the stored intent. The started intent must keep it
        // next to the read grant, so the flags are added to rather than replaced.
        shortcut.intent = Intent.parseUri(shortcut.intent, Intent.URI_INTENT_SCHEME)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).toUri(Intent.URI_INTENT_SCHEME);
        Intent started = shadowOf(launch(shortcut)).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void targetThatNoAppHandlesShowsTheMessage() {
        Shortcut shortcut = betaShortcut();
        shadowOf(app.getPackageManager()).deletePackage("com.example.beta");
        // With Beta removed and activity checks on, starting an unresolved intent throws in
        // Robolectric. The test expects LaunchActivity to show error_no_app and finish instead.
        shadowOf(app).checkActivities(true);
        LaunchActivity activity = launch(shortcut);
        assertEquals(app.getString(R.string.error_no_app), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** The host's LauncherApps, recording which activity it was asked to start in which profile. */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        ComponentName started;
        UserHandle startedUser;

        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
            started = component;
            startedUser = user;
        }
    }

    @Test
    @Config(shadows = RecordingLauncherApps.class)
    public void workAppStartsInItsProfileThroughLauncherApps() {
        // The work profile is added under user 0, the running user.
        shadowOf(app.getSystemService(android.os.UserManager.class)).addProfile(0, WORK_USER, "Work", 0);
        ComponentName mail = installApp("com.example.mail", "Mail", UserHandle.of(WORK_USER));
        // The App's uid lies in the work user, so the shortcut refers to that profile.
        Shortcut shortcut = ShortcutUtils.getAppShortcut(app, new App(UserHandle.of(WORK_USER).getUid(10123), "com.example.mail", "Mail", 0));
        LaunchActivity activity = launch(shortcut);
        RecordingLauncherApps launcher = Shadow.extract(app.getSystemService(LauncherApps.class));
        assertEquals(mail, launcher.started);
        assertEquals(UserHandle.of(WORK_USER), launcher.startedUser);
        // The work app is started only through LauncherApps, never with an ordinary startActivity,
        // and the activity still finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
