/*
 * Holds one icon choice: a name, an Icon, a package name and a type code from the TYPE_ constants,
 * starting at TYPE_DEFAULT.
 */
package rk.android.app.shortcutmaker.objects;

import android.graphics.drawable.Icon;

public class IconPackObject {
    public String name;
    public Icon icon;
    public String packageName;
    public int type = TYPE_DEFAULT;
    public final static int TYPE_DEFAULT = 0;
    public final static int TYPE_GALLERY = 1;
    public final static int TYPE_ICON_PACK = 2;
    public final static int TYPE_SYSTEM = 3;
    public final static int TYPE_TEXT = 4;
}
