/*
 * Feeds a RecyclerView with rows built from a list of ListObject, each row showing a name, an
 * optional package line and an icon loaded from a drawable resource id. The adapter keeps the full
 * list and a displayed list. getFilter narrows the displayed list by a case-insensitive substring
 * match on the name, and getItemCount, getItem and onBindViewHolder all read the displayed list.
 * Row taps go to the listener given through setListener, with the row's position in the displayed
 * list.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.ListObject;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> implements Filterable {

    /**
     * Rows shown right now. This starts as the same list object as originalObjects, and
     * publishResults swaps it for whatever the filter produced.
     */
    private ArrayList<ListObject> listObjects;
    /**
     * Full list that every filter pass searches, so each query starts from all items and not from
     * the previous result.
     */
    private ArrayList<ListObject> originalObjects;

    /**
     * Read only in onBindViewHolder, so a change shows up only on rows bound after it.
     */
    public boolean showDesc = true;

    private Context context;

    private CustomItemClickListener listener;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText;
        TextView packageText;
        ImageView imageIcon;

        MyViewHolder(View view) {
            super(view);
            appText = view.findViewById(R.id.app_name);
            packageText = view.findViewById(R.id.app_package);
            imageIcon = view.findViewById(R.id.app_icon);
        }
    }

    public ListAdapter(Context context, ArrayList<ListObject> listObject) {
        this.context = context;
        this.originalObjects = listObject;
        this.listObjects = originalObjects;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence filterQueryString) {

                final FilterResults results = new FilterResults();
                final ArrayList<ListObject> filteredItems = new ArrayList<>();

                // A null or empty query hands back the full list itself, not a copy, so the
                // displayed list becomes the original again.
                if (filterQueryString == null || (filterQueryString.length() == 0) || (filterQueryString.toString().isEmpty())) {
                    results.count = originalObjects.size();
                    results.values = originalObjects;
                } else {
                    // The query and each name are both lowercased, so "ca" matches "Camera" and
                    // "Calculator"; matches keep their order from originalObjects.
                    final String substring = filterQueryString.toString().toString().toLowerCase();

                    for (ListObject item : originalObjects) {
                        if (item.name.toLowerCase().contains(substring)) {
                            filteredItems.add(item);
                        }
                    }
                    results.count = filteredItems.size();
                    results.values = filteredItems;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence filterQueryString, FilterResults results) {
                // Android's Filter calls this on the main thread after performFiltering has run in
                // the background. No per-item change is computed, so the whole list is redrawn.
                listObjects = (ArrayList<ListObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public ListObject getItem(int position) {
        return listObjects.get(position);
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ListObject listObject = getItem(position);

        holder.appText.setText(listObject.name);
        // Both branches set visibility because a recycled holder keeps whatever state its previous
        // row left.
        if (showDesc) {
            holder.packageText.setText(listObject.packageName);
            holder.packageText.setVisibility(View.VISIBLE);
        } else {
            holder.packageText.setVisibility(View.GONE);
        }
        holder.imageIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), listObject.resourceId, context.getTheme()));

    }

    @Override
    public ListAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
        final MyViewHolder viewHolder = new MyViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it indexes the filtered list on screen now;
                // resolve it with getItem, not with the original list. setListener must have been
                // called before the first tap.
                listener.onItemClick(view, viewHolder.getAdapterPosition());
            }
        });
        return viewHolder;
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }
}
