/*
 * Holds one shortcut entry: its id, uid, package, app and shortcut labels, an icon given as either
 * a resource id or a string, and an intent URI that getIntent parses back into a launchable
 * intent.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.content.Intent;

import androidx.annotation.NonNull;

import java.net.URISyntaxException;

public class AppShortcut {
    public AppShortcut() {
    }

    /**
     * The stored id is prefixed with the package: package "com.a" and id "x" give "com.a_x".
     */
    public AppShortcut(String id, String uid, String packageName, String appName, String name, int icon, @NonNull String uri) {
        this.id = packageName + "_" + id;
        this.uid = uid;
        this.packageName = packageName;
        this.appName = appName;
        this.name = name;
        this.icon = icon;
        this.uri = uri;
    }

    /**
     * Only this String-icon constructor marks the entry USER_DEFINED_SHORTCUT; the int one keeps
     * MANIFEST_SHORTCUT.
     */
    public AppShortcut(String id, String uid, String packageName, String appName, String name, String icon, @NonNull String uri) {
        this.id = packageName + "_" + id;
        this.uid = uid;
        this.packageName = packageName;
        this.appName = appName;
        this.name = name;
        this.iconStr = icon;
        this.uri = uri;
        this.type = USER_DEFINED_SHORTCUT;
    }

    public static final int MANIFEST_SHORTCUT = 0;
    public static final int USER_DEFINED_SHORTCUT = 1;
    public static final int ADD_NEW_SHORTCUTS = 2;

    public int type = MANIFEST_SHORTCUT;
    public String id;
    public String uid;
    public String packageName;
    public String appName;
    public String name;
    public int icon = -1;
    public String iconStr;
    public boolean isEnabled = true;
    public String uri;

    public Intent getIntent() throws URISyntaxException {
        // setFlags replaces any flags encoded in the URI with FLAG_ACTIVITY_NEW_TASK alone; a
        // malformed URI throws URISyntaxException.
        return Intent.parseUri(uri, 0).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

}
