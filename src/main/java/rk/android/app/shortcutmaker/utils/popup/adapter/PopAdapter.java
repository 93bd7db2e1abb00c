/*
 * Renders PopItem rows for the popup list and reports row clicks with the clicked item and its
 * position. A row's icon comes from a drawable resource or, when the item has none, from its Icon.
 * Each row's background depends on whether it is the first, last or a middle row, and on whether a
 * title is shown.
 */
package rk.android.app.shortcutmaker.utils.popup.adapter;

import android.content.Context;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;

public class PopAdapter extends RecyclerView.Adapter<PopViewHolder> {
    List<PopItem> list = new ArrayList<>();
    Context context;
    String title;
    ItemClickListener listener;

    public PopAdapter(Context context, String title){
        this.context = context;
        this.title = title;
    }

    @NonNull
    @Override
    public PopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout._list_pop_up, parent, false);
        PopViewHolder vh = new PopViewHolder(v);
        // The position is read from the holder at click time, so a recycled row reports its
        // current item. A listener must be set before any row is clicked.
        v.setOnClickListener(view -> listener.onItemClick(get(vh.getBindingAdapterPosition()), vh.getBindingAdapterPosition()));
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull PopViewHolder holder, int position) {
        PopItem item = get(position);
        holder.title.setText(item.title);
        int padding = 0;
        // Resource icons get 3dp padding and no background.
        if (item.icon != PopItem.DEFAULT_ICON){
            padding = Utils.getDP(context, 3);
            holder.icon.setImageResource(item.icon);
            holder.icon.setPadding(padding,padding,padding,padding);
            holder.icon.setBackground(null);
        }else {
            // Icons that load as adaptive icons get no padding or background; others get 4dp
            // padding inside a circle background. The drawable is loaded here only for this check.
            if (item.appIcon.loadDrawable(context) instanceof AdaptiveIconDrawable){
                padding = Utils.getDP(context, 0);
                holder.icon.setBackground(null);
            }else {
                padding = Utils.getDP(context, 4);
                holder.icon.setBackgroundResource(R.drawable._background_circle);
            }
            holder.icon.setImageIcon(item.appIcon);
        }
        holder.icon.setPadding(padding,padding,padding,padding);
        // Row 0 uses the middle background when a title sits above it and the top background
        // otherwise. A one-item list therefore takes this branch and never gets the bottom
        // background.
        if (position == 0){
            if (!title.isEmpty()){
                holder.background.setBackgroundResource(R.drawable._background_popup_middle);
            }else {
                holder.background.setBackgroundResource(R.drawable._background_popup_top2);
            }
        }else if (position == getItemCount() - 1){
            holder.background.setBackgroundResource(R.drawable._background_popup_bottom);
        }else {
            holder.background.setBackgroundResource(R.drawable._background_popup_middle);
        }
    }

    public PopItem get(int i) {
        return list.get(i);
    }

    @Override
    public int getItemCount() {
        if (list != null){
            return list.size();
        }else {
            return 0;
        }
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setDataList(List<PopItem> list) {
        // Keeps the caller's list object itself, so clearList empties that same list.
        this.list = list;
        notifyDataSetChanged();
    }

    public boolean isEmpty(){
        return list.isEmpty();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(PopItem item, int position);
    }
}
