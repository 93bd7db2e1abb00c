package rk.android.app.shortcutmaker.serilization;

import java.io.Serializable;
import java.util.ArrayList;

import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

/**
 * Class representing the saved data
 */
public class ShortcutSerializableData implements Serializable {

    /**
     * Changing this makes every saved "shortcuts" file unreadable, and the load returns null.
     */
    private static final long serialVersionUID = 2292680772212306903L;

    /**
     * Field initializers do not run on deserialization. A field missing from an older file comes
     * back as 0 or null.
     */
    public int historyVersion = 0;
    public int favVersion = 0;

    // list of recent shortcuts
    public ArrayList<ShortcutObj> historyShortcuts = new ArrayList<>();
    // list of favorite shortcuts
    public ArrayList<ShortcutObj> favShortcuts = new ArrayList<>();
}
