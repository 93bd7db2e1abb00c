/*
 * Recycler adapter that shows icon pack rows from a list of string keys. Two reserved keys draw
 * the built-in default and store entries from resources. Any other key is treated as a package
 * name whose label and icon come from Utils. Callers clear the list, add packages with setList,
 * and place the reserved rows with addDefault and addStore. Row taps pass the row position to the
 * CustomItemClickListener, and getItem turns that position back into its key.
 */
package rk.android.app.shortcutmaker.activities.settings.bottomsheet.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;

public class IconPackAdapter extends RecyclerView.Adapter<IconPackViewHolder> {

    /**
     * Keys are held in display order, and duplicates are kept because every add appends or inserts
     * without checking.
     */
    List<String> listObjects = new ArrayList<>();

    Context context;
    PackageManager packageManager;

    public IconPackAdapter(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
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

        // The position is read from the holder at click time rather than captured at creation,
        // because a recycled holder can show a different row later. setListener must be called
        // before any row is tapped, since the handler uses the listener without a null check.
        view.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));

        return holder;
    }

    public void addDefault(){
        // This inserts at index 0 and shifts the existing keys down by one. Unlike setList and
        // clearList, it does not notify the RecyclerView.
        listObjects.add(0,"icon.pack.default");
    }
    public void addStore(){
        // Adding at size() is a plain append, so calling this after setList keeps the store row
        // last. It also does not notify the RecyclerView.
        listObjects.add(listObjects.size(),"icon.pack.store");
    }

    public void setList(List<String> list){
        // This appends rather than replaces, so clearList must come first or entries repeat.
        listObjects.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList(){
        listObjects.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(IconPackViewHolder viewHolder, int position) {
        // binds the data to the view in the relevant position in the dataset
        String packageName = getItem(position);

        switch (packageName){
            case "icon.pack.default":
                viewHolder.imageIcon.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_pack_system,context.getTheme()));
                viewHolder.appText.setText(context.getString(R.string.icon_pack_default));
                break;
            case "icon.pack.store":
                viewHolder.imageIcon.setBackground(ResourcesCompat.getDrawable(context.getResources(),R.drawable.icon_pack_download,context.getTheme()));
                viewHolder.appText.setText(context.getString(R.string.icon_pack_store));
                break;
            default:
                // Concatenating with an empty string makes the looked-up label a String for the
                // comparison below.
                String name = ""+Utils.getNameFromPackageName(context, packageName);
                // When the name lookup gives an empty string, the row shows the package name.
                if (name.equals(""))
                    name = packageName;
                viewHolder.imageIcon.setBackground(Utils.getIconFromPackageName(context,packageName));

                viewHolder.appText.setText(name);
        }
    }

    @Override
    public int getItemCount() {
        // returns the number of items in the data set held by the adapter
        return listObjects.size();
    }

    public String getItem(int position){
        return listObjects.get(position);
    }

    CustomItemClickListener listener;
    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }
}
