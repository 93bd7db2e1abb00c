/*
 * Plain mutable holder for one list entry, an app or one of its activities, with its display text,
 * icon sources, launch intent, child entries and expanded and selected flags.
 */
package rk.android.app.shortcutmaker.serilization.objects;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.objects.AppObject;

public class SimpleListObject {
    public AppObject appObject;
    public Intent intent;
    public String iconKey;
    public Drawable icon;
    public String name;
    public String desc;
    public String packageName;
    public String activityName;
    /**
     * Child entries shown under this one when it is a group; the expandable adapter counts, shows
     * and filters these.
     */
    public ArrayList<SimpleListObject> activities = new ArrayList<>();
    public boolean expanded;
    public boolean selected;
}
