/*
 * Looks up the views of one row by id once, when the holder is created. An adapter can then bind
 * an app's icon, name, details, expand arrow and nested activity list without searching the view
 * tree again.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

/**
 * Holds the views of one _list_activity row: the app and its expandable list of activities.
 */
public class AppPagesViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout background;
    public ImageView icon, expand;
    public TextView title, info;
    public RecyclerView list_activities;

    public AppPagesViewHolder(View itemView) {
        super(itemView);
        background = itemView.findViewById(R.id.background);
        icon = itemView.findViewById(R.id.icon);
        expand = itemView.findViewById(R.id.expand);
        title = itemView.findViewById(R.id.title);
        info = itemView.findViewById(R.id.info);
        // As with every lookup here, this is null if the row layout has no R.id.list_activity.
        list_activities = itemView.findViewById(R.id.list_activity);
    }
}
