/*
 * Lists the sources a user can pick an icon from: the default icon, text icons, the device
 * gallery, system icons and installed icon packs. Each entry carries an int type; binding uses it
 * to choose the trailing indicator image, and the row click uses it to choose which listener
 * callback runs and what Intent or object that callback receives. Entries are appended by
 * addDefaults and addIconPack. After each append, the rows are refreshed so that only the final
 * row hides its bottom divider.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.icon.pack.IconPackActivity;
import rk.android.app.shortcutmaker.activities.shortcut.icon.pack.SystemIconsActivity;
import rk.android.app.shortcutmaker.objects.IconPackObject;

/**
 * Types as the add methods assign them: 0 default, 1 gallery, 2 icon pack, 3 system icons, 4 text
 * icons.
 */
public class IconPackAdapter extends RecyclerView.Adapter<IconPackAdapter.MyViewHolder> {

    // Data
    List<IconPackObject> listObjects = new ArrayList<>();

    // Dependencies
    CustomItemClickListener listener;
    /**
     * Supplies strings, the PackageManager and the package for explicit intents when entries are
     * built and clicked.
     */
    Context context;

    public IconPackAdapter(Context context, CustomItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_icon_pack, viewGroup, false);

        MyViewHolder viewHolder = new MyViewHolder(listItem);

