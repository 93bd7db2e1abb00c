/*
 * Stores the app's settings in one private SharedPreferences file, giving each setting a key
 * constant, a setter and a getter. Every setter opens an editor, puts one value and calls apply(),
 * which updates the in-memory values at once and writes to disk in the background, so a getter
 * called right after a setter sees the new value. Each getter supplies its own default for a key
 * that was never written, and clearSharedPreferences returns every setting to that default. The
 * night-mode setter also applies the mode to AppCompatDelegate as well as storing it. The
 * collection grid is kept as one "columns/rows" string that two getters split apart.
 */
package rk.android.app.shortcutmaker.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public class MySharedPreferences {
    /**
     * Name of the preference file. Every instance opens this same file, so a value written through
     * one instance is read by all of them.
     */
    static final String SHARED_PREFERENCE = "PRIVATE_SHAREDPREFERENCE";
    static final String VERSION_NUMBER = "VERSION_NUMBER";
    static final String NIGHT_MODE = "NIGHT_MODE";

    static final String SETTING_FIX_RESET = "setting_fix_reset";
    static final String SETTING_FIX_PREVIEW = "setting_fix_preview";

    static final String SETTING_DEFAULT_ICON_PACK = "setting_default_icon_pack";
    static final String SETTING_DEFAULT_ICON_SIZE = "setting_default_icon_size";
    static final String SETTING_DEFAULT_ICON_SHAPE = "setting_default_icon_shape";
    static final String SETTING_DEFAULT_HIDE_LABEL = "setting_default_hide_label";

    static final String SETTING_COLLECTION_TEXT_COLOR = "setting_collection_text_color";
    static final String SETTING_COLLECTION_OPTIONS = "setting_collection_options";
    static final String SETTING_COLLECTION_STATUS_DARK = "setting_collection_status_dark";
    static final String SETTING_COLLECTION_COLOR = "setting_collection_color";
    static final String SETTING_COLLECTION_MULTILINE = "setting_collection_text_multiline";
    static final String SETTING_COLLECTION_HIDE_LABEL = "setting_collection_hide_label";
    static final String SETTING_COLLECTION_LINE = "setting_collection_line";
    static final String SETTING_COLLECTION_CLOSE = "setting_collection_close";
    static final String SETTING_COLLECTION_GRID = "setting_collection_grid";
    static final String SETTING_LOCALE = "setting_locale";


    /**
     * Default icon-pack value, returned by getDefaultIconPack when no pack has been stored.
     */
    public static final String NONE = "(None)";


    SharedPreferences mySharedPreferences;

    public MySharedPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.mySharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }


    public void clearSharedPreferences() {
        // Removes every key, including the version number and night mode, so each getter falls
        // back to its default on the next read. The mode already applied to AppCompatDelegate is
        // left as it is.
        mySharedPreferences.edit().clear().apply();
    }

    public void setNightMode(int value) {
        // The mode is applied first so the running app switches now; the stored value records the
        // choice.
        AppCompatDelegate.setDefaultNightMode(value);
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putInt(NIGHT_MODE, value);
        editor.apply();
    }

    public int getNightMode() {
        // With nothing stored, the mode currently set on AppCompatDelegate is reported instead of
        // a fixed constant.
        return this.mySharedPreferences.getInt(NIGHT_MODE, AppCompatDelegate.getDefaultNightMode());
    }


    public void setVersionNumber(int value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putInt(VERSION_NUMBER, value);
        editor.apply();
    }

    public int getVersionNumber() {
        // Returns 0 when no version has been stored, for example after clearSharedPreferences.
        return this.mySharedPreferences.getInt(VERSION_NUMBER, 0);
    }

    public void setShortcutFix(boolean fixEnabled) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putBoolean(SETTING_FIX_RESET, fixEnabled);
        editor.apply();
    }

    public boolean getShortcutFix() {
        // Only the default depends on the device. When Build.MANUFACTURER, lowercased, contains
        // the checked name, an unset value reads as true; on other devices it reads as false. A
        // stored value wins on every device.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            return this.mySharedPreferences.getBoolean(SETTING_FIX_RESET, true);
        } else {
            return this.mySharedPreferences.getBoolean(SETTING_FIX_RESET, false);
        }
    }

    public void setShortcutPreview(boolean fixEnabled) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putBoolean(SETTING_FIX_PREVIEW, fixEnabled);
        editor.apply();
    }

    public boolean getShortcutPreview() {
        // Follows the same pattern as getShortcutFix, with a different manufacturer substring and
        // its own key.
        if (Build.MANUFACTURER.toLowerCase().contains("moto")) {
            return this.mySharedPreferences.getBoolean(SETTING_FIX_PREVIEW, true);
        } else {
            return this.mySharedPreferences.getBoolean(SETTING_FIX_PREVIEW, false);
        }
    }

    public void setDefaultIconPack(String value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putString(SETTING_DEFAULT_ICON_PACK, value);
        editor.apply();
    }

    public String getDefaultIconPack() {
        // Returns NONE rather than null when no pack has been stored.
        return this.mySharedPreferences.getString(SETTING_DEFAULT_ICON_PACK, NONE);
    }

    public void setDefaultIconSize(int value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putInt(SETTING_DEFAULT_ICON_SIZE, value);
        editor.apply();
    }

    public int getDefaultIconSize() {
        return this.mySharedPreferences.getInt(SETTING_DEFAULT_ICON_SIZE, 100);
    }

    public void setDefaultIconShape(int value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putInt(SETTING_DEFAULT_ICON_SHAPE, value);
        editor.apply();
    }

    public int getDefaultIconShape() {
        return this.mySharedPreferences.getInt(SETTING_DEFAULT_ICON_SHAPE, 0);
    }

    public void setDefaultHideLabel(boolean value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putBoolean(SETTING_DEFAULT_HIDE_LABEL, value);
        editor.apply();
    }

    public boolean getDefaultHideLabel() {
        return this.mySharedPreferences.getBoolean(SETTING_DEFAULT_HIDE_LABEL, false);
    }

    public void setCollectionTextColor(int value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putInt(SETTING_COLLECTION_TEXT_COLOR, value);
        editor.apply();
    }

    public int getCollectionTextColor() {
        return this.mySharedPreferences.getInt(SETTING_COLLECTION_TEXT_COLOR, -8);
    }

    public void setCollectionOptions(boolean value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putBoolean(SETTING_COLLECTION_OPTIONS, value);
        editor.apply();
    }

    public boolean getCollectionOptions() {
        return this.mySharedPreferences.getBoolean(SETTING_COLLECTION_OPTIONS, true);
    }

    public void setCollectionColor(int value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putInt(SETTING_COLLECTION_COLOR, value);
        editor.apply();
    }

    public int getCollectionColor() {
        return this.mySharedPreferences.getInt(SETTING_COLLECTION_COLOR, 0xA0000000);
    }

    public void setCollectionStatusDark(boolean value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putBoolean(SETTING_COLLECTION_STATUS_DARK, value);
        editor.apply();
    }

    public boolean getCollectionStatusDark() {
        return this.mySharedPreferences.getBoolean(SETTING_COLLECTION_STATUS_DARK, true);
    }

    public void setCollectionHideLabel(boolean value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putBoolean(SETTING_COLLECTION_HIDE_LABEL, value);
        editor.apply();
    }

    public boolean getCollectionHideLabel() {
        return this.mySharedPreferences.getBoolean(SETTING_COLLECTION_HIDE_LABEL, false);
    }


    public void setCollectionMultiLine(boolean value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putBoolean(SETTING_COLLECTION_MULTILINE, value);
        editor.apply();
    }

    public boolean getCollectionMultiLine() {
        return this.mySharedPreferences.getBoolean(SETTING_COLLECTION_MULTILINE, false);
    }

    public void setCollectionLine(boolean value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putBoolean(SETTING_COLLECTION_LINE, value);
        editor.apply();
    }

    public boolean getCollectionLine() {
        return this.mySharedPreferences.getBoolean(SETTING_COLLECTION_LINE, true);
    }

    public void setCollectionClose(boolean value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putBoolean(SETTING_COLLECTION_CLOSE, value);
        editor.apply();
    }

    public boolean getCollectionClose() {
        return this.mySharedPreferences.getBoolean(SETTING_COLLECTION_CLOSE, true);
    }


    /**
     * The value must be two integers joined by "/", with columns first, because the two getters
     * below parse it without checking.
     */
    public void setCollectionGrid(String value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putString(SETTING_COLLECTION_GRID, value);
        editor.apply();
    }

    public String getCollectionGrid() {
        return this.mySharedPreferences.getString(SETTING_COLLECTION_GRID, "4/3");
    }


    public int getCollectionGridColumns() {
        // For example, "4/3" splits into ["4", "3"], so this returns 4 columns. A part that is not
        // a number makes Integer.parseInt throw NumberFormatException.
        String grid = this.mySharedPreferences.getString(SETTING_COLLECTION_GRID, "4/3");
        String[] split = grid.split("/");
        return Integer.parseInt(split[0]);
    }

    public int getCollectionGridRows() {
        String grid = this.mySharedPreferences.getString(SETTING_COLLECTION_GRID, "4/3");
        // With the default "4/3", this returns 3 rows. A stored value with no "/" leaves split
        // with one element, so index 1 throws ArrayIndexOutOfBoundsException.
        String[] split = grid.split("/");
        return Integer.parseInt(split[1]);
    }

    public void setLocale(String value) {
        SharedPreferences.Editor editor = this.mySharedPreferences.edit();
        editor.putString(SETTING_LOCALE, value);
        editor.apply();
    }

    public String getLocale() {
        // Unlike the other string getters, this returns null when no locale has been chosen, so
        // callers must handle a missing value.
        return this.mySharedPreferences.getString(SETTING_LOCALE, null);
    }

}
