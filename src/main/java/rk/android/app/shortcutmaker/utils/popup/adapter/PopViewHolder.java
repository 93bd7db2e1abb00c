/*
 * Caches the background, icon and title views of one pop-up list row. They are looked up once when
 * the holder is created, so binding a row only sets their contents.
 */
package rk.android.app.shortcutmaker.utils.popup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

/**
 * Holds the views of one _list_pop_up row.
 */
public class PopViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout background;
    public ImageView icon;
    public TextView title;

    public PopViewHolder(@NonNull View itemView) {
        super(itemView);
        // A missing id leaves that field null.
        background = itemView.findViewById(R.id.background);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
    }
}
