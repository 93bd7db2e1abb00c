/*
 * RecyclerView adapter for a flat list of SimpleListObject rows, each with a name, an optional
 * description and an icon. Clicks are forwarded to a listener together with the row's adapter
 * position. The layout, the description toggle, the package manager and the icon pack come from
 * the constructors or public fields; packageManager and iconPack must be assigned before rows that
 * need them are bound. The filter matches names case-insensitively against the list given at
 * construction and swaps the displayed list when it publishes.
 */
package rk.android.app.shortcutmaker.serilization.objects.adapters;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.helper.IconPackHelper;
import rk.android.app.shortcutmaker.serilization.objects.SimpleListObject;

public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.MyViewHolder> implements Filterable {

    /**
     * Default row layout when a constructor without a layout is used; any of app_name, app_package
     * or app_icon missing from the layout is skipped when binding.
     */
    public int layout = R.layout.list_item;
    public boolean showDescription;
    /**
     * Read only for rows with neither icon nor iconKey but with a packageName.
     */
    public PackageManager packageManager;
    /**
     * Read only for rows with an iconKey and no drawable; it supplies the resources, the package
     * name and the fallback icon.
     */
    public IconPackHelper.IconPack iconPack;
    /**
     * Displayed list; getItem and click positions index into it, so after filtering they refer to
     * the filtered rows.
     */
    private ArrayList<SimpleListObject> listObjects;
    /**
     * Unfiltered list from the constructor; every query is matched against it, and an empty query
     * restores it.
     */
    private ArrayList<SimpleListObject> originalsObjects;

    private CustomItemClickListener listener;

    /**
     * This constructor leaves listener null, so setListener must be called before any row is
     * clicked, because the click handler calls the listener directly.
     */
    public SimpleListAdapter(ArrayList<SimpleListObject> listObjects) {
        this.listObjects = listObjects;
        this.originalsObjects = listObjects;
    }

    public SimpleListAdapter(ArrayList<SimpleListObject> listObjects, CustomItemClickListener listener, boolean showDescription) {
        this.listObjects = listObjects;
        this.originalsObjects = listObjects;
        this.listener = listener;
        this.showDescription = showDescription;
    }

    /**
     * showDescription stays false here, so descriptions are hidden.
     */
    public SimpleListAdapter(int layout, ArrayList<SimpleListObject> listObjects, CustomItemClickListener listener) {
        this.layout = layout;
        this.listObjects = listObjects;
        this.originalsObjects = listObjects;
        this.listener = listener;
    }

    public SimpleListAdapter(int layout, ArrayList<SimpleListObject> listObjects, CustomItemClickListener listener, boolean showDescription) {
        this.listObjects = listObjects;
        this.originalsObjects = listObjects;
        this.listener = listener;
        this.showDescription = showDescription;
        this.layout = layout;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<SimpleListObject> list = new ArrayList<>();

                if (constraint == null || constraint.length() == 0
                        || constraint.toString().isEmpty()) {

                    filterResults.count = originalsObjects.size();
                    filterResults.values = originalsObjects;

                } else {
                    String filterPattern = constraint.toString().toString().toLowerCase();

                    for (SimpleListObject obj : originalsObjects) {
                        // Every entry needs a non-null name. For example, "Cam" becomes "cam" and
                        // matches both "Camera" and "Webcam".
                        if (obj.name.toLowerCase().contains(filterPattern)) {
                            list.add(obj);
                        }
                    }

                    filterResults.count = list.size();
                    filterResults.values = list;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults filterResults) {

                // The cast holds because performFiltering always stores an ArrayList in values.
                listObjects = (ArrayList<SimpleListObject>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    public SimpleListObject getItem(int position) {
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
    public void onBindViewHolder(final MyViewHolder viewHolder, int i) {
        final SimpleListObject simpleListObject = listObjects.get(i);

        if (viewHolder.appText != null)
            viewHolder.appText.setText(simpleListObject.name);

        if (viewHolder.packageText != null) {
            if (showDescription) {
                viewHolder.packageText.setText(simpleListObject.desc);
                viewHolder.packageText.setVisibility(View.VISIBLE);
            } else
                viewHolder.packageText.setVisibility(View.GONE);
        }

        if (viewHolder.imageIcon != null) {
            // Visibility is reset because a recycled holder may have been made INVISIBLE by an
            // earlier row.
            viewHolder.imageIcon.setVisibility(View.VISIBLE);
            // Icon sources are tried in order: the explicit drawable, then the icon-pack key, then
            // the installed app's icon; with none of these, the icon is hidden but keeps its
            // space.
            if (simpleListObject.icon != null) {
                viewHolder.imageIcon.setImageDrawable(simpleListObject.icon);
            } else if (simpleListObject.iconKey != null) {
                int shortcutResourceId = iconPack.iconPackres
                        .getIdentifier(simpleListObject.iconKey, "drawable", iconPack.packageName);

                // getIdentifier returns 0 when the pack has no drawable under that key, so the
                // pack's default icon is shown.
                if (shortcutResourceId > 0) {
                    viewHolder.imageIcon.setImageDrawable(iconPack.loadDrawable(simpleListObject.iconKey));
                } else {
                    viewHolder.imageIcon.setImageDrawable(iconPack.icon);
                }

            } else if (simpleListObject.packageName != null) {
                try {
                    viewHolder.imageIcon.setImageDrawable(packageManager.getApplicationIcon(simpleListObject.packageName));
                } catch (PackageManager.NameNotFoundException e) {
                    // The image is cleared so that a recycled holder does not keep the previous
                    // row's icon.
                    viewHolder.imageIcon.setImageDrawable(null);
                    e.printStackTrace();
                }
            } else {
                viewHolder.imageIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        final MyViewHolder viewHolder = new MyViewHolder(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it reflects the current data and can be
                // NO_POSITION (-1) while the list is changing.
                listener.onItemClick(view, viewHolder.getAdapterPosition());
            }
        });

        return viewHolder;
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Views are looked up once per holder; any of them is null when the layout lacks that id, and
     * binding checks for this.
     */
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

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }
}
