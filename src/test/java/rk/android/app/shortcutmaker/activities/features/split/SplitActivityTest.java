/*
 * Robolectric tests for split-screen shortcuts, from picking two apps to what LaunchSplitActivity
 * does with a pinned pair. setUp installs two fake apps, Maps and Notes, each with a launcher
 * activity. pick taps a slot, runs AppsActivity with the request intent, clicks a row and hands
 * the result back through receiveResult, standing in for the system. The later tests check that a
 * pair needs two different apps, and that a launch with a missing extra, an unexported own screen
 * or an uninstalled package finishes without starting anything.
 */
package rk.android.app.shortcutmaker.activities.features.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.idle;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.LaunchActivity;
import rk.android.app.shortcutmaker.activities.features.apps.AppsActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;

/** Split-screen shortcuts: picking, swapping, testing, creating and launching the pair. */
@RunWith(RobolectricTestRunner.class)
public class SplitActivityTest {

    private Context context;

    @Before
    public void setUp() {
        // Both apps get labels so the name-sorted picker puts Maps at row 0 and Notes at row 1.
        context = RuntimeEnvironment.getApplication();
        install("com.example.maps", "Maps");
        install("com.example.notes", "Notes");
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        // A MAIN activity with INFO and LAUNCHER categories lets getLaunchIntentForPackage find it
        // in later tests and lets the app picker list it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_INFO);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private SplitActivity split() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.split).performClick();
        // Opens the split screen through its home button and builds it from the started intent.
        return Robolectric.buildActivity(SplitActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps a slot, picks the app at the given row of the app list and hands the result back. */
    private void pick(SplitActivity split, View slot, int row) throws InterruptedException {
        slot.performClick();
        ShadowActivity.IntentForResult request = shadowOf(split).getNextStartedActivityForResult();
        // The for-result request is also in the started list; clearing it keeps later
        // getNextStartedActivity checks from seeing it.
        shadowOf(split).clearNextStartedActivities();
        // The split slots ask the picker with "extra.get.app" set to 2.
        assertEquals(2, request.intent.getIntExtra("extra.get.app", 0));
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class, request.intent).setup().get();
        RecyclerView list = apps.binding.listPreview.recyclerView;
        // Polls up to 100 times with 50 ms sleeps, about 5 s, until both apps are listed, idling
        // the looper so posted updates land.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            idle();
        }
        // The list has no window, so it is measured and laid out at 1080×1920 to create view
        // holders before clicking.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Choosing an app must finish the picker; its result code and intent are then delivered to
        // the split screen by hand.
        assertTrue(apps.isFinishing());
        shadowOf(split).receiveResult(request.intent, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
        idle();
    }

    private static final int MAPS = 0, NOTES = 1; // the app list is sorted by name

    @Test
    public void splitShortcutStartsTopThenBottomAdjacent() throws Exception {
        SplitActivity split = split();
        // Notes goes on top and Maps below, so the swap should give Maps on top and Notes below.
        pick(split, split.binding.splitApp1, NOTES);
        pick(split, split.binding.splitApp2, MAPS);
        split.binding.swap.performClick();
        assertEquals("Maps", split.binding.splitApp1.title.getText().toString());
        assertEquals("Notes", split.binding.splitApp2.title.getText().toString());

        // Test launches LaunchSplitActivity directly with the current pair.
        split.binding.test.performClick();
        Intent test = shadowOf(split).getNextStartedActivity();
        assertEquals(LaunchSplitActivity.class.getName(), test.getComponent().getClassName());

        split.binding.create.performClick();
        ShortcutActivity editor = Robolectric.buildActivity(ShortcutActivity.class,
                shadowOf(split).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.create).performClick();
        // Creating shows a dialog; the negative button dismisses it and the shortcut is still
        // expected to be pinned.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The label joins the two app names, top first: "Maps & Notes".
        assertEquals("Maps & Notes", pinned.get(0).getShortLabel().toString());

        // The launcher starts the pinned intent (through LaunchActivity when it is wrapped).
        Intent launch = pinned.get(0).getIntent();
        if (launch.getAction().equals("shortcutmaker.intent.action.LAUNCH_SHORTCUT")) {
            LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
            launch = shadowOf(launcher).getNextStartedActivity();
        }
        assertEquals("shortcutmaker.intent.action.SPLIT", launch.getAction());
        // The SPLIT action must resolve to LaunchSplitActivity through the package manager, as a
        // launcher would use it.
        ResolveInfo handler = context.getPackageManager().resolveActivity(launch, 0);
        assertEquals(LaunchSplitActivity.class.getName(), handler.activityInfo.name);

        LaunchSplitActivity pair = Robolectric.buildActivity(LaunchSplitActivity.class, launch).setup().get();
        // The top app starts at once, but the bottom one only after the main looper moves 350 ms
        // on. It carries FLAG_ACTIVITY_LAUNCH_ADJACENT, and the launching activity then finishes.
        Intent top = shadowOf(pair).getNextStartedActivity();
        assertEquals("com.example.maps", top.getComponent().getPackageName());
        assertNull(shadowOf(pair).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        Intent bottom = shadowOf(pair).getNextStartedActivity();
        assertEquals("com.example.notes", bottom.getComponent().getPackageName());
        assertTrue((bottom.getFlags() & Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT) != 0);
        assertTrue(pair.isFinishing());
    }

    @Test
    public void splitNeedsTwoDifferentApps() throws Exception {
        SplitActivity split = split();
        // With only the top slot filled, test shows error_split_two_apps and create starts
        // nothing.
        pick(split, split.binding.splitApp1, NOTES);
        split.binding.test.performClick();
        assertEquals(context.getString(R.string.error_split_two_apps), ShadowToast.getTextOfLatestToast());
        split.binding.create.performClick();
        assertNull(shadowOf(split).getNextStartedActivity());

        // Picking the same app for the bottom slot is refused with error_split_app_copy, leaving
        // the slot's default title.
        pick(split, split.binding.splitApp2, NOTES);
        assertEquals(context.getString(R.string.error_split_app_copy), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.split_screen_bottom_app), split.binding.splitApp2.title.getText().toString());

        split.binding.swap.performClick(); // a lone top app moves to the bottom
        assertEquals(context.getString(R.string.split_screen_top_app), split.binding.splitApp1.title.getText().toString());
        assertEquals("Notes", split.binding.splitApp2.title.getText().toString());
    }

    @Test
    public void launchSplitRefusesMissingAppsAndHiddenOwnScreens() {
        // Only the top extra is set, so the pair is incomplete and must finish without starting
        // anything.
        Intent notes = context.getPackageManager().getLaunchIntentForPackage("com.example.notes");
        Intent oneApp = new Intent("shortcutmaker.intent.action.SPLIT")
                .putExtra(LaunchSplitActivity.SPLIT_TOP_INTENT, notes.toUri(0));
        LaunchSplitActivity pair = Robolectric.buildActivity(LaunchSplitActivity.class, oneApp).setup().get();
        assertTrue(pair.isFinishing());
        assertNull(shadowOf(pair).getNextStartedActivity());

        Intent hidden = new Intent(context, SplitActivity.class); // not exported
        Intent withHidden = new Intent(oneApp).putExtra(LaunchSplitActivity.SPLIT_BOTTOM_INTENT, hidden.toUri(0));
        pair = Robolectric.buildActivity(LaunchSplitActivity.class, withHidden).setup().get();
        assertTrue(pair.isFinishing());
        assertNull(shadowOf(pair).getNextStartedActivity());
    }

    @Test
    public void launchSplitRefusesAnUninstalledApp() {
        // Launch intents are taken before maps is removed, so the stored URI points to a package
        // that is no longer installed.
        Intent maps = context.getPackageManager().getLaunchIntentForPackage("com.example.maps");
        Intent notes = context.getPackageManager().getLaunchIntentForPackage("com.example.notes");
        shadowOf(context.getPackageManager()).removePackage("com.example.maps");
        Intent pairIntent = new Intent("shortcutmaker.intent.action.SPLIT")
                .putExtra(LaunchSplitActivity.SPLIT_TOP_INTENT, maps.toUri(0))
                .putExtra(LaunchSplitActivity.SPLIT_BOTTOM_INTENT, notes.toUri(0));
        LaunchSplitActivity pair = Robolectric.buildActivity(LaunchSplitActivity.class, pairIntent).setup().get();
        assertTrue(pair.isFinishing());
        assertNull(shadowOf(pair).getNextStartedActivity());
    }
}
