/*
 * Shows a list of IntentExtra entries as rounded rows, each with the key as title, the value
 * followed by its type, and a more button. setDataList replaces the list, while add, remove and
 * clearList change it in place and send the matching RecyclerView notification so rows rebind. A
 * row's background depends on its place in the list, so add and remove also rebind a neighbouring
 * row. Taps on a row or its more button go to the ItemClickListener with the row's current adapter
 * position.
 */
package rk.android.app.shortcutmaker.activities.shortcut.intent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.settings.adapter.ShortcutViewHolder;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;

public class IntentExtraAdapter extends RecyclerView.Adapter<ShortcutViewHolder> {

    /**
     * Starts as an empty list so the adapter can be shown before data arrives; setDataList
     * replaces it with the caller's own list object, which add, remove and clearList then change
     * in place.
     */
    List<IntentExtra> extras = new ArrayList<>();

    ItemClickListener listener;
    ItemLongClickListener longListener;

    Drawable moreDrawable;

    PreferenceManager preferenceManager;
    Context context;

    public IntentExtraAdapter(Context context) {
        this.preferenceManager = new PreferenceManager(context);
        this.context = context;

        // Built once here and set on every bound row.
        moreDrawable = IconUtils.getAdaptiveDrawable(context, R.drawable.menu_more, R.attr.colorPrimary);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout._list_intent_extra, parent, false);

        ShortcutViewHolder viewHolder = new ShortcutViewHolder(v);

        // The position is read when the tap happens, so it follows later inserts and removals;
        // listener is called directly, so setListener has to run before the first tap.
        v.setOnClickListener(view -> listener.onItemClick(view, viewHolder.getBindingAdapterPosition()));
        viewHolder.more.setOnClickListener(view -> listener.onMoreClick(view, viewHolder.getBindingAdapterPosition()));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ShortcutViewHolder holder, int position) {
        IntentExtra extra = extras.get(position);

        holder.title.setText(extra.key);
        // For example a value 5 with type int shows as "5 (int)".
        String value = extra.value + " (" + extra.type + ")";
        holder.info.setText(value);
        holder.more.setImageDrawable(moreDrawable);

        // A lone row gets the fully rounded background; with more rows the first gets the top
        // piece, the last the bottom piece and the rest the middle piece, so three rows give top,
        // middle, bottom.
        if (position == 0) {
            if (extras.size() == 1) {
                holder.background.setBackgroundResource(R.drawable._background_list);
            } else {
                holder.background.setBackgroundResource(R.drawable._background_list_top);
            }
        } else if (position == getItemCount() - 1) {
            holder.background.setBackgroundResource(R.drawable._background_list_bottom);
        } else {
            holder.background.setBackgroundResource(R.drawable._background_list_middle);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (extras != null) {
            return extras.size();
        } else {
            return 0;
        }
    }

    public void clearList() {
        extras.clear();

        notifyDataSetChanged();
    }

    public void setDataList(List<IntentExtra> dataList) {
        extras = dataList;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return extras.isEmpty();
    }

    public IntentExtra getItem(int position) {
        return extras.get(position);
    }

    public void remove(IntentExtra extra, int position) {
        // Removes the first element equal to extra, so position has to be its index before
        // removal. Rebinding from position onward, and the row before it when the removed row was
        // last, lets the row that becomes last pick up the bottom background.
        extras.remove(extra);

        notifyItemRemoved(position);
        // Removing row 0 of two leaves one row, and this rebind turns it from the top background
        // to the single one.
        notifyItemRangeChanged(position, extras.size());
        if (position > 0 && position == extras.size()) {
            notifyItemChanged(position - 1);
        }
    }

    public void add(IntentExtra extra) {
        extras.add(extra);

        int size = extras.size();

        // Rebinding the former last row, if there is one, swaps its bottom background for middle,
        // or its single background for top when the list grows from one row to two.
        notifyItemInserted(size - 1);

        if (size - 1 > 0) {
            notifyItemChanged(size - 2);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setLongListener(ItemLongClickListener listener) {
        this.longListener = listener;
    }

    public interface ItemClickListener {

        void onItemClick(View view, int position);

        void onMoreClick(View view, int position);

    }

    public interface ItemLongClickListener {

        void onItemClick(View view, int position);

    }

}
