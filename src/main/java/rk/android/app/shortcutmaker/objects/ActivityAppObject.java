/*
 * App entry plus its activities, starting collapsed with an empty activity list.
 */
package rk.android.app.shortcutmaker.objects;

import java.util.ArrayList;

public class ActivityAppObject extends AppObject {
    public boolean expanded = false;
    public ArrayList<ActivityObject> activityObjects = new ArrayList<>();

    public ActivityAppObject() {
    }
}
