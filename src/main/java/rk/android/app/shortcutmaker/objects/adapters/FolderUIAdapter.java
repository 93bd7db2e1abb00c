/*
 * RecyclerView adapter that lists DocumentFile entries, with a Filter on file names and tap
 * reporting by position. originalObjects keeps the full list passed in. listObjects is what is
 * shown, and publishResults replaces it with filtered results. Each row shows the file name, the
 * last-modified date when showDesc is true, and an icon chosen by whether the entry is a
 * directory, a file or neither.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import rk.android.app.shortcutmaker.R;

public class FolderUIAdapter extends RecyclerView.Adapter<FolderUIAdapter.MyViewHolder> implements Filterable {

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

    private ArrayList<DocumentFile> originalObjects;
    private ArrayList<DocumentFile> listObjects;
    private CustomItemClickListener listener;
    private Context context;
    public boolean showDesc = true;

    public FolderUIAdapter(Context context, ArrayList<DocumentFile> listObjects) {
        this.context = context;
        // Both start as the caller's list; filtering builds new lists and never changes this one.
        this.originalObjects = listObjects;
        this.listObjects = listObjects;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<DocumentFile> filteredObjects = new ArrayList<>();

                // An empty query restores the full list.
                if (charSequence == null || charSequence.length() == 0 || charSequence.toString().isEmpty()) {
                    filterResults.count = originalObjects.size();
                    filterResults.values = originalObjects;
                } else {

                    String filterPattern = charSequence.toString().toString().toLowerCase();
                    for (DocumentFile listObject : originalObjects) {

                        // Substring match on the file name that ignores case: query "Doc" matches
                        // "MyDocs.txt".
                        if (listObject.getName().toLowerCase().contains(filterPattern)) {
                            filteredObjects.add(listObject);
                        }
                    }
                    filterResults.count = filteredObjects.size();
                    filterResults.values = filteredObjects;
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; the whole list is redrawn because any row's position
                // may change.
                listObjects = (ArrayList<DocumentFile>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time and may be NO_POSITION (-1) during a layout
                // change; setListener must be called before the first tap.
                listener.onItemClick(view, myViewHolder.getAdapterPosition());
            }
        });
        return myViewHolder;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DocumentFile filesObject = getItem(position);
        if (filesObject != null) {

            holder.appText.setText(filesObject.getName());
            // showDesc is read at bind time, so a change affects a row only when it is bound
            // again, for example after notifyDataSetChanged.
            if (showDesc) {
                // lastModified is in milliseconds since the epoch. The pattern gives an
                // abbreviated month, a two-digit day, a comma with no space and a four-digit year,
                // in the device locale.
                String lastEdit = new SimpleDateFormat("MMM dd,yyyy", Locale.getDefault()).format(filesObject.lastModified());
                holder.packageText.setText(lastEdit);
                holder.packageText.setVisibility(View.VISIBLE);
            } else {
                holder.packageText.setVisibility(View.GONE);
            }
            // Entries that are neither a directory nor a file keep the generic intent icon.
            int res = R.drawable.shortcut_intent;
            if (filesObject.isDirectory()) {
                res = R.drawable.shortcut_folder;
            } else if (filesObject.isFile()) {
                res = R.drawable.shortcut_file;
            }
            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), res, context.getTheme());
            holder.imageIcon.setImageDrawable(icon);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after filtering it covers only the matches.
        return listObjects.size();
    }

    public DocumentFile getItem(int position) {
        // Positions index the shown list, which may be filtered, not originalObjects.
        return listObjects.get(position);
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setListener(CustomItemClickListener customItemClickListener) {
        this.listener = customItemClickListener;
    }
}
