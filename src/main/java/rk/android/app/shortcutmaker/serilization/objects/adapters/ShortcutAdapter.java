/*
 * Lists shortcuts, each with its title, its icon and a subtitle taken from its stored intent URI;
 * supports click, long click and filtering by name. shortcutObjects is the list shown, and
 * originalObjects is a snapshot from setSearchList that the filter searches; publishResults
 * replaces the shown list. Both listeners have to be set before taps, because the handlers call
 * them directly.
 */
package rk.android.app.shortcutmaker.serilization.objects.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.MyViewHolder> implements Filterable {

    /**
     * Public, but filtering assigns a new list to this field, so a reference taken earlier goes
     * stale.
     */
    public List<ShortcutObj> shortcutObjects = new ArrayList<>();
    List<ShortcutObj> originalObjects = new ArrayList<>();
    CustomItemClickListener listener;
    CustomItemLongClickListener longListener;
    Context context;

    public ShortcutAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_app, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(listItem);
        // Position is read when the click happens, so it follows later inserts and removals.
        listItem.setOnClickListener(v -> listener.onItemClick(v, myViewHolder.getAdapterPosition()));
        listItem.setOnLongClickListener(v -> {
            longListener.onItemLongClick(v, myViewHolder.getAdapterPosition());
            // Returning true consumes the long press, so releasing the finger does not also
            // deliver an ordinary click.
            return true;
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        ShortcutObj shortcutObj = shortcutObjects.get(i);
        if (shortcutObj != null) {
            String title = shortcutObj.name;
            // A name that is exactly one no-break space (U+00A0) is shown as the
            // dialog_rename_hidden string.
            if (title.equals("\u00A0")) {
                title = context.getString(R.string.dialog_rename_hidden);
            }
            viewHolder.appText.setText(title);
            try {
                Intent intent = null;
                // Reset first, because a recycled holder would otherwise keep the previous row's
                // subtitle.
                viewHolder.packageText.setText("");
                // With no URI the subtitle stays empty for this row.
                if (shortcutObj.URI != null) {
                    intent = Intent.parseUri(shortcutObj.URI, 0);
                }
                // Subtitle order: package, then component, then data URI, then action, then this
                // app's package name; for example an intent with only an action shows that action
                // string.
                if (intent != null) {
                    if (intent.getPackage() != null) {
                        viewHolder.packageText.setText(intent.getPackage());
                        // When both are set, the component's package and class name replace the
                        // plain package line.
                        if (intent.getComponent() != null) {
                            viewHolder.packageText.setText(intent.getComponent().getPackageName());
                            viewHolder.packageText.append("\n");
                            viewHolder.packageText.append(intent.getComponent().getClassName());
                        }
                    } else if (intent.getComponent() != null) {
                        viewHolder.packageText.setText(intent.getComponent().getPackageName());
                        viewHolder.packageText.append("\n");
                        viewHolder.packageText.append(intent.getComponent().getClassName());
                    } else if (intent.getData() != null) {
                        viewHolder.packageText.setText(intent.getData().toString());
                    } else if (intent.getAction() != null) {
                        viewHolder.packageText.setText(intent.getAction());
                    } else {
                        viewHolder.packageText.setText(context.getPackageName());
                    }
                }
            } catch (URISyntaxException e) {
                // A malformed URI leaves the subtitle empty, but the icon below is still bound.
                e.printStackTrace();
            }
            // Bound whether or not the URI parsed, so every non-null row shows its icon.
            viewHolder.imageIcon.setImageBitmap(shortcutObj.getIcon(context));
        }
    }

    @Override
    public int getItemCount() {
        return shortcutObjects.size();
    }

    public ShortcutObj getItem(int position) {
        return shortcutObjects.get(position);
    }

    public void setListener(@Nullable CustomItemClickListener listener) {
        this.listener = listener;
    }

    public void setLongListener(@Nullable CustomItemLongClickListener longListener) {
        this.longListener = longListener;
    }

    /**
     * Appends to the shown list only; call setSearchList afterwards so searches include the new
     * items.
     */
    public void setDataList(List<ShortcutObj> list) {
        shortcutObjects.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        shortcutObjects.clear();
        originalObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * The copy keeps later removals and filter swaps from changing the snapshot by accident.
     */
    public void setSearchList() {
        originalObjects = new ArrayList<>(shortcutObjects);
        notifyDataSetChanged();
    }

    /**
     * Removes the shown item at position, and the same shortcut from the snapshot.
     */
    public void remove(int position) {
        ShortcutObj removed = shortcutObjects.remove(position);
        // Removing by object rather than by index stays correct while a filter shows a subset
        // whose positions differ from the snapshot; List.remove(Object) drops only the first
        // element equal to it.
        originalObjects.remove(removed);
        notifyItemRemoved(position);
    }

    public boolean isEmpty() {
        return shortcutObjects.isEmpty();
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface CustomItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText;
        TextView packageText;
        ImageView imageIcon;

        MyViewHolder(View listItemView) {
            super(listItemView);
            this.appText = listItemView.findViewById(R.id.title);
            this.packageText = listItemView.findViewById(R.id.info);
            this.imageIcon = listItemView.findViewById(R.id.icon);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List<ShortcutObj> tempList = new ArrayList<>();
                if (charSequence == null || charSequence.length() == 0 || charSequence.toString().isEmpty()) {
                    results.count = originalObjects.size();
                    // An empty query publishes a copy, so the shown list and the snapshot stay
                    // separate objects.
                    results.values = new ArrayList<>(originalObjects);
                } else {
                    // Case-insensitive substring match on each name; for example "map" matches
                    // "Maps".
                    String filterPattern = charSequence.toString().toString().toLowerCase();
                    for (ShortcutObj item : originalObjects) {
                        if (item.name.toLowerCase().contains(filterPattern)) {
                            tempList.add(item);
                        }
                    }
                    results.count = tempList.size();
                    results.values = tempList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after the worker-thread filtering finishes, then redraws
                // every row.
                shortcutObjects = (List<ShortcutObj>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
