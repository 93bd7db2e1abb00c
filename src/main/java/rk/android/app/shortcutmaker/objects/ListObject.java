/*
 * Plain holder for a row's name, package and resource id.
 */
package rk.android.app.shortcutmaker.objects;

public class ListObject {
    public String name;
    public String packageName;
    public int resourceId;

    public ListObject() {
    }
}
