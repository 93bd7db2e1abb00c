/*
 * Recycler adapter that renders icon shapes from a list of integer indices. Each index picks a
 * title from Constants.SHAPE_TITLES and a drawable from Constants.SHAPE_ICONS, and the drawable is
 * tinted with the theme's colorIcon attribute. It reuses the icon pack row layout and
 * IconPackViewHolder. Taps pass the row position to the CustomItemClickListener, and getItem maps
 * that position back to the shape index.
 */
package rk.android.app.shortcutmaker.activities.settings.bottomsheet.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.utils.Utils;

public class IconShapeAdapter extends RecyclerView.Adapter<IconPackViewHolder> {

    /**
     * Shape indices are kept in display order, and each one must be valid for both SHAPE_TITLES
     * and SHAPE_ICONS.
     */
    List<Integer> list = new ArrayList<>();
    Context context;

    public IconShapeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // create new views (invoked by the layout manager)
    @Override
    public IconPackViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_icon_pack, viewGroup, false);
        final IconPackViewHolder holder = new IconPackViewHolder(view);

        // The position is read from the holder at tap time, and the listener must be set before
        // any tap because it is called without a null check.
        view.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));

        return holder;
    }

    public void setList(List<Integer> list) {
        // This appends to the current list, so clearList must come first when replacing it; for
        // example, setting 0, 1, 2 twice without clearing shows six rows.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        this.list.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(IconPackViewHolder viewHolder, int position) {
        // binds the data to the view in the relevant position in the dataset
        int index = getItem(position);

        viewHolder.appText.setText(Constants.SHAPE_TITLES[index]);
        viewHolder.imageIcon.setImageResource(Constants.SHAPE_ICONS[index]);
        // The tint applies the theme's icon colour to the shape drawable, so the shapes follow the
        // current theme.
        viewHolder.imageIcon.setImageTintList(ColorStateList.valueOf(Utils.getAttrColor(context, R.attr.colorIcon)));
    }

    @Override
    public int getItemCount() {
        // returns the number of items in the data set held by the adapter
        return list.size();
    }

    public Integer getItem(int position) {
        return list.get(position);
    }

    CustomItemClickListener listener;

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }
}
