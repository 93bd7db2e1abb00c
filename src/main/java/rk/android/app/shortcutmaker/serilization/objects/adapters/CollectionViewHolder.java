/*
 * Holds the views of one collection row, looked up once by id so CollectionAdapter can bind and
 * wire them directly.
 */
package rk.android.app.shortcutmaker.serilization.objects.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

public class CollectionViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public View list_view;
    public ImageView more;
    public ImageView add_shortcut;
    public RecyclerView list;

    public CollectionViewHolder(@NonNull View listItemView) {
        super(listItemView);
        this.title = listItemView.findViewById(R.id.title);
        this.more = listItemView.findViewById(R.id.expand);
        this.add_shortcut = listItemView.findViewById(R.id.app_shortcut);
        // The nested grid, id grid, that CollectionAdapter fills with an IconAdapter; more uses id
        // expand and add_shortcut uses id app_shortcut.
        this.list = listItemView.findViewById(R.id.grid);
        this.list_view = listItemView.findViewById(R.id.list_view);
    }
}
