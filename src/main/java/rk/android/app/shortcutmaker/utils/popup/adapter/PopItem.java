/*
 * Holds data for one popup row: a title, a type tag, and an icon given either as a drawable
 * resource id or as an Icon. The resource constructor sets icon; the other two leave it at
 * DEFAULT_ICON, which tells PopAdapter to use appIcon.
 */
package rk.android.app.shortcutmaker.utils.popup.adapter;

import android.graphics.drawable.Icon;

import rk.android.app.shortcutmaker.utils.icon.ImageUtils;

public class PopItem {
    public String title;
    public static int DEFAULT_ICON = -1;
    public int icon = DEFAULT_ICON;
    public Icon appIcon;
    public String packageName;
    public String type;

    public PopItem(String title, Icon appIcon, String type){
        this.title = title;
        this.appIcon = appIcon;
        this.type = type;
    }

    public PopItem(String title, String iconBase64, String type){
        this.title = title;
        Icon icon = Icon.createWithBitmap(ImageUtils.convertStringToBitmap(iconBase64));
        this.appIcon = icon;
        this.type = type;
    }


    public PopItem(String title, int icon, String type) {
        this.title = title;
        this.icon = icon;
        this.type = type;
    }
}
