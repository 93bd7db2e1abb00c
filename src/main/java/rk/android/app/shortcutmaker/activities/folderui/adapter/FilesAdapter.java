/*
 * Feeds FileObject rows to a RecyclerView and filters them by name as the user types.
 * originalFiles keeps every added item, and files holds the visible subset that the adapter
 * positions index into. Access to originalFiles is synchronized because performFiltering reads it
 * on the filter's worker thread while addItem writes it from the caller. addItem applies the
 * current query to each new item, so items streamed in during a search still respect it. A filter
 * pass then replaces files wholesale. Image and video rows start with a type icon and receive a
 * thumbnail later from a background thread.
 */
package rk.android.app.shortcutmaker.activities.folderui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.features.FileUtils;

public class FilesAdapter extends RecyclerView.Adapter<FileViewHolder> implements Filterable {
    /**
     * files is what the list shows; originalFiles is the full set that filtering starts from.
     */
    List<FileObject> files = new ArrayList<>(), originalFiles = new ArrayList<>();
    Context context;
    int padding;
    /**
     * volatile because performFiltering writes it on a worker thread and addItem reads it on the
     * caller's thread.
     */
    private volatile String currentQuery = "";

    public FilesAdapter(Context context) {
        this.context = context;
        // The 12dp icon padding is converted to pixels once and reused for every row.
        padding = Utils.getDP(context,12);
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout._list_folder_ui, parent, false);
        FileViewHolder holder = new FileViewHolder(v);

        // Position is read at click time, so it reflects the row's current binding rather than the
        // one at creation. Both listeners must be set before the user taps a row.
        v.setOnClickListener(v1 -> listener.onItemClick(v1, holder.getBindingAdapterPosition()));
        v.setOnLongClickListener(v12 -> {
            longListener.onItemClick(v12, holder.getBindingAdapterPosition());
            // Returning true consumes the long press, so the row's click listener does not
            // also fire when the press ends.
            return true;
        });
        // Passes the row view v rather than the button, so the long-click listener receives the
        // same view as on a real long press.
        holder.more.setOnClickListener(v13 -> longListener.onItemClick(v, holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(FileViewHolder h, int p) {
        FileObject file = files.get(p);

        h.header.setVisibility(View.GONE);
        h.title.setText(file.getName());
        // The URI tag lets the async thumbnail check that this recycled row still shows the same
        // file.
        h.itemView.setTag(file.getUri());

        if (file.isDirectory()) {
            h.icon.setPadding(padding, padding, padding, padding);
            h.icon.setImageResource(R.drawable.ic_folder);
            // Folders show their item count and files show their size; an unknown date leaves the
            // text ending in " • ".
            h.info.setText(file.getItemCountText() + " • " + file.getLastModified());
        } else {
            h.info.setText(file.getSize() + " • " + file.getLastModified());
            String mime = file.getMime();

            // The type icon is set first so the row has an image while the thumbnail loads, and
            // stays if loading yields nothing.
            if (mime != null && (mime.contains("image/") || mime.contains("video/"))) {
                h.icon.setPadding(padding, padding, padding, padding);
                h.icon.setImageResource(FileUtils.getFileIcon(mime));
                loadThumbnailAsync(h, file);
            } else {
                h.icon.setPadding(padding, padding, padding, padding);
                h.icon.setImageResource(FileUtils.getFileIcon(mime));
            }
        }
    }

    private void loadThumbnailAsync(FileViewHolder h, FileObject file) {
        final Uri uri = file.getUri();
        final String mime = file.getMime();

        // One thread is started per bind; a stale result is discarded by the tag check below
        // rather than by cancelling the thread.
        new Thread(() -> {
            Bitmap thumb = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                // From Android Q the resolver produces a 150×150 thumbnail directly. Older
                // versions look up the media _ID for the URI and ask the legacy MediaStore
                // thumbnail API.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    thumb = context.getContentResolver().loadThumbnail(uri, new Size(150, 150), null);
                } else {
                    long id = -1;
                    try (Cursor c = context.getContentResolver()
                            .query(uri, new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
                        if (c != null && c.moveToFirst()) {
                            // getColumnIndexOrThrow throws when the URI has no _ID column; the
                            // catch below then leaves the row with its type icon.
                            id = c.getLong(c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                        }
                    }
                    if (id != -1) {
                        if (mime.contains("image/")) {
                            thumb = MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                        } else {
                            thumb = MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                        }
                    }
                }
            } catch (Exception ignored) { }

            final Bitmap finalThumb = thumb;

            // post moves the view update onto the UI thread.
            h.itemView.post(() -> {
                if (finalThumb != null) {
                    // If the holder has since been rebound to another file, its tag differs and
                    // this thumbnail is dropped.
                    if (uri.equals(h.itemView.getTag())) {
                        // Padding is cleared so the bitmap fills the icon area instead of the
                        // inset used for type icons.
                        h.icon.setPadding(0, 0, 0, 0);
                        h.icon.setImageBitmap(finalThumb);
                    }
                }
            });
        }).start();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void clearList() {
        files.clear();
        synchronized (originalFiles) {
            originalFiles.clear();
        }
        // The query is reset so items added after a clear are all shown.
        currentQuery = "";
        notifyDataSetChanged();
    }

    public void addItem(FileObject file) {
        // Add to original list for filtering
        synchronized (originalFiles) {
            // FileObject declares no equals, so this check compares object identity and runs in
            // linear time.
            if (!originalFiles.contains(file)) {
                originalFiles.add(file);
            }
        }

        // Check if item matches current filter
        boolean matchesFilter = currentQuery.isEmpty() ||
                (file.getName() != null && file.getName().toLowerCase().contains(currentQuery.toLowerCase()));

        if (matchesFilter && !files.contains(file)) {
            files.add(file);
            // New matches are appended at the end, so the insertion position is the last index.
            notifyItemInserted(files.size() - 1);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on the filter's worker thread; storing the query here lets later addItem
                // calls apply the same match.
                currentQuery = charSequence == null ? "" : charSequence.toString();

                FilterResults filterResults = new FilterResults();
                List<FileObject> snapshot;
                synchronized (originalFiles) {
                    // Iterating a copy means concurrent addItem calls cannot modify the list
                    // during the loop.
                    snapshot = new ArrayList<>(originalFiles);
                }

                if (currentQuery.isEmpty()) {
                    // If no query, show all items
                    List<FileObject> filteredList = new ArrayList<>(snapshot);
                    filterResults.values = filteredList;
                    filterResults.count = snapshot.size();
                } else {
                    // Filter the list
                    List<FileObject> filteredList = new ArrayList<>();
                    String queryLower = currentQuery.toLowerCase();

                    for (FileObject file : snapshot) {
                        // Check if name contains the query (case-insensitive)
                        if (file.getName() != null && file.getName().toLowerCase().contains(queryLower)) {
                            filteredList.add(file);
                        }
                    }

                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the list reference, so a list obtained earlier from getFiles no longer
                // reflects what is shown.
                files = (List<FileObject>) filterResults.values;
                if (files == null) {
                    files = new ArrayList<>();
                }
                notifyDataSetChanged();
            }
        };
    }

    public List<FileObject> getFiles() {
        // Returns the live visible list, not a copy.
        return files;
    }

    public boolean isEmpty() {
        return files.isEmpty();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ItemClickListener listener;

    public interface ItemLongClickListener {
        void onItemClick(View view, int position);
    }

    public void setLongListener(ItemLongClickListener longListener) {
        this.longListener = longListener;
    }

    ItemLongClickListener longListener;

    public FileObject getItem(int position) {
        return files.get(position);
    }
}
