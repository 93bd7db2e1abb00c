/*
 * Looks up the row's ImageView with id icon once, when the holder is built, so binding can set the
 * image without searching the view tree again.
 */
package rk.android.app.shortcutmaker.activities.shortcut.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

public class IconViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;

    public IconViewHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.icon);
    }
}
