/*
 * Robolectric tests that drive the intents screen the way a user reaches it, from the home screen,
 * and follow each path through to a started activity or a pinned shortcut. setUp gives the shadow
 * package manager one exported dialer activity with a DIAL filter and a VIEW filter for tel: URIs.
 * That gives the list a system intent with a handler and lets a VIEW tel: intent resolve.
 * openFromHome clicks the home button and asserts it really starts IntentsActivity before building
 * that screen from the same intent, so both tests also cover the home navigation.
 */
package rk.android.app.shortcutmaker.activities.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.IntentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.activities.shortcut.intent.EditIntentActivity;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.manager.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class IntentsActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Turns the shortcut-widget preference off so every test starts from the same stored
        // setting.
        new PreferenceManager(context).setShortcutWidget(false);
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        // addActivityIfNotPresent hands back the registered ActivityInfo, so it can be marked
        // exported in place before the filters are attached.
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(dialer);
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        // A second filter on the same component for VIEW with the tel scheme, so the tel:123
        // intent built in addedIntentBecomesPinnedShortcut has a handler.
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("tel");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(dialer, view);
    }

    @Test
    public void systemIntentRowOpensEditorWithThatIntent() throws Exception {
        IntentsActivity intents = openFromHome();
        RecyclerView list = intents.binding.listPreview.recyclerView;
        // Only the system intents that some app handles are listed: the dialer and this app's own
        // CREATE_SHORTCUT, sorted by name.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // The RecyclerView has no window here, so it is measured and laid out by hand at
        // 1080×2000; without this no view holders exist and findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        // Row 1 is the dialer entry, as the name check below confirms.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(intents).getNextStartedActivity();
        assertEquals(ShortcutActivity.class.getName(), started.getComponent().getClassName());
        // The editor receives the shortcut as a Parcelable under "extra.shortcut"; its intent
        // field is a URI string, read back with Intent.parseUri and flags 0.
        Shortcut shortcut = IntentCompat.getParcelableExtra(started, "extra.shortcut", Shortcut.class);
        assertEquals("Phone dialer", shortcut.name);
        assertEquals(Intent.ACTION_DIAL, Intent.parseUri(shortcut.intent, 0).getAction());
    }

    @Test
    public void addedIntentBecomesPinnedShortcut() throws Exception {
        IntentsActivity intents = openFromHome();
        // Runs pending main-looper work so the toolbar menu is built before its add item is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = intents.binding.listPreview.toolbar.getMenu();
        assertTrue(menu.findItem(R.id.action_add).isVisible());

        // Calls the menu handler directly with the add item; the screen is expected to start
        // EditIntentActivity for a result.
        intents.onOptionsItemSelected(menu.findItem(R.id.action_add));
        ShadowActivity.IntentForResult request = shadowOf(intents).getNextStartedActivityForResult();
        assertEquals(EditIntentActivity.class.getName(), request.intent.getComponent().getClassName());
        EditIntentActivity editor = Robolectric.buildActivity(EditIntentActivity.class, request.intent).setup().get();
        // Tapping the data field opens a text dialog; its positive button commits "tel:123" as the
        // intent's data.
        editor.findViewById(R.id.intent_data).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("tel:123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.save).performClick();

        // Robolectric does not pass results between activities, so the editor's result intent is
        // fed back by hand, matched to the original request.
        shadowOf(intents).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        Intent started = shadowOf(intents).getNextStartedActivity();
        assertEquals(ShortcutActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ShortcutActivity.class, started).setup().get()
                .findViewById(R.id.create).performClick();

        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The pinned shortcut's own intent wraps the real target as a URI string in
        // "extra_intent"; the target is a VIEW intent on tel:123, not DIAL.
        Intent target = Intent.parseUri(pinned.get(0).getIntent().getStringExtra("extra_intent"), 0);
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("tel:123", target.getDataString());
    }

    /**
     * Builds HomeActivity, taps its intents button, and asserts the started intent names
     * IntentsActivity before building that activity from it.
     */
    private IntentsActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.intents).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(IntentsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(IntentsActivity.class, started).setup().get();
    }
}
