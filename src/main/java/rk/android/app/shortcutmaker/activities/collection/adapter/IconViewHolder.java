/*
 * Holds one icon-grid cell, which shows either a shortcut's icon or, in the last cell, a text
 * count of the shortcuts left out.
 */
package rk.android.app.shortcutmaker.activities.collection.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

public class IconViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView extra;

    public IconViewHolder(View item) {
        super(item);
        icon = item.findViewById(R.id.icon);
        extra = item.findViewById(R.id.extra);
    }
}
