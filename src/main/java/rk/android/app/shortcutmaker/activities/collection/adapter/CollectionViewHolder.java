/*
 * Holds one collection row's views, looked up once by id: the title, the nested icon grid, the
 * menu button bound to the expand id, the add button bound to the app_shortcut id, and a list_view
 * container.
 */
package rk.android.app.shortcutmaker.activities.collection.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

public class CollectionViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public RecyclerView list;
    public ImageView more, add_shortcut;
    public View list_view;

    public CollectionViewHolder(View item) {
        super(item);
        title = item.findViewById(R.id.title);
        more = item.findViewById(R.id.expand);
        add_shortcut = item.findViewById(R.id.app_shortcut);
        list = item.findViewById(R.id.grid);
        list_view = item.findViewById(R.id.list_view);
    }
}
