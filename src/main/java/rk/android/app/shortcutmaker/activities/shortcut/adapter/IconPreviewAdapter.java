/*
 * Backs a RecyclerView with an in-memory list of ShortcutIcon values, showing each one's icon in a
 * list_icon_preview row. Taps report the row position to a Listener. Each method that changes the
 * list sends RecyclerView the matching notification, so the rows stay in step with the data.
 */
package rk.android.app.shortcutmaker.activities.shortcut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.collection.adapter.IconViewHolder;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;

public class IconPreviewAdapter extends RecyclerView.Adapter<IconViewHolder> {
    Context context;
    Listener listener;
    List<ShortcutIcon> list = new ArrayList<>();

    public IconPreviewAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_icon_preview, parent, false);
        IconViewHolder holder = new IconViewHolder(view);
        // The position is read when the tap happens, not when the holder is bound, so it accounts
        // for inserts and removals made since; RecyclerView returns NO_POSITION (-1) if the holder
        // is not currently mapped to an item.
        view.setOnClickListener(view1 -> listener.onItemClick(view1, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        ShortcutIcon icon = get(position);
        holder.icon.setImageIcon(icon.getIcon());
    }

    public void addIcon(ShortcutIcon icon) {
        list.add(icon);
        // The new icon goes at the end, so its index is size - 1.
        notifyItemInserted(list.size() - 1);
    }

    public ShortcutIcon get(int position) {
        return list.get(position);
    }

    public void remove(int position) {
        // The position must lie in the list's range, or List.remove throws
        // IndexOutOfBoundsException before any notification is sent.
        list.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        if (list != null)

            return list.size();
        else
            return 0;
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setList(List<ShortcutIcon> shortcuts) {
        // The adapter keeps its own copy, so later changes to the caller's list are not seen here.
        list = new ArrayList<>(shortcuts);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; changes made through it send no notification to
     * RecyclerView.
     */
    public List<ShortcutIcon> getList() {
        return this.list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public interface Listener {
        void onItemClick(View view, int pos);
    }
}
