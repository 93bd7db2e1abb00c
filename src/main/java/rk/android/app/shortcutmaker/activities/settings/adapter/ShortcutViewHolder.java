package rk.android.app.shortcutmaker.activities.settings.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

/**
 * Holds the views of one shortcut row so they are looked up once when the row is created.
 * ShortcutAdapter fills them on each bind and sets the click handlers on the row and on more.
 */
public class ShortcutViewHolder extends RecyclerView.ViewHolder{

    public RelativeLayout background;
    public ImageView icon, icon_launch, remove, more;
    public TextView title, info;

    public ShortcutViewHolder(@NonNull View itemView) {
        super(itemView);

        background = itemView.findViewById(R.id.background);
        icon = itemView.findViewById(R.id.icon);
        icon_launch = itemView.findViewById(R.id.icon_launch);
        remove = itemView.findViewById(R.id.remove_icon);
        title = itemView.findViewById(R.id.title);
        info = itemView.findViewById(R.id.info);
        more = itemView.findViewById(R.id.more);
    }
}
