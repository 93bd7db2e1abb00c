/*
 * Row data for IntentAdapter: a placeholder drawable resource id, a filterable label, and the
 * action used to load the icon.
 */
package rk.android.app.shortcutmaker.activities.features.settings.adapter;

public class IntentObject {
    public int id;
    public String name;
    public String action;
}
