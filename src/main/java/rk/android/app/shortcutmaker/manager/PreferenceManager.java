/*
 * Wraps one private SharedPreferences file and gives typed getters and setters for app settings:
 * night mode, a stored version number, device workarounds, default icon options, collection and
 * widget appearance, widget-to-shortcut mappings, migration flags and folder sorting. Each setter
 * writes a single key and calls apply(), so later reads see the new value at once while the disk
 * write finishes in the background. Each getter supplies its own default when its key is absent,
 * and two of those defaults depend on the device manufacturer or SDK level. Every instance opens
 * the same file, named by SHARED_PREFERENCE, so separate instances share all values.
 */
package rk.android.app.shortcutmaker.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import rk.android.app.shortcutmaker.constants.Constants;

public class PreferenceManager {
    /**
     * Opened once in the constructor and used by every accessor; getSharedPreferences hands out
     * this same handle.
     */
    SharedPreferences preferenceManager;

    public static final String SETTING_FIX_RESET = "setting_fix_reset";
    public static final String SETTING_FIX_PREVIEW = "setting_fix_preview";

    public static final String SETTING_DEFAULT_ICON_PACK = "setting_default_icon_pack";
    public static final String SETTING_DEFAULT_ICON_SIZE = "setting_default_icon_size";
    /**
     * Only this exact key is read by getDefaultIconShape, so a value stored under any other shape
     * key is ignored.
     */
    public static final String SETTING_DEFAULT_ICON_SHAPE = "setting_default_icon_shape_new";
    public static final String SETTING_DEFAULT_HIDE_LABEL = "setting_default_hide_label";

    public static final String SETTING_COLLECTION_OPTIONS = "setting_collection_options";
    public static final String SETTING_COLLECTION_COLOR = "setting_collection_color";
    public static final String SETTING_COLLECTION_TEXT_COLOR = "setting_collection_text_color";
    public static final String SETTING_COLLECTION_STATUS_DARK = "setting_collection_status_dark";
    public static final String SETTING_COLLECTION_HIDE_LABEL = "setting_collection_hide_label";
    public static final String SETTING_COLLECTION_MULTILINE = "setting_collection_text_multiline";
    public static final String SETTING_COLLECTION_LINE = "setting_collection_line";
    public static final String SETTING_COLLECTION_CLOSE = "setting_collection_close";
    public static final String SETTING_COLLECTION_GRID = "setting_collection_grid";

    public static final String SHARED_PREFERENCE = "PRIVATE_SHAREDPREFERENCE";
    public static final String SHORTCUT_CREATE_WIDGET = "shortcut.create.widget";
    public static final String VERSION_NUMBER = "VERSION_NUMBER";
    public static final String NIGHT_MODE = "NIGHT_MODE";
    /**
     * A prefix only: saveShortcutWidget and getSavedShortcut append a numeric id, so id 7 gives
     * the key shortcut.id.7.
     */
    public static final String SHORTCUT_ID = "shortcut.id.";

    public static final String NONE = "(None)";

    // Settings widget
    public static final String SETTING_WIDGET_ICON_SIZE = "settings.widget.icon.size";
    public static final String SETTING_WIDGET_LABEL_COLOR = "settings.widget.label.color";
    public static final String SETTING_WIDGET_LABEL_SIZE = "settings.widget.label.size";
    public static final String SETTING_WIDGET_LABEL_WEIGHT = "settings.widget.label.weight";
    public static final String SETTING_WIDGET_LABEL_MULTILINE = "settings.widget.label.multiline";
    public static final String SETTING_WIDGET_SPACING_TOP = "settings.widget.spacing.top";
    public static final String SETTING_WIDGET_SPACING_MIDDLE = "settings.widget.spacing.middle";
    public static final String SETTING_WIDGET_SPACING_BOTTOM = "settings.widget.spacing.bottom";
    public static final String SETTING_WIDGET_LABEL_HIDE = "settings.widget.label.hide";
    public static final String SETTING_WIDGET_RIPPLE = "settings.widget.ripple";

    // Data migration flags
    public static final String MIGRATE_DATA_TO_5 = "migrate.data.to.5";
    /**
     * setMigrationDone and isMigrationDone take a key string such as this one and store a boolean
     * under it in the same file.
     */
    public static final String MIGRATE_DATA_TO_6 = "migrate.data.to.6";

    // Folder UI
    public static final String FOLDER_UI_SORT = "folder.ui.sort";

