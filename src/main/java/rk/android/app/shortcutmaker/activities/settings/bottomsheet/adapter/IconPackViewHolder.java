/*
 * Looks up the name label and icon of one icon pack row once at creation, for an adapter to fill
 * when binding.
 */
package rk.android.app.shortcutmaker.activities.settings.bottomsheet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

/**
 * Holds the views of one item_icon_pack row.
 */
public class IconPackViewHolder extends RecyclerView.ViewHolder {

    public TextView appText;
    public ImageView imageIcon;

    public IconPackViewHolder(@NonNull View itemView) {
        super(itemView);
        // Field names differ from the ids: appText is R.id.app_name and imageIcon is
        // R.id.app_icon.
        appText = itemView.findViewById(R.id.app_name);
        imageIcon = itemView.findViewById(R.id.app_icon);
    }
}
