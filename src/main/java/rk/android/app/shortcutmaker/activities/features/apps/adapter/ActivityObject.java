/*
 * Holds one row of the activity list: an app-to-activities map and whether its nested list is
 * expanded.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.List;

public class ActivityObject {

    public HashMap<ApplicationInfo, List<ActivityInfo>> app = new HashMap<>();
    public boolean selected = false;
}
