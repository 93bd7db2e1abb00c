package rk.android.app.shortcutmaker.activities.folderui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

/**
 * Holds the views of one _list_folder_ui row: a file or folder with its details and menu button.
 */
public class FileViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon, more;
    public TextView header, title, info;

    public FileViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        more = itemView.findViewById(R.id.more);
        header = itemView.findViewById(R.id.header);
        title = itemView.findViewById(R.id.title);
        info = itemView.findViewById(R.id.info);
    }
}
