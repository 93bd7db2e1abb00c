/*
 * Drives the shortcut widget end to end under Robolectric: pinning a widget from the shortcut
 * editor, configuring new and existing widgets through the launcher's configure intent, drawing a
 * widget set up by picking an app, applying appearance settings to every widget, and the error
 * paths of pinning. Each test walks the screens as a user would. It builds each activity from the
 * intent the previous one started and hands results back by hand with receiveResult, because
 * separately built Robolectric activities do not pass results to each other. Database writes land
 * asynchronously, so checks poll the DAO, and the database is reset after each test.
 */
package rk.android.app.shortcutmaker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.clickItem;
import static rk.android.app.shortcutmaker.TestSupport.dao;
import static rk.android.app.shortcutmaker.TestSupport.getField;
import static rk.android.app.shortcutmaker.TestSupport.installApp;
import static rk.android.app.shortcutmaker.TestSupport.resetDatabase;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

import java.util.function.BooleanSupplier;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.LaunchActivity;
import rk.android.app.shortcutmaker.activities.features.apps.AppsActivity;
import rk.android.app.shortcutmaker.activities.settings.AppSettingActivity;
import rk.android.app.shortcutmaker.activities.settings.WidgetSettingActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.databinding.ActivityAppSettingsBinding;
import rk.android.app.shortcutmaker.databinding.ActivityHomeBinding;
import rk.android.app.shortcutmaker.databinding.ActivitySettingsWidgetBinding;
import rk.android.app.shortcutmaker.databinding.ActivityShortcutBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;

@RunWith(RobolectricTestRunner.class)
public class ShortcutWidgetTest {

