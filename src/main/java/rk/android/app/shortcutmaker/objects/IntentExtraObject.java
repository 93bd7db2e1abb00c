/*
 * Plain holder for a named entry with description and Icon; bottom starts false.
 */
package rk.android.app.shortcutmaker.objects;

import android.graphics.drawable.Icon;

public class IntentExtraObject {
    public boolean bottom = false;
    public String name;
    public String desc;
    public Icon icon;
}
