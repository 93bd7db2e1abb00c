/*
 * Header, name, description, icon and intent action for one settings entry.
 */
package rk.android.app.shortcutmaker.objects;

import android.graphics.drawable.Icon;

public class SettingsObject {

    public String header;
    public String name;
    public String desc;
    public Icon icon;
    public String action;
}
