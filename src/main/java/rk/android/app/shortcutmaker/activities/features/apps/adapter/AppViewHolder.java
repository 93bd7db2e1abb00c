/*
 * Looks up the views of one app row once at creation, so binding the icon, title, info text and
 * optional switch needs no further searches.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.materialswitch.MaterialSwitch;

import rk.android.app.shortcutmaker.R;

/**
 * Holds the views of one _list_app or _list_activity_expand row; toggle is null in the latter.
 */
public class AppViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout background;
    public ImageView icon;
    public TextView title, info;
    public MaterialSwitch toggle;

    public AppViewHolder(View itemView) {
        super(itemView);
        background = itemView.findViewById(R.id.background);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        info = itemView.findViewById(R.id.info);
        // findViewById returns null rather than throwing when the layout has no toggle, which is
        // what lets one holder class serve both row layouts.
        toggle = itemView.findViewById(R.id.toggle);
    }
}
