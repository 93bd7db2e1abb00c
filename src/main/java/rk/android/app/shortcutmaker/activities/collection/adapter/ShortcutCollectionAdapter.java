/*
 * Lists the shortcuts of one collection as ShortcutViewHolder rows drawn through ShortcutIcon, and
 * lets the user drag them into a new order. setSettings picks the row layout and height before any
 * holder is created, and onBindViewHolder applies text color, title visibility and sizes. In
 * preview mode the list ends with an "add shortcut" entry built by addDefault. add, isEmpty,
 * getAll and getAllShortcutIds keep or skip that last entry, and remove never drops the last item.
 * Drags arrive through onRowMoved, which reorders the list and tells the CollectionListener.
 */
package rk.android.app.shortcutmaker.activities.collection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.settings.adapter.ShortcutViewHolder;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;

public class ShortcutCollectionAdapter extends RecyclerView.Adapter<ShortcutViewHolder>
        implements ItemMoveCallback.ItemTouchHelperContract {

    /**
     * Intent value that marks the trailing add entry, letting click handlers tell it apart from
     * real shortcuts.
     */
    public static String SHORTCUT_ADD = "shortcut.add";

    public List<Shortcut> shortcuts = new ArrayList<>();
    CustomItemClickListener listener;
    CollectionListener collectionListener;
    Context context;
    boolean isPreview;

    float density;
    int color = 0, layout = R.layout._list_collection_shortcut1;
    boolean isMultiline = false, isHidden = false, isSort = false, isList = false;

    /**
     * Row height in dp, turned into pixels with density when bound; it is 104 until setSettings
     * changes it.
     */
    public int viewHeight = 104;
    public boolean isEdit = false;

    public ShortcutCollectionAdapter(Context context, boolean isPreview) {
        this.context = context;
        this.isPreview = isPreview;
        this.density = Utils.getDensity(context);
    }

    public void setSettings(int color, boolean isMultiline, boolean isHidden, boolean isSort, boolean isList) {
        this.color = color;
        this.isMultiline = isMultiline;
        this.isHidden = isHidden;
        this.isSort = isSort;
        this.isList = isList;
        // List mode forces names to be shown on one line, so its fixed 56 dp height always holds.
        if (isList) {
            this.isHidden = false;
            this.isMultiline = false;
            layout = R.layout._list_collection_shortcut2;
            viewHeight = 56;
        } else {
            // Otherwise hidden names win over multiline: 80 dp when hidden, 120 dp for two-line
            // names, and the current height kept when neither is set.
            if (isMultiline && !isHidden)
                viewHeight = 120;
            if (isHidden)
                viewHeight = 80;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @NonNull
    @Override
    public ShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Uses the layout chosen by setSettings, so settings must be applied before the
        // RecyclerView creates holders.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layout, viewGroup, false);
        final ShortcutViewHolder holder = new ShortcutViewHolder(view);

        view.setOnClickListener(view1 -> listener.onItemClick(view1, holder.getBindingAdapterPosition()));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ShortcutViewHolder holder, int position) {
        Shortcut shortcut = getItem(position);
        ShortcutIcon shortcutIcon = new ShortcutIcon(context, shortcut);
        if (!shortcut.hideName)
            holder.title.setText(shortcut.name);
        else
            holder.title.setText("\u00A0");
        holder.icon.setImageDrawable(shortcutIcon.getDrawable());

        if (isPreview) {
            holder.title.setTextColor(Color.WHITE);
            // The last item is the "add shortcut" entry and has no remove button
            if (position != shortcuts.size() - 1)
                holder.remove.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        } else {
            // With no color set the layout's own text color is kept.
            if (color != Constants.INVALID_COLOR)
                holder.title.setTextColor(color);

            if (isHidden)
                holder.title.setVisibility(View.GONE);
            else
                holder.title.setVisibility(View.VISIBLE);
            // Hidden or two-line titles need the background resized: with density 2.0 and hidden
            // names, 80 dp gives 160 px.
            boolean single = isMultiline | isHidden;
            if (single) {
                ViewGroup.LayoutParams params = holder.background.getLayoutParams();
                params.height = (int) (viewHeight * density);
                holder.background.setLayoutParams(params);
            }

            if (isMultiline && !isHidden) {
                ViewGroup.LayoutParams params = holder.title.getLayoutParams();
                // Two-line titles get a fixed 32 dp height.
                params.height = (int) (32 * density);
                holder.title.setLayoutParams(params);
                holder.title.setMaxLines(2);
            }
        }
    }

    @Override
    public int getItemCount() {
        return shortcuts.size();
    }

    public Shortcut getItem(int position) {
        return shortcuts.get(position);
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    public void setCollectionListener(CollectionListener collectionListener) {
        this.collectionListener = collectionListener;
    }

    public void setDataList(List<Shortcut> list) {
        shortcuts.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        shortcuts.clear();
        notifyDataSetChanged();
    }

    public void addDefault() {
        Shortcut shortcut = new Shortcut();
        shortcut.name = context.getString(R.string.collection_add_shortcut);
        shortcut.iconString = IconUtils.getIconString(context, R.drawable.collection_add);
        shortcut.intent = SHORTCUT_ADD;
        shortcuts.add(shortcut);
        notifyDataSetChanged();
    }

    public void add(Shortcut shortcut) {
        if (shortcuts.size() > 0) {
            // Inserts just before the last item so the add entry stays at the end: [A, B, add]
            // becomes [A, B, X, add], and the notice is for index 2, the new size 4 minus 2.
            shortcuts.add(shortcuts.size() - 1, shortcut);
            if (shortcuts.size() > 1)
                notifyItemInserted(shortcuts.size() - 2);
        } else {
            shortcuts.add(shortcut);
            notifyDataSetChanged();
        }
    }

    public void add(Shortcut shortcut, int position) {
        // Replaces the item at position in place rather than inserting.
        shortcuts.remove(position);
        shortcuts.add(position, shortcut);
        notifyItemChanged(position);
    }

    public void undo(Shortcut shortcut, int position) {
        // Puts a removed shortcut back where it was, and the whole list is redrawn.
        shortcuts.add(position, shortcut);
        notifyDataSetChanged();
    }

    public void addAll(List<Shortcut> shortcutList) {
        // Does not notify the RecyclerView, so the caller must refresh it; addAllShortcuts instead
        // ends with addDefault, which does notify.
        shortcuts.addAll(shortcutList);
    }

    public void addAllShortcuts(List<Shortcut> shortcutList) {
        shortcuts.addAll(shortcutList);
        addDefault();
    }

    public List<Shortcut> getAll() {
        List<Shortcut> shortcutList = new ArrayList<>(shortcuts);
        // In preview the copy drops the trailing add entry.
        if (isPreview)
            shortcutList.remove(shortcuts.size() - 1);
        return shortcutList;
    }

    public String[] getAllShortcutIds() {
        List<Shortcut> shortcutList = new ArrayList<>(shortcuts);

        // Skips the trailing add entry in preview; an empty list yields an empty array.
        if (!shortcutList.isEmpty() && isPreview)
            shortcutList.remove(shortcutList.size() - 1);
        String[] array = new String[shortcutList.size()];
        for (int i = 0; i < shortcutList.size(); i++)
            array[i] = shortcutList.get(i).shortcutId;
        return array;
    }

    public void remove(int position) {
        // The last item is never removed, which keeps the add entry in place, and positions after
        // the gap are rebound.
        if (position != shortcuts.size() - 1) {
            shortcuts.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, shortcuts.size());
        }
    }

    public boolean isEmpty() {
        // In preview a list holding only the add entry counts as empty.
        if (isPreview)
            return shortcuts.size() == 1;
        else
            return shortcuts.isEmpty();
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Because | binds tighter than &&, the move happens only when not sorting and not editing,
        // and either the target is not the last slot or this is not a preview. This keeps anything
        // from being dropped below the add entry: in a preview of 5 items, a drop at 4 is refused.
        if (!isSort && !isEdit && toPosition != getItemCount() - 1 | !isPreview) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    // Adjacent swaps carry the item step by step, shifting the ones between:
                    // moving 0 to 2 in [A, B, C] gives [B, C, A].
                    Collections.swap(shortcuts, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(shortcuts, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
        // The listener hears of every drag outside edit mode, even one refused above, so
        // collectionListener must be set before dragging.
        if (!isEdit)
            collectionListener.onRowMoved();
    }

    @Override
    public void onRowSelected(ShortcutViewHolder myViewHolder) {

    }

    @Override
    public void onRowClear(ShortcutViewHolder myViewHolder) {

    }

    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface CollectionListener {
        void onRowMoved();
    }
}
