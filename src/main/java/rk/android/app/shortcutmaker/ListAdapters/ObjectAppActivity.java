/*
 * Data holder shared by app lists, activity lists, feature tiles and saved shortcuts. Each
 * constructor fills only its own subset of fields, and the rest keep their defaults (null, 0 or
 * false). Getters supply fallbacks for activityPackage, feature and iconType. An item can also
 * hold child items in activities, and the expanded flag records whether that group is shown open.
 */
package rk.android.app.shortcutmaker.ListAdapters;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ObjectAppActivity {

    private Drawable appIcon;
    private String shortcut, appName, activityName, activityPackage, packageName, iconType, feature;
    private int appIconRes, appColor, backColor;
    /**
     * Stays null unless one of the byte-array constructors supplies icon bytes.
     */
    private byte[] bitmapIconArray = null;
    /**
     * Starts as an empty list, but the expandable constructor and setActivities replace it with
     * whatever they are given, including null.
     */
    private ArrayList<ObjectAppActivity> activities = new ArrayList<>();
    private boolean expanded;

    public ObjectAppActivity(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    /**
     * packageName is set to the display name as well, so getPackageName and getActivityPackage
     * both return the name for items built this way.
     */
    public ObjectAppActivity(String appName, Drawable appIcon) {
        this.appName = appName;
        this.packageName = appName;
        this.appIcon = appIcon;
    }

    /**
     * Used for feature tiles: FeaturesAdapter draws appIconRes and tints it with appColor and
     * backColor. Other constructors leave all three at 0.
     */
    public ObjectAppActivity(String appName, String packageName, int appIconRes, int appColor, int backColor) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIconRes = appIconRes;
        this.appColor = appColor;
        this.backColor = backColor;
    }

    public ObjectAppActivity(String appName, String packageName, Drawable appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public ObjectAppActivity(String appName, String packageName, Drawable appIcon, ArrayList<ObjectAppActivity> activities, boolean expanded) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.activities = activities;
        this.expanded = expanded;
    }

    public ObjectAppActivity(String appName, String packageName, String activityPackage, Drawable appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.activityPackage = activityPackage;
        this.appIcon = appIcon;
    }

    public ObjectAppActivity(String shortcut, String appName, String packageName, String activityName, String activityPackage, byte[] bitmapIconArray, String iconType) {
        this.shortcut = shortcut;
        this.appName = appName;
        this.packageName = packageName;
        this.activityName = activityName;
        this.activityPackage = activityPackage;
        this.bitmapIconArray = bitmapIconArray;
        this.iconType = iconType;
    }

    public ObjectAppActivity(String shortcut, String appName, String packageName, String activityName, String activityPackage, byte[] bitmapIconArray, String iconType, String feature) {
        this.shortcut = shortcut;
        this.appName = appName;
        this.packageName = packageName;
        this.activityName = activityName;
        this.activityPackage = activityPackage;
        this.bitmapIconArray = bitmapIconArray;
        this.iconType = iconType;
        this.feature = feature;
    }

    public ObjectAppActivity(String appName, String packageName, String activityPackage, byte[] bitmapIconArray) {
        this.appName = appName;
        this.packageName = packageName;
        this.activityPackage = activityPackage;
        this.bitmapIconArray = bitmapIconArray;
    }

    public ObjectAppActivity(String appName, String packageName, byte[] bitmapIconArray) {
        this.appName = appName;
        this.packageName = packageName;
        this.bitmapIconArray = bitmapIconArray;
    }

    public ObjectAppActivity(byte[] bitmapIconArray) {
        this.bitmapIconArray = bitmapIconArray;
    }

    /**
     * Package-private, like the two setters at the end, so only classes in this package can read
     * or replace the children and the expanded flag.
     */
    ArrayList<ObjectAppActivity> getActivities() {
        return activities;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityPackage() {
        // Falls back to packageName when no activity package was set. Example: an item built with
        // (name, "pkg", icon) returns "pkg".
        return activityPackage == null ? packageName : activityPackage;
    }

    public int getAppColor() {
        return appColor;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public int getAppIconRes() {
        return appIconRes;
    }

    public String getAppName() {
        return appName;
    }

    public int getBackColor() {
        return backColor;
    }

    public byte[] getBitmapIconArray() {
        return bitmapIconArray;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public String getFeature() {
        // Items that were never given a feature are reported under "Apps".
        return feature == null ? "Apps" : feature;
    }

    public String getIconType() {
        // A null icon type is reported as "ICON_DEFAULT".
        return iconType != null ? iconType : "ICON_DEFAULT";
    }

    public String getPackageName() {
        return packageName;
    }

    public String getShortcut() {
        return shortcut;
    }

    void setActivities(ArrayList<ObjectAppActivity> activities) {
        this.activities = activities;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
