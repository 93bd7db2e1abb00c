/*
 * Holds one row of the settings lists. The type string selects how the adapter draws the row and
 * what the activities do when it is tapped. The constructors fill progressively more fields.
 */
package rk.android.app.shortcutmaker.activities.features.settings.adapter;

import android.graphics.drawable.Icon;

public class SettingsObject {

    public static final String SETTINGS_SHORTCUT = "settings.shortcut";
    public static final String SETTINGS_GENERAL = "settings.general";
    public static final String SETTINGS_APP_INFO = "settings.app.info";
    public static final String SETTINGS_ACTIVITY = "settings.activity";
    public static final String SETTINGS_INTENT = "settings.intent";

    public String name, action, iconPackage;
    /**
     * -1 means the row has no icon to fetch; the adapter then shows a fixed settings icon.
     */
    public int iconRes = -1;
    public String type;
    public String header, desc;
    public Icon icon;

    public SettingsObject() {
    }

    public SettingsObject(String type) {
        this.type = type;
    }

    public SettingsObject(String name, String action, String type) {
        this.name = name;
        this.action = action;
        this.type = type;
    }

    public SettingsObject(String name, String action, String iconPackage, int iconRes, String type) {
        this.name = name;
        this.action = action;
        this.iconPackage = iconPackage;
        this.iconRes = iconRes;
        this.type = type;
    }
}
