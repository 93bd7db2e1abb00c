/*
 * Looks up one settings row's background, icon, section header, title and info views once at
 * creation, so an adapter can bind them directly.
 */
package rk.android.app.shortcutmaker.activities.features.settings.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

/**
 * Holds the views of one _list_settings row, with the section header above it.
 */
public class SettingsViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout background;
    public ImageView icon;
    public TextView header, title, info;

    public SettingsViewHolder(@NonNull View itemView) {
        super(itemView);
        background = itemView.findViewById(R.id.background);
        icon = itemView.findViewById(R.id.icon);
        // The header sits in the same row as the title, so every item carries its own header view
        // whether or not it is shown.
        header = itemView.findViewById(R.id.header);
        title = itemView.findViewById(R.id.title);
        info = itemView.findViewById(R.id.info);
    }
}
