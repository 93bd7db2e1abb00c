/*
 * Shows a list of SimpleListObject in a RecyclerView whose row layout is chosen per adapter. The
 * layout value drives both inflation and how icons are bound: list_feature tints the icon and its
 * background, list_icon resolves icons from an icon pack by key, and any other layout shows the
 * object's own drawable or hides the image. Like the other adapters, it filters a displayed list
 * out of the full list by a case-insensitive name match and forwards row taps with the displayed
 * position. Rows whose layout has a link button open that item's link through an ACTION_VIEW
 * intent.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.helper.icon.IconPackHelper;
import rk.android.app.shortcutmaker.objects.SimpleListObject;

public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.MyViewHolder> implements Filterable {

    private ArrayList<SimpleListObject> listObjects;
    /**
     * Complete list that each filter pass searches. The displayed list points to this same object
     * until a non-empty query is published.
     */
    private ArrayList<SimpleListObject> originalsObjects;

    /**
     * Defaults to false, so adapters built without this flag hide the description line.
     */
    public boolean showDescription;

    /**
     * Used both to inflate rows and to pick the icon branch in onBindViewHolder, so it must not
     * change after rows have been created.
     */
    public int layout = R.layout.list_item;

    /**
     * Not set by any constructor. It must be assigned before a link button is tapped, because the
     * click handler starts the activity through it.
     */
    public Context context;

    /**
     * Not set by any constructor. It must be assigned before binding with list_icon when an item
     * has an iconKey.
     */
    public IconPackHelper.IconPack iconPack;

    private CustomItemClickListener listener;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView appText;
        public TextView packageText;
        public ImageView imageIcon;
        public MaterialButton button;

        /**
         * Each lookup yields null when the chosen layout lacks that view; onBindViewHolder
         * null-checks the name, description and button views for this reason.
         */
        MyViewHolder(View view) {
            super(view);
            appText = view.findViewById(R.id.app_name);
            packageText = view.findViewById(R.id.app_package);
            imageIcon = view.findViewById(R.id.app_icon);
            button = view.findViewById(R.id.button_link);
        }
    }

    /**
     * Leaves the listener unset and the layout at list_item; setListener must be called before
     * rows are tapped.
     */
    public SimpleListAdapter(ArrayList<SimpleListObject> listObject) {
        this.originalsObjects = listObject;
        this.listObjects = originalsObjects;
    }

    public SimpleListAdapter(int layout, ArrayList<SimpleListObject> listObject, CustomItemClickListener listener) {
        this.layout = layout;
        this.originalsObjects = listObject;
        this.listObjects = originalsObjects;
        this.listener = listener;
    }

    public SimpleListAdapter(ArrayList<SimpleListObject> listObject, CustomItemClickListener listener, boolean showDescription) {
        this.originalsObjects = listObject;
        this.listObjects = originalsObjects;
        this.listener = listener;
        this.showDescription = showDescription;
    }

    public SimpleListAdapter(int layout, ArrayList<SimpleListObject> listObject, CustomItemClickListener listener, boolean showDescription) {
        this.originalsObjects = listObject;
        this.listObjects = originalsObjects;
        this.listener = listener;
        this.showDescription = showDescription;
        this.layout = layout;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence filterQueryString) {

                final FilterResults results = new FilterResults();
                final ArrayList<SimpleListObject> filteredItems = new ArrayList<>();

                // An empty or null query publishes the original list object itself.
                if (filterQueryString == null || (filterQueryString.length() == 0) || (filterQueryString.toString().isEmpty())) {
                    results.count = originalsObjects.size();
                    results.values = originalsObjects;
                } else {
                    // Query and name are both lowercased: "mu" keeps "Music" and "Camera Mute" in
                    // their original order and drops the rest.
                    final String substring = filterQueryString.toString().toString().toLowerCase();

                    for (SimpleListObject item : originalsObjects) {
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
                // Runs on the main thread after background filtering; the full redraw rebinds
                // every visible row from the new list.
                listObjects = (ArrayList<SimpleListObject>) results.values;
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
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Reads the displayed list directly, the same list that getItem uses.
        final SimpleListObject listObject = listObjects.get(position);
        if (holder.appText != null) {
            holder.appText.setText(listObject.name);
        }
        if (holder.packageText != null) {
            // Visibility is set both ways so a recycled row does not keep the previous item's
            // state.
            if (showDescription) {
                holder.packageText.setText(listObject.desc);
                holder.packageText.setVisibility(View.VISIBLE);
            } else {
                holder.packageText.setVisibility(View.GONE);
            }
        }
        switch (layout) {
            case R.layout.list_feature:
                // Only the item at position 8 is made INVISIBLE rather than GONE, so its slot
                // keeps its size in the layout.
                if (position != 8) {
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.imageIcon.setImageDrawable(listObject.icon);
                    // MULTIPLY tints the drawable by appColor, while SRC_ATOP paints the image
                    // view's background with appBackColor; the layout must give the image view a
                    // background for that call.
                    holder.imageIcon.setColorFilter(listObject.appColor, PorterDuff.Mode.MULTIPLY);
                    holder.imageIcon.getBackground().setColorFilter(listObject.appBackColor, PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
                break;
            case R.layout.list_icon:
                if (listObject.iconKey != null) {
                    // getIdentifier returns 0 when the pack has no drawable of that name. In that
                    // case the row falls back to the pack's own icon instead of loading the key.
                    if (iconPack.iconPackres.getIdentifier(listObject.iconKey, "drawable", iconPack.packageName) > 0) {
                        holder.imageIcon.setImageDrawable(iconPack.loadDrawable(listObject.iconKey));
                    } else {
                        holder.imageIcon.setImageDrawable(iconPack.icon);
                    }
                } else if (listObject.icon != null) {
                    holder.imageIcon.setImageDrawable(listObject.icon);
                }
                break;
            default:
                if (listObject.icon != null) {
                    holder.imageIcon.setVisibility(View.VISIBLE);
                    holder.imageIcon.setImageDrawable(listObject.icon);
                } else {
                    // INVISIBLE keeps the icon's space, so text stays aligned across rows with and
                    // without icons.
                    holder.imageIcon.setVisibility(View.INVISIBLE);
                }
                break;
        }
        if (holder.button != null) {
            // The click handler is cleared when there is no link; otherwise a recycled button
            // would still open the previous item's link.
            if (listObject.link != null) {
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(listObject.link));
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.button.setOnClickListener(null);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        final MyViewHolder viewHolder = new MyViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the holder at tap time, so it matches the currently
                // filtered list; resolve it with getItem. A null listener here throws on the tap.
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
