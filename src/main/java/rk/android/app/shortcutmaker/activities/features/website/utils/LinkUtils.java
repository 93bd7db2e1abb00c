/*
 * Builds a shortcut that opens a web link, with a fixed link drawable as its icon and the URI
 * produced from the given link.
 */
package rk.android.app.shortcutmaker.activities.features.website.utils;

import android.content.Context;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;
import rk.android.app.shortcutmaker.utils.shortcut.ShortcutIcon;

public class LinkUtils {

    public static ShortcutObj shortcut(Context context, String linkName, String link) {
        ShortcutIcon icon = Icons.resourceIcon(context, R.drawable.shortcut_link);
        ShortcutObj shortcutObj = new ShortcutObj();

        // An empty name is replaced by the literal "Website". Any other value, including one made
        // only of spaces, is used exactly as given.
        if (!linkName.equals("")) {
            shortcutObj.name = linkName;
        } else {
            shortcutObj.name = "Website";
        }

        shortcutObj.setIcon(icon);
        shortcutObj.URI = Intents.linkIntent(link);
        return shortcutObj;
    }
}
