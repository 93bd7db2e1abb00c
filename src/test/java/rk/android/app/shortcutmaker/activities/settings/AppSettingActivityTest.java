package rk.android.app.shortcutmaker.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.getField;
import static rk.android.app.shortcutmaker.TestSupport.resetDatabase;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.databinding.ActivityAppSettingsBinding;
import rk.android.app.shortcutmaker.databinding.ActivityHomeBinding;
import rk.android.app.shortcutmaker.databinding.ActivityShortcutBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

    private static final Uri FOLDER = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures");
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void startAsNewProcess() throws Exception {
        // AppCompat keeps the night mode and the activities of earlier tests in static fields
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
        mode.setAccessible(true);
        mode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    @After
    public void closeDatabase() throws Exception {
        resetDatabase();
    }

    @Test
    public void settingsAreStoredAndUsedAtNextStartAndByTheEditor() throws Exception {
        installIconPack("com.example.pack", "Example Pack");
        PreferenceManager preferences = new PreferenceManager(context);
        boolean fix = preferences.getShortcutFix();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent settingsIntent = openSettings(home);
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class, settingsIntent).setup().get();
        ActivityAppSettingsBinding binding = getField(settings, "binding");

        binding.iconPack.performClick();
        clickSheetRow(settings, "sheet.icon.pack", 1);
        binding.iconShape.performClick();
        clickSheetRow(settings, "sheet.icon.shape.settings", 0);
        binding.iconSize.slider.setValue(50);
        binding.hideLabel.performClick();
        binding.fixReset.performClick();
        binding.theme.performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("com.example.pack", preferences.getIconPack());
        assertEquals(0, preferences.getDefaultIconShape());
        assertEquals(50, preferences.getDefaultIconSize());
        assertTrue(preferences.getDefaultHideLabel());
        assertEquals(!fix, preferences.getShortcutFix());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, preferences.getNightMode());
        AppSettingActivity reopened = Robolectric.buildActivity(AppSettingActivity.class, settingsIntent).setup().get();
        ActivityAppSettingsBinding shown = getField(reopened, "binding");
        assertEquals(context.getString(R.string.dialog_theme_dark), shown.theme.getInfo());
        assertEquals("Example Pack", shown.iconPack.getInfo());
        assertEquals(context.getString(R.string.shape_circle), shown.iconShape.getInfo());
        assertEquals(50f, shown.iconSize.slider.getValue(), 0f);
        assertTrue(shown.hideLabel.getSwitchState());
        assertEquals(!fix, shown.fixReset.getSwitchState());

        // the next start of the app applies the stored night mode, and the editor the defaults
        startAsNewProcess();
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ShortcutActivity editor = openEditor(restarted);
        Shortcut shortcut = getField(editor, "shortcut");
        ActivityShortcutBinding editorBinding = getField(editor, "binding");
        assertTrue(shortcut.hideName);
        assertEquals("\u00a0", editorBinding.label.getText().toString());
        assertEquals(!fix, shortcut.isFixRequired);
        assertEquals(!fix, editorBinding.shortcutFix.getSwitchState());
        assertTrue(shortcut.iconEdit);
    }

    @Test
    public void resetAndStoreEntriesKeepTheDefaults() throws Exception {
        installIconPack("com.example.pack", "Example Pack");
        PreferenceManager preferences = new PreferenceManager(context);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class, openSettings(home)).setup().get();
        ActivityAppSettingsBinding binding = getField(settings, "binding");

        binding.iconPack.performClick();
        clickSheetRow(settings, "sheet.icon.pack", 1);
        binding.iconPack.performClick();
        clickSheetRow(settings, "sheet.icon.pack", 0);
        assertEquals("icon.pack.default", preferences.getIconPack());
        assertEquals(context.getString(R.string.icon_pack_default), binding.iconPack.getInfo());
        // the last row searches the store and stores nothing
        binding.iconPack.performClick();
        clickSheetRow(settings, "sheet.icon.pack", 2);
        assertEquals("icon.pack.default", preferences.getIconPack());
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("play.google.com/store/search"));

        binding.iconShape.performClick();
        clickSheetRow(settings, "sheet.icon.shape.settings", 3);
        binding.iconShape.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("sheet.icon.shape.settings");
        sheet.requireView().findViewById(R.id.reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, preferences.getDefaultIconShape());
        assertEquals(context.getString(R.string.shape_default), binding.iconShape.getInfo());

        ShortcutActivity editor = openEditor(home);
        Shortcut shortcut = getField(editor, "shortcut");
        assertFalse(shortcut.iconEdit);
        assertFalse(shortcut.hideName);
    }

    private Intent openSettings(HomeActivity home) {
        ActivityHomeBinding binding = getField(home, "binding");
        binding.appSettings.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AppSettingActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private void clickSheetRow(AppCompatActivity activity, String tag, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = sheet.requireView().findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void installIconPack(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Themes");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, new IntentFilter("org.adw.launcher.THEMES"));
    }

    private ShortcutActivity openEditor(HomeActivity home) {
        ActivityHomeBinding binding = getField(home, "binding");
        binding.folders.performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(FOLDER));
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(ShortcutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
