/*
 * Serializable holder for a list of AppObject entries, with a fixed serialVersionUID.
 */
package rk.android.app.shortcutmaker.serilization;

import java.io.Serializable;
import java.util.ArrayList;

import rk.android.app.shortcutmaker.objects.AppObject;

public class AppSerializableData implements Serializable {
    /**
     * Data written by earlier builds only deserializes while this value stays unchanged.
     */
    private static final long serialVersionUID = 2292680772212306803L;

    public ArrayList<AppObject> apps = new ArrayList<>();
}
