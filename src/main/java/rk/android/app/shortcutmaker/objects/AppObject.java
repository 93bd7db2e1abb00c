package rk.android.app.shortcutmaker.objects;

import android.content.pm.ResolveInfo;

/**
 * A resolved app entry, plus a selection flag for list rows.
 */
public class AppObject {

    public ResolveInfo resolveInfo;
    public boolean selected = false;
}
