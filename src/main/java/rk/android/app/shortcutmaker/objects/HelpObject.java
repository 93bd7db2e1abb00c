/*
 * Plain holder for a help entry's title, description, link and drawable resource id.
 */
package rk.android.app.shortcutmaker.objects;

public class HelpObject {
    public String title;
    public String desc;
    public String link;
    public int resourceId;
}
