/*
 * Shows ShortcutObj entries in a RecyclerView. The subtitle is worked out from each shortcut's
 * stored intent URI, and the list can be filtered by name. Like AppsAdapter it keeps a full list
 * and a displayed list. Unlike it, both lists are owned by the adapter: setDataList appends into
 * them, and an empty filter publishes a copy. Click and long-click positions are passed to two
 * listeners set from outside, and remove keeps both lists in step.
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

import androidx.recyclerview.widget.RecyclerView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class ShortcutAdapterNew extends RecyclerView.Adapter<ShortcutAdapterNew.MyViewHolder>
        implements Filterable {

    /**
     * This is the list being shown now, and it is the one that getItemCount, getItem and remove
     * positions refer to.
     */
    public List<ShortcutObj> shortcutObjects = new ArrayList<>();
    /**
     * The full, unfiltered list; every filter query searches this one.
     */
    List<ShortcutObj> originalObjects = new ArrayList<>();
    Context context;
    private CustomItemClickListener listener;
    private CustomItemLongClickListener longListener;

    public ShortcutAdapterNew(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        final MyViewHolder viewHolder = new MyViewHolder(itemView);

        // Both listeners must be set before rows are tapped, since neither is null-checked.
        itemView.setOnClickListener(view -> listener.onItemClick(view, viewHolder.getAdapterPosition()));

        itemView.setOnLongClickListener(view -> {
            longListener.onItemLongClick(view, viewHolder.getAdapterPosition());
            // Returning true consumes the long press, so the click listener does not also fire
            // when the touch is released.
            return true;
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null entry leaves the recycled row with whatever text and icon it showed before.
        final ShortcutObj finalObj = shortcutObjects.get(position);
        if (finalObj != null) {
            //Get name from ShortcutObj and set it to main TV
            String name = finalObj.name;
            // The name must be non-null here; the hidden marker is swapped for a readable label
            // only on screen.
            if (name.equals("\u00A0")) {    //a non-breaking space marks a hidden name
                name = context.getString(R.string.dialog_rename_hidden);
            }
            holder.appText.setText(name);

            //Fetch intent from ShortcutObj and get package name from it to show at second TV
            holder.packageText.setText("");
            // The subtitle is chosen in a fixed order: component (package plus class on two
            // lines), then package, then data, then action, and finally this app's package. For
            // example, a WebsiteDialog shortcut has only an action and data, so its link is shown.
            try {
                Intent i = null;
                if (finalObj.URI != null) {
                    i = Intent.parseUri(finalObj.URI, 0);
                }
                if (i != null) {
                    if (i.getPackage() != null) {
                        holder.packageText.setText(i.getPackage());

                        // If a component is present too, show its package and class instead
                        if (i.getComponent() != null) {
                            holder.packageText.setText(i.getComponent().getPackageName());
                            holder.packageText.append("\n");
                            holder.packageText.append(i.getComponent().getClassName());
                        }
                    } else if (i.getComponent() != null) {
                        holder.packageText.setText(i.getComponent().getPackageName());
                        holder.packageText.append("\n");
                        holder.packageText.append(i.getComponent().getClassName());
                    } else if (i.getData() != null) {
                        holder.packageText.setText(i.getData().toString());
                    } else if (i.getAction() != null) {
                        holder.packageText.setText(i.getAction());
                    } else {
                        holder.packageText.setText(context.getPackageName());
                    }
                }
            } catch (URISyntaxException e) {
                // If the URI cannot be parsed, the subtitle stays as the empty text set above.
                e.printStackTrace();
            }

            // The icon is loaded for each bind through getIcon(context); the row has no cache of
            // its own.
            holder.imageIcon.setImageBitmap(finalObj.getIcon(context));
        }
    }

    @Override
    public int getItemCount() {
        return shortcutObjects.size();
    }

    public ShortcutObj getItem(int position) {
        return shortcutObjects.get(position);
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    public void setLongListener(CustomItemLongClickListener longListener) {
        this.longListener = longListener;
    }

    /**
     * This adds to the current lists and does not replace them, so call clearList first to reload.
     * If a filter result is showing, the new items go into that filtered list as well.
     */
    public void setDataList(List<ShortcutObj> objects) {
        shortcutObjects.addAll(objects);
        originalObjects.addAll(objects);
        notifyDataSetChanged();
    }

    public void clearList() {
        shortcutObjects.clear();
        originalObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * The position refers to the displayed list; the same item is then removed from the full list.
     */
    public void remove(int position) {
        // The item is removed by its displayed position, and then removed from the full list with
        // List.remove(Object). That removes the first entry equal to it, so duplicates leave their
        // other copies in place.
        ShortcutObj removed = shortcutObjects.remove(position);
        originalObjects.remove(removed);
        notifyItemRemoved(position);
    }

    public boolean isEmpty() {
        return shortcutObjects.isEmpty();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<ShortcutObj> filteredList = new ArrayList<>();

                // An empty query publishes a copy of originalObjects, so the two fields stay
                // separate lists.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalObjects.size();
                    // The copy keeps shortcutObjects and originalObjects as separate lists.
                    // Without it, remove would delete the item from the same list twice and drop a
                    // second entry.
                    results.values = new ArrayList<>(originalObjects);
                } else {
                    String filterPattern = constraint.toString().toString().toLowerCase();
                    for (int i = 0; i < originalObjects.size(); i++) {
                        ShortcutObj item = originalObjects.get(i);
                        // This is a case-insensitive substring match on the name, so every object
                        // in originalObjects must have a non-null name.
                        if (item.name.toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Publishing a new list replaces shortcutObjects. Positions held from before the
                // filter no longer point to the same items.
                shortcutObjects = (List<ShortcutObj>) results.values;
                notifyDataSetChanged();
            }

        };
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView appText, packageText;
        ImageView imageIcon;

        MyViewHolder(View view) {
            super(view);
            appText = view.findViewById(R.id.app_name);
            packageText = view.findViewById(R.id.app_package);
            imageIcon = view.findViewById(R.id.app_icon);
        }
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface CustomItemLongClickListener {
        void onItemLongClick(View v, int position);
    }
}