        // The entry is looked up by the adapter position at click time, so the switch uses the
        // type of the row the holder currently shows.
        listItem.setOnClickListener(v -> {
            IconPackObject iconPackObject = getItem(viewHolder.getAdapterPosition());
            // Type 0, like any type not listed, falls to the default branch and calls
            // onDefaultSelect.
            switch (iconPackObject.type) {
                case 1: {
                    // A pick intent over external images; it is only built here, and the listener
                    // decides how to launch it.
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    );

                    listener.onGallerySelect(intent);
                }
                break;

                case 2: {
                    // The pack's display name and package travel as extras so the icon pack screen
                    // knows which pack to open.
                    Intent intent = new Intent(context, IconPackActivity.class);
                    intent.putExtra("icon_pack_name", iconPackObject.name);
                    intent.putExtra("icon_pack_package", iconPackObject.packageName);

                    listener.onIconPackSelect(intent);
                }
                break;

                case 3: {
                    Intent intent = new Intent(context, SystemIconsActivity.class);
                    listener.onSystemIconSelect(intent);
                }
                break;

                case 4: {
                    // Text icons pass the entry itself rather than an Intent.
                    listener.onTextIconSelect(iconPackObject);
                }
                break;

                default: {
                    listener.onDefaultSelect();
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        IconPackObject iconPackObject = getItem(position);
        viewHolder.textName.setText(iconPackObject.name);
        viewHolder.imageIcon.setImageIcon(iconPackObject.icon);

        // Only types 0, 1 and 4 set an indicator image here.
        switch (iconPackObject.type) {
            case 0: {
                viewHolder.imageExpand.setImageResource(R.drawable.shortcut_icon_size);
            }
            break;

            case 1: {
                viewHolder.imageExpand.setImageResource(R.drawable.icon_launch);
            }
            break;

            case 4: {
                viewHolder.imageExpand.setImageResource(R.drawable.shortcut_edit);
            }
            break;
        }

        // The divider is hidden only under the last row; with 5 entries, position 4 hides it and
        // positions 0 to 3 show it.
        if(listObjects.size() - 1 == position) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    /**
     * Builds a type 2 entry from the installed app's label and launcher icon; if the package is
     * not installed, the exception is printed and nothing is added.
     */
    public void addIconPack(String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            IconPackObject iconPackObject = new IconPackObject();
            // Appending "" converts the CharSequence label to a String.
            iconPackObject.name = applicationInfo.loadLabel(context.getPackageManager()) + "";
            iconPackObject.packageName = packageName;
            // The icon is referenced by resource id inside the pack's own package rather than
            // loaded here.
            iconPackObject.icon = Icon.createWithResource(packageName, applicationInfo.icon);
            iconPackObject.type = 2;
            listObjects.add(iconPackObject);

            notifyItemInserted(listObjects.size() - 1);
            // The row above is no longer the last, so it is rebound to show its divider.
            if(listObjects.size() > 1) {
                notifyItemChanged(listObjects.size() - 2);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order fixes the row positions: with a gallery app present, the rows are default 0, text
     * 1, gallery 2 and system 3; without one, system moves to 2.
     */
    public void addDefaults(Bitmap defaultBitmap) {
        addDefault(defaultBitmap);
        addTextIcons();
        addGallery();
        addSystemIcons();
    }

    /**
     * Wraps the supplied bitmap as the default icon, then rebinds the previous last row so its
     * divider reappears.
     */
    public void addDefault(Bitmap defaultBitmap) {
        IconPackObject iconPackObject = new IconPackObject();
        iconPackObject.name = context.getString(R.string.icon_default);
        iconPackObject.icon = Icon.createWithBitmap(defaultBitmap);
        iconPackObject.type = 0;
        listObjects.add(iconPackObject);

        notifyItemInserted(listObjects.size() - 1);
        if(listObjects.size() > 1) {
            notifyItemChanged(listObjects.size() - 2);
        }
    }

    public void addGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // If no activity handles the image pick intent, no gallery row is added.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if(list.size() > 0) {
            // The first matching activity's app supplies the gallery row's icon.
            ApplicationInfo applicationInfo = list.get(0).activityInfo.applicationInfo;
            IconPackObject iconPackObject = new IconPackObject();
            iconPackObject.name = context.getString(R.string.icon_gallery);
            iconPackObject.icon = Icon.createWithResource(applicationInfo.packageName, applicationInfo.icon);
            iconPackObject.type = 1;
            listObjects.add(iconPackObject);
            // A full refresh rebinds every row, which also updates the dividers after the append.
            notifyDataSetChanged();

            if(listObjects.size() > 0) {
                notifyItemChanged(listObjects.size() - 1);
            }
        }
    }

    public void addSystemIcons() {
        IconPackObject iconPackObject = new IconPackObject();
        iconPackObject.name = context.getString(R.string.icon_system);
        // Uses this app's own round launcher icon for the system icons row.
        iconPackObject.icon = Icon.createWithResource(context.getPackageName(), R.mipmap.ic_launcher_round);
        iconPackObject.type = 3;
        listObjects.add(iconPackObject);
        notifyDataSetChanged();

        if(listObjects.size() > 0) {
            notifyItemChanged(listObjects.size() - 1);
        }
    }

    public void addTextIcons() {
        IconPackObject iconPackObject = new IconPackObject();
        iconPackObject.name = context.getString(R.string.icon_text);
        iconPackObject.icon = Icon.createWithResource(context.getPackageName(), R.drawable.icon_text);
        iconPackObject.type = 4;
        listObjects.add(iconPackObject);
        notifyDataSetChanged();

        if(listObjects.size() > 0) {
            notifyItemChanged(listObjects.size() - 1);
        }
    }

    /**
     * Appends without notifying, so the caller refreshes the list afterwards.
     */
    public void setDataList(List<IconPackObject> objects) {
        listObjects.addAll(objects);
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clearList() {
        listObjects.clear();
    }

    public boolean isEmpty() {
        return listObjects.isEmpty();
    }

    public IconPackObject getItem(int position) {
        return listObjects.get(position);
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Custom Item Click listener for {@link RecyclerView.ViewHolder} {@link View}
     */
    public interface CustomItemClickListener {
        void onDefaultSelect();
        void onGallerySelect(Intent intent);
        void onSystemIconSelect(Intent intent);
        void onIconPackSelect(Intent intent);
        void onTextIconSelect(IconPackObject iconPackObject);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIcon, imageExpand;
        TextView textName;
        View bottomLine;

        MyViewHolder(View listItemView) {
            super(listItemView);

            imageIcon = listItemView.findViewById(R.id.icon);
            imageExpand = listItemView.findViewById(R.id.expand);
            textName = listItemView.findViewById(R.id.title);
            bottomLine = listItemView.findViewById(R.id.view_bottom);
        }
    }
}
