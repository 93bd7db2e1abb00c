package rk.android.app.shortcutmaker.objects;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.serilization.objects.AppObject;

/**
 * One list row; activities holds child rows of the same type and starts empty.
 */
public class SimpleListObject {
    public ArrayList<SimpleListObject> activities = new ArrayList<>();
    public String name;
    public String desc;
    public String activityName;     //Contains activity info
    public String packageName;      //Contains app package name
    public String iconKey;          //Identifier string for icon
    public Drawable icon;
    public String link;             //Contains link data
    public AppObject appObject;
    public int appColor;
    public int appBackColor;
    public String URI;              //String URI of shortcut
    public Intent intent;

    /**
     * Both flags start as false.
     */
    public boolean expanded;
    public boolean selected;
}
