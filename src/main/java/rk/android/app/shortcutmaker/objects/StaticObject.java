/*
 * Plain holder for a named URI with its Icon, app name and icon resource strings.
 */
package rk.android.app.shortcutmaker.objects;

import android.graphics.drawable.Icon;

public class StaticObject {
    public String name;
    public String URI;
    public Icon icon;
    public String iconResPackage;
    public String iconResId;
    public String appName;
}
