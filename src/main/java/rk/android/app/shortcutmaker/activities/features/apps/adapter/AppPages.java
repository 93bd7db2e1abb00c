/*
 * Pairs an App with the activities to list under it and a selected flag that AppPagesAdapter reads
 * to expand or collapse that app's row.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.content.pm.ActivityInfo;

import java.util.List;

public class AppPages {
    public App app;
    public boolean selected = false;


    public AppPages(App app, List<ActivityInfo> activityInfos) {
        this.app = app;
        this.activityInfos = activityInfos;
    }

    public AppPages(App app, List<ActivityInfo> activityInfos, boolean selected) {
        this.app = app;
        this.activityInfos = activityInfos;
        this.selected = selected;
    }

    public List<ActivityInfo> activityInfos;
}
