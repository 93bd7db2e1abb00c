/*
 * Serializable record of one collection: its own shortcut, the list of shortcuts it groups,
 * display flags and a name, saved whole by SerializationTools.
 */
package rk.android.app.shortcutmaker.serilization.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionObject implements Serializable {

    private static final long serialVersionUID = 2292680772212305903L;

    public boolean sort = false;
    public boolean list = false;
    public String name = "";
    public String iconPackage = "(None)";

    /**
     * SerializationTools names the saved file after this shortcut's UUID, under the collection
     * folder.
     */
    public ShortcutObj shortcut = new ShortcutObj();

    public ArrayList<ShortcutObj> shortcuts = new ArrayList<>();
}
