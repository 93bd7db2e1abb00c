/*
 * Name and Icon pair that CropAdapter binds into one list row.
 */
package rk.android.app.shortcutmaker.objects;

import android.graphics.drawable.Icon;

public class CropObject {
    public String name;
    public Icon icon;
}
