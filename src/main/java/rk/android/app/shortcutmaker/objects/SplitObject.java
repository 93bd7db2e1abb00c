/*
 * Icon, display name and package name of one app entry.
 */
package rk.android.app.shortcutmaker.objects;

import android.graphics.drawable.Icon;

public class SplitObject {

    public Icon icon;
    public String name;
    public String packageName;
}
