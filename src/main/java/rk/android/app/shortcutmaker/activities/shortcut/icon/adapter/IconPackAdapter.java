/*
 * Lists icon sources for a shortcut: installed apps as ResolveInfo rows, plus null placeholder
 * rows whose meaning comes only from their position (reset, text, gallery, system). App rows get
 * their label synchronously and their icon from a LoadAppIconTask on the TaskRunner. Each row's
 * background is picked by its position so the rows form one grouped card. Taps forward the row
 * position to the listener.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.adapter.AppSheetViewHolder;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.sync.TaskRunner;
import rk.android.app.shortcutmaker.sync.icon.LoadAppIconTask;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;

public class IconPackAdapter extends RecyclerView.Adapter<AppSheetViewHolder> {


    CustomItemClickListener listener;
    /**
     * May contain nulls, which stand for built-in option rows rather than apps.
     */
    List<ResolveInfo> list;
    Context context;
    Drawable defaultIcon;
    TaskRunner runner = new TaskRunner();
    PackageManager packageManager;
    PreferenceManager preferenceManager;

    public  interface CustomItemClickListener {
        void onClick(View v, int position);
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }


    public IconPackAdapter(Context context, Drawable drawable){
        list = new ArrayList<>();
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.defaultIcon = drawable;
        preferenceManager = new PreferenceManager(context);
    }


    @NonNull
    @Override
    public AppSheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._list_app_sheet, parent, false);
        AppSheetViewHolder holder = new AppSheetViewHolder(view);
        // The position is read at tap time; the listener must be set before any tap.
        view.setOnClickListener(v -> listener.onClick(holder.itemView, holder.getBindingAdapterPosition()));
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull AppSheetViewHolder holder, final int position) {
        ResolveInfo info = get(position);

        // Holders are recycled and row 0 dims its icon, so alpha is reset on every bind.
        holder.icon.setAlpha(1f);
        // The tag lets the async icon callback check that this holder still shows the same app.
        holder.icon.setTag(info);
        if (info!=null){
            holder.title.setText(packageManager.getApplicationLabel(info.activityInfo.applicationInfo));
            runner.executeAsync(new LoadAppIconTask(
                    context,
                    preferenceManager,
                    new App(info.activityInfo.applicationInfo.packageName), o -> {
                        // Skips the result if the holder has since been rebound to another row.
                        if (holder.icon.getTag() == info) holder.icon.setImageIcon((Icon) o);
                    })
            );
            holder.option.setImageResource(R.drawable.ic_open_launch);
        }else{

            // A null row gets content only at positions 0 to 3. A null at any other position, such
            // as one appended by addStore, matches no case here.
            switch (position){
                case 0:
                    holder.icon.setImageDrawable(defaultIcon);
                    holder.icon.setAlpha(0.6f);
                    holder.title.setText(context.getString(R.string.icon_reset_icon));
                    holder.option.setImageResource(R.drawable.ic_reset_icon);
                    break;
                case 1:
                    holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_icon_text, R.attr.colorPrimary, R.attr.colorSurface));
                    holder.title.setText(context.getString(R.string.icon_text_icon));
                    holder.option.setImageResource(R.drawable.ic_shortcut_label);
                    break;
                case 2:
                    holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.icon_file_image, R.attr.colorPrimary, R.attr.colorSurface));
                    holder.title.setText(context.getString(R.string.icon_gallery_icon));
                    holder.option.setImageResource(R.drawable.ic_open_launch);
                    break;
                case 3:
                    holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_icon_pack_system, R.attr.colorPrimary, R.attr.colorSurface));
                    holder.title.setText(context.getString(R.string.icon_system_icon));
                    holder.option.setImageResource(R.drawable.ic_open_launch);
                    break;
            }
        }
        holder.info.setVisibility(View.GONE);
        holder.header.setVisibility(View.GONE);



        // With 5 rows, position 0 gets the top shape, 1 to 3 the middle, and 4 the bottom. A
        // single row gets the full rounded shape.
        if (position == 0){
            if (list.size()==1){
                holder.background.setBackgroundResource(R.drawable._background_list);
            }else{
                holder.background.setBackgroundResource(R.drawable._background_list_top);
            }
        }else if (position == getItemCount()-1){
            holder.background.setBackgroundResource(R.drawable._background_list_bottom);
        }else{
            holder.background.setBackgroundResource(R.drawable._background_list_middle);
        }
    }

    /**
     * Inserts a placeholder and shifts later rows down, so what the placeholder shows depends on
     * where it lands.
     */
    public void addDefault(int index){
        list.add(index, null);
        notifyItemInserted(index);
    }

    public void addStore(){
        // Does not notify the view, so the new row appears only after a later refresh.
        list.add(list.size(), null);
    }

    public ResolveInfo get(int position){
        return list.get(position);
    }

    public void setDataList(List<ResolveInfo> adapterDataList){
        // Replaces the list with a copy, dropping any placeholders added earlier, so addDefault
        // and addStore must be called after this.
        list = new ArrayList<>(adapterDataList);
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        // Guards against list being null, so a count can be asked for before any data is set.
        if (list!=null){
            return list.size();
        }
        return 0;
    }

    public void clearList(){
        list.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty(){
        return list.isEmpty();
    }
}
