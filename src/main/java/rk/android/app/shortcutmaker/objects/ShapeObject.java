/*
 * Pairs an Icon with a shape flag that starts true.
 */
package rk.android.app.shortcutmaker.objects;

import android.graphics.drawable.Icon;

public class ShapeObject {
    public boolean shape = true;
    public Icon icon;
}
