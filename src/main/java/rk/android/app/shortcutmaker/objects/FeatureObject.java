/*
 * Row data for FeatureAdapter: label, drawable resource id and resolved background color.
 */
package rk.android.app.shortcutmaker.objects;

public class FeatureObject {
    public String name;
    public int resourceId;
    public int backColor;
}
