/*
 * Plain holder for one bottom-sheet row: label, package, resource id, drawable and activity name.
 */
package rk.android.app.shortcutmaker.objects;

import android.graphics.drawable.Drawable;

public class BottomSheetObject {
    public String name;
    public String packageName;
    public int resourceId;
    public Drawable icon;
    public String activityName;

    public BottomSheetObject() {
    }
}
