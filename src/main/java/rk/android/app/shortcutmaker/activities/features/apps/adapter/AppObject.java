/*
 * Pairs a resolved app entry with its checkbox selection state.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.content.pm.ResolveInfo;

public class AppObject {
    public ResolveInfo resolveInfo;
    public boolean selected = false;
}
