/*
 * Looks up one icon cell's image and label once at creation, so an adapter can set them on each
 * bind without searching the view again.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

/**
 * Holds the views of one _list_icon cell: the icon and its label.
 */
public class IconViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;

    public IconViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        // Both lookups return null if the cell layout lacks the id.
        title = itemView.findViewById(R.id.title);
    }
}
