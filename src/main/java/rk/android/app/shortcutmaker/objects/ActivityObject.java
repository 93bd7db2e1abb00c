/*
 * One app paired with its activity list, plus an expanded/collapsed flag for list rows.
 */
package rk.android.app.shortcutmaker.objects;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.List;

public class ActivityObject {

    public HashMap<ApplicationInfo, List<ActivityInfo>> app = new HashMap<>();
    public boolean selected = false;
}
