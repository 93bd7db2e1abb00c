/*
 * Holds the views of one shortcut row, looked up by id once when the holder is created so that
 * binding does not search the layout again.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

public class AppShortcutViewHolder extends RecyclerView.ViewHolder {
    // Views of list item
    public RelativeLayout background;
    public ImageView icon;
    /**
     * The adapter uses this as the app-group header, shown only on the first row of each package.
     */
    public TextView first_row;
    public TextView title;
    public ImageView icon_launch;
    public ImageView icon_open;

    public AppShortcutViewHolder(View itemView) {
        super(itemView);
        background = itemView.findViewById(R.id.background);
        icon = itemView.findViewById(R.id.icon);
        first_row = itemView.findViewById(R.id.first_row);
        title = itemView.findViewById(R.id.title);
        icon_launch = itemView.findViewById(R.id.icon_launch);
        icon_open = itemView.findViewById(R.id.icon_open);
    }
}
