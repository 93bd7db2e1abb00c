/*
 * Binds a list of ResolveInfo rows for the app bottom sheet, where a null entry stands for an
 * extra row. A null at index 0 is drawn as the default icon pack row, and any other null is drawn
 * as the Play Store row. Icons load through TaskRunner, and a per-bind tag token drops results
 * that arrive after the holder was rebound. Row 0 also shows the header title and reset button,
 * and each row's background shape depends on its position. Taps and resets go to the
 * CustomItemClickListener.
 */
package rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.sync.TaskRunner;
import rk.android.app.shortcutmaker.sync.icon.LoadAppIconTask;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;

public class AppSheetAdapter extends RecyclerView.Adapter<AppSheetViewHolder> {

    /**
     * Compared with "icon.pack.default" to decide whether the default row's radio is checked.
     */
    public String iconPackage;
    /**
     * String resource ID for the store row's label. The constructor sets a default, and the dialog
     * may replace it.
     */
    public int playStoreMessage;
    Context context;
    CustomItemClickListener listener;
    List<ResolveInfo> list = new ArrayList<>();
    PackageManager packageManager;
    PreferenceManager preferenceManager;
    String title;
    /**
     * The entry to mark as checked, matched by package and activity name. When null, every real
     * row is unchecked.
     */
    ResolveInfo selectedApp;

    TaskRunner runner = new TaskRunner();

    public AppSheetAdapter(Context context, String title, ResolveInfo resolveInfo) {
        this.playStoreMessage = R.string.icon_pack_store;
        this.iconPackage = "";

        this.context = context;
        this.packageManager = context.getPackageManager();
        this.preferenceManager = new PreferenceManager(context);
        this.title = title;
        this.selectedApp = resolveInfo;
        this.iconPackage = preferenceManager.getIconPack();
    }

    @NonNull
    @Override
    public AppSheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout._list_app_sheet, parent, false);
        AppSheetViewHolder appSelectorViewHolder = new AppSheetViewHolder(layoutView);

        // The position is read when the tap happens, not when the holder is created, so it matches
        // the row the holder is bound to now. The listener must be set before any holder is
        // created.
        layoutView.setOnClickListener(v -> listener.onTap(appSelectorViewHolder.itemView, appSelectorViewHolder.getBindingAdapterPosition()));

        appSelectorViewHolder.reset.setOnClickListener(v -> listener.onReset());

        return appSelectorViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AppSheetViewHolder holder, int position) {
        ResolveInfo resolveInfo = get(position);
        // Each bind makes a new token, so an icon callback from an earlier bind of a recycled
        // holder no longer matches the tag and is ignored.
        Object iconToken = new Object();
        holder.icon.setTag(iconToken);

        if (resolveInfo != null) {
            holder.title.setText(packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo));

            String label = "" + resolveInfo.loadLabel(packageManager);

            // Shows the activity label as secondary text only when it adds something. For example,
            // an activity labelled with the app's own name hides the info line.
            if (label.isEmpty() || label.contentEquals(holder.title.getText())) {
                holder.info.setVisibility(View.GONE);
            } else {
                holder.info.setText(label);
                holder.info.setVisibility(View.VISIBLE);
            }

            runner.executeAsync(new LoadAppIconTask(context, preferenceManager, new App(resolveInfo.activityInfo.applicationInfo.packageName), o -> {
                if (holder.icon.getTag() == iconToken) holder.icon.setImageIcon((Icon) o);
            }));

            if (selectedApp != null) {
                // Two entries match when their "package/activity" strings are equal, so another
                // activity in the same package stays unchecked.
                String component1 = selectedApp.activityInfo.packageName + "/" + selectedApp.activityInfo.name;
                String component2 = resolveInfo.activityInfo.packageName + "/" + resolveInfo.activityInfo.name;

                holder.option.setImageResource(component1.equals(component2) ? R.drawable.ic_radio_checked : R.drawable.ic_radio_unchecked);
            } else {
                holder.option.setImageResource(R.drawable.ic_radio_unchecked);
            }
        } else {
            // A null at index 0 is the default icon pack row added by addDefault.
            if (position == 0) {
                holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_icon_pack_system));
                holder.title.setText(context.getString(R.string.icon_pack_default));
                holder.info.setVisibility(View.GONE);
                holder.option.setImageResource(iconPackage.equals("icon.pack.default") ? R.drawable.ic_radio_checked : R.drawable.ic_radio_unchecked);
            } else {
                // Store row: uses the Play Store app's icon and an open-link marker instead of a
                // radio.
                runner.executeAsync(new LoadAppIconTask(context, preferenceManager, new App("com.android.vending"), o -> {
                    if (holder.icon.getTag() == iconToken) holder.icon.setImageIcon((Icon) o);
                }));
                holder.title.setText(playStoreMessage);
                holder.info.setVisibility(View.GONE);
                holder.option.setImageResource(R.drawable.ic_open_launch);
            }
        }

        holder.header.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.reset.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        if (position == 0) {
            holder.header.setText(title);

            // A single row gets the fully rounded background. Otherwise, the first, last and inner
            // rows get the top, bottom and middle shapes.
            if (list.size() == 1) {
                holder.background.setBackgroundResource(R.drawable._background_list);
            } else {
                holder.background.setBackgroundResource(R.drawable._background_list_top);
            }
        } else if (position == getItemCount() - 1) {
            holder.background.setBackgroundResource(R.drawable._background_list_bottom);
        } else {
            holder.background.setBackgroundResource(R.drawable._background_list_middle);
        }
    }

    public void addDefault() {
        // Inserting at index 0 shifts every existing entry down by one, which is why the dialog's
        // tap logic treats a null at position 0 as the default row.
        list.add(0, null);
        notifyItemInserted(0);
    }

    public void addStore() {
        // Appends the store placeholder after the last entry.
        list.add(list.size(), null);
    }

    public ResolveInfo get(int index) {
        // Returns null for the default and store rows, which callers must check before using the
        // result.
        return list.get(index);
    }

    public void setDataList(List<ResolveInfo> data) {
        // Copies the caller's list, so the placeholder nulls inserted later never change it.
        list = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    public interface CustomItemClickListener {
        void onTap(View view, int position);

        void onReset();
    }
}
