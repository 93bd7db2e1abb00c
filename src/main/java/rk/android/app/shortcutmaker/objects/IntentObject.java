/*
 * Icon resource, display name and intent action string for a shortcut entry.
 */
package rk.android.app.shortcutmaker.objects;

public class IntentObject {

    public int resourceId;
    public String name;
    public String packageName;
}