    /**
     * Returns the live handle rather than a copy, so edits made through it land in the same file
     * these accessors read.
     */
    public SharedPreferences getSharedPreferences() {
        return preferenceManager;
    }

    /**
     * MODE_PRIVATE keeps the file private to this app; any Context of the app yields the same
     * named file.
     */
    public PreferenceManager(Context context) {
        preferenceManager = context.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key, including night mode, the version number, widget mappings and migration
     * flags, so every getter then falls back to its default; the night mode already set on
     * AppCompatDelegate stays in effect for the running process.
     */
    public void clearSharedPreferences() {
        preferenceManager.edit().clear().apply();
    }

    /**
     * Sets the mode on AppCompatDelegate first so it takes effect in this process right away, then
     * stores it under NIGHT_MODE for getNightMode.
     */
    public void setNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putInt(NIGHT_MODE, mode);
        edit.apply();
    }

    public int getNightMode() {
        // With nothing stored, the current AppCompatDelegate default is returned, so an unset
        // value reports the mode active in the process rather than a fixed constant.
        return preferenceManager.getInt(NIGHT_MODE, AppCompatDelegate.getDefaultNightMode());
    }

    public void setVersionNumber(int number) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putInt(VERSION_NUMBER, number);
        edit.apply();
    }

    public int getVersionNumber() {
        // Returns 0 when no version number has been stored.
        return preferenceManager.getInt(VERSION_NUMBER, 0);
    }

    /**
     * Once a value is written it overrides the device-dependent default chosen in getShortcutFix.
     */
    public void setShortcutFix(boolean fix) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putBoolean(SETTING_FIX_RESET, fix);
        edit.apply();
    }

    /**
     * A stored value always wins; only the default varies. A manufacturer containing samsung, in
     * any case, defaults to true; otherwise SDK_INT up to and including S (31) defaults to false
     * and anything newer defaults to true. Example: a non-Samsung phone on API 30 with nothing
     * stored gets false, the same phone on API 33 gets true.
     */
    public boolean getShortcutFix() {
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            return preferenceManager.getBoolean(SETTING_FIX_RESET, true);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            return preferenceManager.getBoolean(SETTING_FIX_RESET, false);
        } else {
            return preferenceManager.getBoolean(SETTING_FIX_RESET, true);
        }
    }

    public void setShortcutPreview(boolean fix) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putBoolean(SETTING_FIX_PREVIEW, fix);
        edit.apply();
    }

    /**
     * A stored value always wins; without one, a manufacturer containing moto, in any case,
     * defaults to true and every other device to false.
     */
    public boolean getShortcutPreview() {
        if (Build.MANUFACTURER.toLowerCase().contains("moto")) {
            return preferenceManager.getBoolean(SETTING_FIX_PREVIEW, true);
        } else {
            return preferenceManager.getBoolean(SETTING_FIX_PREVIEW, false);
        }
    }

    public void setDefaultIconPack(String iconPack) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putString(SETTING_DEFAULT_ICON_PACK, iconPack);
        edit.apply();
    }

    /**
     * Falls back to the literal icon.pack.default when nothing is stored; getDefaultIconPack
     * returns exactly this value.
     */
    public String getIconPack() {
        return preferenceManager.getString(SETTING_DEFAULT_ICON_PACK, "icon.pack.default");
    }

    public String getDefaultIconPack() {
        return getIconPack();
    }

    public void setDefaultIconSize(int position) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putInt(SETTING_DEFAULT_ICON_SIZE, position);
        edit.apply();
    }

    public int getDefaultIconSize() {
        // Returns 100 until setDefaultIconSize stores a value.
        return preferenceManager.getInt(SETTING_DEFAULT_ICON_SIZE, 100);
    }

    public void setDefaultIconShape(int position) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putInt(SETTING_DEFAULT_ICON_SHAPE, position);
        edit.apply();
    }

    public int getDefaultIconShape() {
        // Returns -1 until setDefaultIconShape stores a value.
        return preferenceManager.getInt(SETTING_DEFAULT_ICON_SHAPE, -1);
    }

    public void setDefaultHideLabel(boolean hide) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putBoolean(SETTING_DEFAULT_HIDE_LABEL, hide);
        edit.apply();
    }

    public boolean getDefaultHideLabel() {
        // Label is shown by default, as this returns false until set.
        return preferenceManager.getBoolean(SETTING_DEFAULT_HIDE_LABEL, false);
    }

    public void setCollectionTextColor(int color) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putInt(SETTING_COLLECTION_TEXT_COLOR, color);
        edit.apply();
    }

    public int getCollectionTextColor() {
        // INVALID_COLOR is returned until a text color is stored; getCollectionColor uses the
        // same value for its unset case.
        return preferenceManager.getInt(SETTING_COLLECTION_TEXT_COLOR, Constants.INVALID_COLOR);
    }

    public void setCollectionOptions(boolean list) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putBoolean(SETTING_COLLECTION_OPTIONS, list);
        edit.apply();
    }

    /**
     * Collection settings default as follows until stored: options true, status dark true, hide
     * label false, multiline false, line true, close true, grid 4/3.
     */
    public boolean getCollectionOptions() {
        return preferenceManager.getBoolean(SETTING_COLLECTION_OPTIONS, true);
    }

    public void setCollectionColor(int color) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putInt(SETTING_COLLECTION_COLOR, color);
        edit.apply();
    }

    public int getCollectionColor() {
        return preferenceManager.getInt(SETTING_COLLECTION_COLOR, Constants.INVALID_COLOR);
    }

    public void setCollectionStatusDark(boolean line) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putBoolean(SETTING_COLLECTION_STATUS_DARK, line);
        edit.apply();
    }

    public boolean getCollectionStatusDark() {
        return preferenceManager.getBoolean(SETTING_COLLECTION_STATUS_DARK, true);
    }

    public void setCollectionHideLabel(boolean hide) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putBoolean(SETTING_COLLECTION_HIDE_LABEL, hide);
        edit.apply();
    }

    public boolean getCollectionHideLabel() {
        return preferenceManager.getBoolean(SETTING_COLLECTION_HIDE_LABEL, false);
    }

    public void setCollectionMultiLine(boolean line) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putBoolean(SETTING_COLLECTION_MULTILINE, line);
        edit.apply();
    }

    public boolean getCollectionMultiLine() {
        return preferenceManager.getBoolean(SETTING_COLLECTION_MULTILINE, false);
    }

    public void setCollectionLine(boolean line) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putBoolean(SETTING_COLLECTION_LINE, line);
        edit.apply();
    }

    public boolean getCollectionLine() {
        return preferenceManager.getBoolean(SETTING_COLLECTION_LINE, true);
    }

    public void setCollectionClose(boolean close) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putBoolean(SETTING_COLLECTION_CLOSE, close);
        edit.apply();
    }

    public boolean getCollectionClose() {
        return preferenceManager.getBoolean(SETTING_COLLECTION_CLOSE, true);
    }

    /**
     * The getters split the stored string on a slash as columns/rows, so 5/4 means 5 columns and 4
     * rows. A value with no slash makes getCollectionGridRows throw
     * ArrayIndexOutOfBoundsException, and a non-numeric part makes the matching getter throw
     * NumberFormatException.
     */
    public void setCollectionGrid(String grid) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putString(SETTING_COLLECTION_GRID, grid);
        edit.apply();
    }

    public String getCollectionGrid() {
        return preferenceManager.getString(SETTING_COLLECTION_GRID, "4/3");
    }

    /**
     * Takes the field before the first slash: 4/3 gives 4. A value with no slash such as 6 still
     * gives 6, because split then returns the whole string as its only element.
     */
    public int getCollectionGridColumns() {
        String values = preferenceManager.getString(SETTING_COLLECTION_GRID, "4/3");
        String split[] = values.split("/");
        return Integer.parseInt(split[0]);
    }

    /**
     * Takes the second field: 4/3 gives 3, and with 4/3/2 it still gives 3 because later fields
     * are ignored.
     */
    public int getCollectionGridRows() {
        String values = preferenceManager.getString(SETTING_COLLECTION_GRID, "4/3");
        String split[] = values.split("/");
        return Integer.parseInt(split[1]);
    }

    /**
     * Saving again for the same id overwrites the earlier uuid, so each id maps to at most one
     * shortcut.
     */
    public void saveShortcutWidget(int id, String uuid) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putString(SHORTCUT_ID + id, uuid);
        edit.apply();
    }

    /**
     * Returns an empty string rather than null when no uuid was saved for this id.
     */
    public String getSavedShortcut(int id) {
        return preferenceManager.getString(SHORTCUT_ID + id, "");
    }

    public void setShortcutWidget(boolean isWidget) {
        SharedPreferences.Editor edit = preferenceManager.edit();
        edit.putBoolean(SHORTCUT_CREATE_WIDGET, isWidget);
        edit.apply();
    }

    public boolean isShortcutWidget() {
        // Returns true until setShortcutWidget stores a value.
        return preferenceManager.getBoolean(SHORTCUT_CREATE_WIDGET, true);
    }

    // Widget Settings
    public void setWidgetIconSize(int size) {
        preferenceManager.edit().putInt(SETTING_WIDGET_ICON_SIZE, size).apply();
    }

    /**
     * Widget getters return these defaults until set: icon size 100, label color -1, label size
     * 14, weight 0, spacing 4 top, 6 middle and 0 bottom, multiline false, label hide false,
     * ripple true.
     */
    public int getWidgetIconSize() {
        return preferenceManager.getInt(SETTING_WIDGET_ICON_SIZE, 100);
    }

    public void setWidgetLabelColor(int color) {
        preferenceManager.edit().putInt(SETTING_WIDGET_LABEL_COLOR, color).apply();
    }

    public int getWidgetLabelColor() {
        return preferenceManager.getInt(SETTING_WIDGET_LABEL_COLOR, -1);
    }

    public void setWidgetLabelSize(int size) {
        preferenceManager.edit().putInt(SETTING_WIDGET_LABEL_SIZE, size).apply();
    }

    public int getWidgetLabelSize() {
        return preferenceManager.getInt(SETTING_WIDGET_LABEL_SIZE, 14);
    }

    public void setWidgetLabelWeight(int weight) {
        preferenceManager.edit().putInt(SETTING_WIDGET_LABEL_WEIGHT, weight).apply();
    }

    public int getWidgetLabelWeight() {
        return preferenceManager.getInt(SETTING_WIDGET_LABEL_WEIGHT, 0);
    }

    public void setWidgetLabelMultiline(boolean multiline) {
        preferenceManager.edit().putBoolean(SETTING_WIDGET_LABEL_MULTILINE, multiline).apply();
    }

    public boolean isWidgetLabelMultiline() {
        return preferenceManager.getBoolean(SETTING_WIDGET_LABEL_MULTILINE, false);
    }

    public void setWidgetSpacingTop(int spacing) {
        preferenceManager.edit().putInt(SETTING_WIDGET_SPACING_TOP, spacing).apply();
    }

    public int getWidgetSpacingTop() {
        return preferenceManager.getInt(SETTING_WIDGET_SPACING_TOP, 4);
    }

    public void setWidgetSpacingMiddle(int spacing) {
        preferenceManager.edit().putInt(SETTING_WIDGET_SPACING_MIDDLE, spacing).apply();
    }

    public int getWidgetSpacingMiddle() {
        return preferenceManager.getInt(SETTING_WIDGET_SPACING_MIDDLE, 6);
    }

    public void setWidgetSpacingBottom(int spacing) {
        preferenceManager.edit().putInt(SETTING_WIDGET_SPACING_BOTTOM, spacing).apply();
    }

    public int getWidgetSpacingBottom() {
        return preferenceManager.getInt(SETTING_WIDGET_SPACING_BOTTOM, 0);
    }

    public void setWidgetLabelHide(boolean hide) {
        preferenceManager.edit().putBoolean(SETTING_WIDGET_LABEL_HIDE, hide).apply();
    }

    public boolean hasWidgetLabelHide() {
        return preferenceManager.getBoolean(SETTING_WIDGET_LABEL_HIDE, false);
    }

    public void setWidgetRipple(boolean ripple) {
        preferenceManager.edit().putBoolean(SETTING_WIDGET_RIPPLE, ripple).apply();
    }

    public boolean hasWidgetRipple() {
        return preferenceManager.getBoolean(SETTING_WIDGET_RIPPLE, true);
    }

    /**
     * The key is chosen by the caller and shares the file with every other setting, so a key
     * already used by another accessor would be overwritten with a boolean.
     */
    public void setMigrationDone(String key, boolean status) {
        preferenceManager.edit().putBoolean(key, status).apply();
    }

    /**
     * An unset key reads as false, so a flag never written counts as not done. A key holding a
     * non-boolean value, such as NIGHT_MODE, makes getBoolean throw ClassCastException.
     */
    public boolean isMigrationDone(String key) {
        return preferenceManager.getBoolean(key, false);
    }

    public void setFolderUISort(int sort) {
        preferenceManager.edit().putInt(FOLDER_UI_SORT, sort).apply();
    }

    public int getFolderUISort() {
        // Returns 0 until setFolderUISort stores a value.
        return preferenceManager.getInt(FOLDER_UI_SORT, 0);
    }
}
