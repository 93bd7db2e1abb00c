/*
 * Plain holder for an app's name, package, label, icon and activity name.
 */
package rk.android.app.shortcutmaker.objects;

import android.graphics.drawable.Drawable;

public class CustomObject {
    public String appName;
    public String packageName;
    public String label;
    public Drawable icon;
    public String activityName;

    public CustomObject() {
    }
}
