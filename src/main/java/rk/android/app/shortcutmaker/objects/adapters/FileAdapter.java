/*
 * Shows folder contents as rows with a name, a type icon and, for files, a short modified date,
 * and filters them by a case-insensitive substring of the name. Two lists share the work:
 * listObjects is what the RecyclerView draws, while originalObjects is the unfiltered base the
 * filter reads, refreshed from listObjects by setSearchList. Click and long-click listeners are
 * set separately and receive the row position; both must be set before rows are tapped. After each
 * add or removal, FileObject's ordering keeps folders ahead of files.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.FileObject;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.MyViewHolder> implements Filterable {
    /**
     * Rows on screen; each filter run replaces this reference with its result list.
     */
    List<FileObject> listObjects = new ArrayList<FileObject>();
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so the background filter loop cannot hit
     * ConcurrentModificationException when the main thread edits the list.
     */
    List<FileObject> originalObjects = new CopyOnWriteArrayList<FileObject>();
    CustomItemClickListener listener;
    CustomItemLongClickListener longClickListener;
    Context context;

    public FileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View listItemView = inflater.inflate(R.layout.list_folder, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(listItemView);
        listItemView.setOnClickListener(view -> listener.onItemClick(view, viewHolder.getAdapterPosition()));
        listItemView.setOnLongClickListener(view -> {
            longClickListener.onItemClick(view, viewHolder.getAdapterPosition());
            // Returning true reports the long press as consumed.
            return true;
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        FileObject object = getItem(position);
        if(object!= null) {
            viewHolder.appText.setText(object.name);
            viewHolder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
            // Null means a folder, which hides the info line.
            String info = getDesc(object);
            if(info != null) {
                viewHolder.packageText.setText(info);
                viewHolder.packageText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.packageText.setVisibility(View.GONE);
            }
            viewHolder.imageIcon.setImageResource(getIcon(object.isFile, object.type));
        }
    }

    /**
     * Files get their modified time formatted with the pattern dd MMM, a two-digit day and
     * abbreviated month in the default locale; folders get null.
     */
    public String getDesc(FileObject object) {
        if(object.isFile) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
            return dateFormat.format(object.lastModified);
        } else {
            return null;
        }
    }

    /**
     * Maps a file's MIME type to an extension through the platform MimeTypeMap, then picks an icon
     * by extension. Example: "image/png" gives "png" and folder_image, and "application/pdf" gives
     * folder_pdf. Folders, and files whose type is null or has no known extension, fall through to
     * folder_folder.
     */
    public int getIcon(boolean isFile, String type) {
        if(isFile) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            if(mime!=null && type!=null && mime.getExtensionFromMimeType(type) != null) {
                // Lower-cased so an upper-case extension still matches the cases.
                switch (mime.getExtensionFromMimeType(type).toLowerCase()) {
                    case "3gp":
                    case "mp4":
                    case "mkv":
                    case "avi":
                        return R.drawable.folder_video;
                    case "mp3":
                    case "wav":
                    case "ogg":
                    case "ac3":
                        return R.drawable.folder_music;
                    case "jpg":
                    case "jpeg":
                    case "png":
                    case "bmp":
                    case "gif":
                    case "webp":
                        return R.drawable.folder_image;
                    case "apk":
                        return R.drawable.folder_android;
                    case "pdf":
                        return R.drawable.folder_pdf;
                    case "zip":
                        return R.drawable.folder_zip;
                    default:
                        return R.drawable.folder_file;
                }
            }
        }
        return R.drawable.folder_folder;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText;
        TextView packageText;
        ImageView imageIcon;
        MyViewHolder(View listItemView) {
            super(listItemView);
            appText = listItemView.findViewById(R.id.title);
            packageText = listItemView.findViewById(R.id.info);
            imageIcon = listItemView.findViewById(R.id.icon);
        }
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    public boolean isEmpty() {
        return this.listObjects == null || listObjects.isEmpty();
    }

    /**
     * Re-sorts the whole list on every add and redraws everything; originalObjects only picks up
     * the file once setSearchList runs.
     */
    public void addFile(FileObject app) {
        listObjects.add(app);
        listObjects.sort(FileObject::compareTo);
        notifyDataSetChanged();
    }

    public void removeFile(FileObject app) {
        // FileObject does not override equals, so removal matches the same instance, not an equal
        // file.
        listObjects.remove(app);
        originalObjects.remove(app);
        listObjects.sort(FileObject::compareTo);
        notifyDataSetChanged();
    }

    public void setSearchList() {
        // Takes a copy, so later adds to listObjects stay out of search results until this is
        // called again.
        originalObjects = new CopyOnWriteArrayList<FileObject>(listObjects);
        notifyDataSetChanged();
    }

    public void clearList() {
        if(listObjects!=null)
            listObjects.clear();
        if(originalObjects!=null)
            originalObjects.clear();
        notifyDataSetChanged();
    }

    public FileObject getItem(int position) {
        return listObjects.get(position);
    }

    public void setListener(FileAdapter.CustomItemClickListener listener) {
        this.listener = listener;
    }

    public void setLongListener(FileAdapter.CustomItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface CustomItemLongClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                List<FileObject> tempList = new ArrayList<FileObject>();

                // An empty or null query returns originalObjects itself rather than a copy.
                if(charSequence==null || charSequence.length()==0 || charSequence.toString().isEmpty()) {
                    filterResults.count = originalObjects.size();
                    filterResults.values = originalObjects;
                } else {
                    // Example: query "Doc" becomes "doc" and matches "MyDocs.pdf" but not
                    // "notes.txt".
                    final String filterPattern = charSequence.toString().toString().toLowerCase();
                    for (FileObject object : originalObjects) {
                        if (object.name.toLowerCase().contains(filterPattern)) {
                            tempList.add(object);
                        }
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                listObjects = (List<FileObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