    /**
     * A document-tree URI for the Pictures folder; the shortcut built from it is named "Pictures",
     * which the tests assert on.
     */
    private static final Uri FOLDER = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures");
    /**
     * Namespace needed to read android: attributes from the widget provider XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Used by widgetIds to count only this app's widgets.
     */
    private final ComponentName provider = new ComponentName(context, ShortcutWidget.class);
    /**
     * The shadow lets tests create widgets, switch pin support on or off and fetch the view drawn
     * for a widget id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    @After
    public void closeDatabase() throws Exception {
        resetDatabase();
    }

    @Test
    public void widgetPinnedFromEditorShowsShortcutAndStartsItsIntent() throws Exception {
        // With pin support on, the editor can offer a widget instead of a plain shortcut.
        widgets.setRequestPinAppWidgetSupported(true);
        ShortcutActivity editor = openEditor(new Intent(context, HomeActivity.class));
        ActivityShortcutBinding binding = getField(editor, "binding");
        // Opened from the home screen with a folder, the editor starts with the widget switch on,
        // so create leads to the widget confirmation dialog.
        assertTrue(binding.shortcutWidget.getSwitchState());
        binding.create.performClick();
        clickDialogButton(R.string.widget_shortcut_new_confirm);
        // the launcher here answers at once; run only up to the pin request, as a user takes a moment to accept
        for (int i = 0; i < 20 && widgetIds().length == 0; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // Polls without idling the main looper, so the pin callback is still pending while the
        // temporary "temp.shortcut" row is written.
        waitWithoutIdle(() -> dao().getShortcutById("temp.shortcut") != null);
        // Idling now runs the pending pin callback, which binds the shortcut to the new widget.
        shadowOf(Looper.getMainLooper()).idle();

        // The pin request must have produced exactly one widget for this provider.
        assertEquals(1, widgetIds().length);
        int id = widgetIds()[0];
        waitFor(() -> dao().getShortcutByWidgetId(id) != null);
        assertEquals("Pictures", dao().getShortcutByWidgetId(id).name);
        // Once the widget id is bound, the temporary row is gone, and the history collection holds
        // a single entry rather than one for the temporary row and one for the final row.
        assertNull(dao().getShortcutById("temp.shortcut"));
        assertEquals(1, dao().getShortcutsByCollection("collection.history").size());

        View view = widgets.getViewFor(id);
        assertNotNull(((ImageView) view.findViewById(R.id.icon)).getDrawable());
        // A visible title holding a drawable shows the label is drawn as an image, not as text.
        assertEquals(View.VISIBLE, view.findViewById(R.id.title).getVisibility());
        assertNotNull(((ImageView) view.findViewById(R.id.title)).getDrawable());
        // Clicking the widget starts an intent that carries the shortcut name and resolves to
        // LaunchActivity.
        view.performClick();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals("Pictures", started.getStringExtra("extra_name"));
        assertEquals(LaunchActivity.class.getName(),
                context.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void launcherConfiguresNewWidgetThroughHomeAndExistingOneThroughWidgetSettings() throws Exception {
        // Reads the provider XML the manifest points to, so the test checks the declared layout
        // and configure activity instead of assuming them.
        ActivityInfo receiver = context.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA);
        XmlResourceParser info = context.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Skips the XML prolog until the root element, where the provider attributes are.
        while (info.next() != XmlPullParser.START_TAG) { }
        assertEquals(R.layout._widget_shortcut, info.getAttributeResourceValue(ANDROID, "initialLayout", 0));
        // The configure activity's class name is taken from the XML and used below as the intent
        // target.
        String configure = info.getAttributeValue(ANDROID, "configure");
        int id = widgets.createWidget(ShortcutWidget.class, R.layout._widget_shortcut);
        Intent configureIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(context, configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);

        // Launched for configuration of a widget with no stored shortcut yet, home shows its
        // widget title instead of the normal one.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, configureIntent).setup().get();
        ActivityHomeBinding homeBinding = getField(home, "binding");
        assertEquals(context.getString(R.string.home_widget_action), homeBinding.title.getText().toString());
        Intent editorIntent = pickFolder(home);
        ShortcutActivity editor = Robolectric.buildActivity(ShortcutActivity.class, editorIntent).setup().get();
        ActivityShortcutBinding binding = getField(editor, "binding");
        binding.create.performClick();
        // The editor's result is handed back to home by hand; home must then finish itself.
        shadowOf(home).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        // A configure activity has to return RESULT_OK with the same widget id, or the launcher
        // drops the widget; this checks that contract.
        assertEquals(id, shadowOf(home).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The row bound to the widget is written in the background, hence the polling.
        waitFor(() -> dao().getShortcutByWidgetId(id) != null);


        // configuring the same widget again opens its widget settings
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, configureIntent).setup().get();
        // Because a shortcut is now stored for this widget id, home forwards straight to the
        // widget settings screen instead of showing its picker.
        Intent settingsIntent = shadowOf(again).getNextStartedActivity();
        assertEquals(WidgetSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        WidgetSettingActivity settings = Robolectric.buildActivity(WidgetSettingActivity.class, settingsIntent).setup().get();
        ActivitySettingsWidgetBinding settingsBinding = getField(settings, "binding");
        settingsBinding.close.performClick();
        assertTrue(settings.isFinishing());
        // Closing the settings screen and handing its result back must still end configuration
        // with RESULT_OK and the same widget id.
        shadowOf(again).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(id, shadowOf(again).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void widgetConfiguredThroughHomeIsDrawnWithoutAnUpdateFromOutside() throws Exception {
        // Installs exactly one app, so the app list below holds a single item.
        installApp("com.example.notes");
        int id = widgets.createWidget(ShortcutWidget.class, R.layout._widget_shortcut);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, HomeActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        home.findViewById(R.id.apps).performClick();
        ShadowActivity.IntentForResult toApps = shadowOf(home).getNextStartedActivityForResult();
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class, toApps.intent).setup().get();
        // The list fills asynchronously; waiting for one item keeps the click from hitting an
        // empty adapter.
        waitFor(() -> apps.binding.listPreview.recyclerView.getAdapter().getItemCount() == 1);
        clickItem(apps.binding.listPreview.recyclerView, 0);
        ShadowActivity.IntentForResult toEditor = shadowOf(apps).getNextStartedActivityForResult();
        ShortcutActivity editor = Robolectric.buildActivity(ShortcutActivity.class, toEditor.intent).setup().get();
        editor.findViewById(R.id.create).performClick();
        // Results flow back innermost first: editor to the app list, then the app list to home.
        shadowOf(apps).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(home).receiveResult(toApps.intent, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
        assertEquals(id, shadowOf(home).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // Nothing here sends an update broadcast, so the icon and title can only appear if
        // completing configuration draws the widget itself.
        waitFor(() -> ((ImageView) widgets.getViewFor(id).findViewById(R.id.icon)).getDrawable() != null
                && ((ImageView) widgets.getViewFor(id).findViewById(R.id.title)).getDrawable() != null);
        widgets.getViewFor(id).performClick();
        Intent started = shadowOf(context).getNextStartedActivity();
        // The stored launch target is a URI string in extra_intent; parsing it must give the
        // installed app's package.
        assertEquals("com.example.notes", Intent.parseUri(started.getStringExtra("extra_intent"), 0).getComponent().getPackageName());
    }

    @Test
    public void widgetAppearanceSettingsApplyToEveryWidget() throws Exception {
        // Two widgets prove that settings reach every widget, not just one.
        int[] ids = widgets.createWidgets(ShortcutWidget.class, R.layout._widget_shortcut, 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int id : ids) {
            // Rows are written straight through the DAO, each bound to one widget id, skipping the
            // pinning flow.
            Shortcut shortcut = ShortcutUtils.getFolderShortcut(home, FOLDER);
            shortcut.widgetId = id;
            dao().insert(shortcut);
        }

        ActivityHomeBinding homeBinding = getField(home, "binding");
        homeBinding.appSettings.performClick();
        AppSettingActivity appSettings = Robolectric.buildActivity(AppSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ActivityAppSettingsBinding appSettingsBinding = getField(appSettings, "binding");
        appSettingsBinding.widget.performClick();
        Intent settingsIntent = shadowOf(appSettings).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<WidgetSettingActivity> controller =
                Robolectric.buildActivity(WidgetSettingActivity.class, settingsIntent).setup();
        ActivitySettingsWidgetBinding binding = getField(controller.get(), "binding");

        // Before any change, the label colour shows the system colour text.
        assertEquals(context.getString(R.string.color_system), binding.labelColor.getInfo());
        binding.labelColor.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("FF123456");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
        assertEquals("#FF123456", binding.labelColor.getInfo());

        binding.labelHide.performClick();
        // Saving hides the title on both widgets while their icons are still drawn.
        binding.save.performClick();
        assertTrue(new PreferenceManager(context).hasWidgetLabelHide());
        for (int id : ids) {
            assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.icon)).getDrawable());
            assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.title).getVisibility());
        }

        // leaving the screen applies the changes too
        binding.labelHide.performClick();
        // Toggling the label back and pausing without save must redraw both widgets with visible
        // titles, so leaving the screen applies changes as well.
        controller.pause();
        for (int id : ids)
            assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.title).getVisibility());
    }

    @Test
    public void widgetPinningAnswersItsErrorCases() throws Exception {
        // a launcher without widget pinning: nothing is stored, no widget appears
        widgets.setRequestPinAppWidgetSupported(false);
        // Pin support is off for this part of the test.
        ShortcutActivity editor = openEditor(new Intent(context, HomeActivity.class));
        ActivityShortcutBinding binding = getField(editor, "binding");
        binding.create.performClick();
        clickDialogButton(R.string.widget_shortcut_new_confirm);
        // Idling runs the main-thread work; the sleep gives any background write time to land
        // before checking that none did.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertNull(dao().getShortcutById("temp.shortcut"));
        assertEquals(0, widgetIds().length);

        // declining the widget makes a pinned shortcut instead and turns the widget default off
        binding.create.performClick();
        // Choosing cancel in the same dialog falls back to a pinned launcher shortcut and also
        // turns off the stored widget preference and the editor switch.
        clickDialogButton(R.string.widget_shortcut_new_cancel);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new PreferenceManager(context).isShortcutWidget());
        assertFalse(binding.shortcutWidget.getSwitchState());
        // The first pinned shortcut carries the folder's name, showing that the plain shortcut was
        // really pinned.
        assertEquals("Pictures", String.valueOf(context.getSystemService(ShortcutManager.class)
                .getPinnedShortcuts().get(0).getShortLabel()));

        // a callback without a widget id, and a widget with no shortcut, change nothing
        context.sendBroadcast(new Intent(context, ShortcutWidget.class).setAction("rk.android.app.shortcutmaker.ACTION_WIDGET_CALLBACK"));
        // The callback broadcast above has no widget id extra; this fresh widget has no row.
        int empty = widgets.createWidget(ShortcutWidget.class, R.layout._widget_shortcut);
        // Idling delivers the broadcast and any update, after which the empty widget must still
        // have no icon and no row.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ImageView) widgets.getViewFor(empty).findViewById(R.id.icon)).getDrawable());
        assertNull(dao().getShortcutByWidgetId(empty));
    }

    /**
     * Opens home with the given intent, picks the folder and builds the editor from the intent
     * home then starts.
     */
    private ShortcutActivity openEditor(Intent homeIntent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        return Robolectric.buildActivity(ShortcutActivity.class, pickFolder(home)).setup().get();
    }

    /**
     * Clicks the folders entry, checks that it asks for a document tree, and answers with FOLDER.
     * The intent home starts next, the editor, is only available after idling.
     */
    private Intent pickFolder(HomeActivity home) {
        ActivityHomeBinding binding = getField(home, "binding");
        binding.folders.performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(FOLDER));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Only the positive and negative buttons are searched, matched by their text; if neither
     * matches, the test fails with the text it looked for.
     */
    private void clickDialogButton(int textRes) {
        String text = context.getString(textRes);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog button " + text);
    }

    /**
     * Asks the shadowed manager for the ids bound to this provider; an empty array means no widget
     * exists.
     */
    private int[] widgetIds() {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
    }

    /**
     * Checks the condition up to 100 times, 50 ms apart, about five seconds, without running
     * main-looper tasks; the final assertion fails the test if it never became true.
     */
    private static void waitWithoutIdle(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }
}
