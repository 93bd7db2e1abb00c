/*
 * Plain holder pairing a name with an Icon.
 */
package rk.android.app.shortcutmaker.objects;

import android.graphics.drawable.Icon;

public class IconObject {
    public String name;
    public Icon icon;
}
