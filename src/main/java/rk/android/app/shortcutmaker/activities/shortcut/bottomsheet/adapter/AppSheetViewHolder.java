/*
 * Holds one app-sheet row's views, looked up once when the holder is created so AppSheetAdapter
 * can rebind them on every bind.
 */
package rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

public class AppSheetViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon, option;
    /**
     * Every row has a header and a reset view, but the adapter shows them only at position 0.
     */
    public TextView header, info, reset, title;
    public RelativeLayout background;

    public AppSheetViewHolder(@NonNull View itemView) {
        super(itemView);
        header = itemView.findViewById(R.id.header);
        reset = itemView.findViewById(R.id.reset);
        title = itemView.findViewById(R.id.title);
        info = itemView.findViewById(R.id.info);
        icon = itemView.findViewById(R.id.icon);
        option = itemView.findViewById(R.id.option);
        background = itemView.findViewById(R.id.background);
    }
}
