/*
 * Holds one icon choice in one of three forms: a resource reference made into an Icon from a
 * package name and resource id, a ready Icon, or a plain string, with an optional display name.
 * The constructor that is used decides which fields are set. Fields it leaves unset keep their
 * defaults: the app's package name, id -1, a null icon, an empty name and a null string.
 */
package rk.android.app.shortcutmaker.legacy;

import android.graphics.drawable.Icon;

public class ShortcutIcon {

    String packageName = "rk.android.app.shortcutmaker";
    int id = -1;
    public Icon icon = null;
    String name = "";
    String string = null;

    public ShortcutIcon()
    {
    }

    public ShortcutIcon(String packageName,int resId)
    {
        this.packageName = packageName;
        id = resId;
        icon = Icon.createWithResource(packageName, resId);
    }

    /**
     * A resId of -1 means there is no resource: the passed Icon is kept and packageName keeps its
     * default. Any other id ignores the passed Icon.
     */
    public ShortcutIcon(String string,String packageName,int resId,Icon icon)
    {
        this.string = string;
        if(resId != -1)
        {
            id = resId;
            this.packageName = packageName;
            this.icon = Icon.createWithResource(packageName, id);
        }
        else
        {
            this.icon = icon;
        }
    }

    public ShortcutIcon(String string, String packageName, int resId){
        this.string = string;
        this.packageName = packageName;
        id = resId;
        icon = Icon.createWithResource(packageName, id);
    }

    public ShortcutIcon(Icon icon)
    {
        this.icon = icon;
    }

    public ShortcutIcon(String string) {
        this.string = string;
    }

    public ShortcutIcon(String packageName, int resId, String iconName) {
        this.packageName = packageName;
        id = resId;
        icon = Icon.createWithResource(packageName, resId);
        name = iconName;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public int getId()
    {
        return id;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public String getString() {
        return string;
    }

    public String getName() {
        return name;
    }
}
