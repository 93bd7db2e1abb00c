/*
 * Backs the settings lists with a RecyclerView adapter that holds two list references:
 * originalSettings, the full set, and settings, the rows currently shown. setDataList points both
 * at the same list. The filter builds matches from originalSettings and publishes them into
 * settings, so equal sizes mean no search is narrowing the list. onBindViewHolder chooses the
 * text, icon, section header and a top, middle or bottom background shape from each row's type and
 * position. Rows of the default type load their icon asynchronously and use the view tag to drop
 * results that arrive after the view has been recycled.
 */
package rk.android.app.shortcutmaker.activities.features.settings.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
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
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.sync.TaskRunner;
import rk.android.app.shortcutmaker.sync.icon.LoadAppIconTask;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsViewHolder> implements Filterable {

    /**
     * The displayed rows; every position passed to getItem or onBindViewHolder indexes into this
     * list.
     */
    List<SettingsObject> settings = new ArrayList<>();
    /**
     * The unfiltered base that every search starts from.
     */
    List<SettingsObject> originalSettings = new ArrayList<>();
    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    ItemClickListener listener;
    ItemLongClickListener longListener;
    Context context;
    PackageManager packageManager;
    PreferenceManager preferenceManager;
    /**
     * The header's XML padding, captured once from the first inflated row. Each bind restores it
     * because the SETTINGS_SHORTCUT row zeroes it, and recycled views would otherwise keep zero
     * padding.
     */
    Rect headerPadding;

    public SettingsAdapter(Context context) {

        this.context = context;
        this.packageManager = context.getPackageManager();
        this.preferenceManager = new PreferenceManager(context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public SettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._list_settings, parent, false);
        SettingsViewHolder holder = new SettingsViewHolder(view);
        if(headerPadding == null) headerPadding = new Rect(holder.header.getPaddingLeft(), holder.header.getPaddingTop(), holder.header.getPaddingRight(), holder.header.getPaddingBottom());

        // The position is read when the click happens rather than when the holder is created,
        // because the same holder is rebound to different rows.
        view.setOnClickListener(view1 -> listener.onItemClick(view1, holder.getBindingAdapterPosition()));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsViewHolder holder, int position) {
        SettingsObject obj = settings.get(position);

        // Resets visibility, padding, tag and background first, since a recycled holder may still
        // carry the previous row's state.
        holder.info.setVisibility(View.GONE);
        holder.header.setVisibility(View.GONE);
        holder.header.setPadding(headerPadding.left, headerPadding.top, headerPadding.right, headerPadding.bottom);
        // The tag records which object this view currently shows; the async icon callback compares
        // against it.
        holder.icon.setTag(obj);
        holder.background.setBackgroundResource(R.drawable._background_list_middle);

        switch (obj.type) {

            case SettingsObject.SETTINGS_SHORTCUT:

                holder.title.setText(R.string.settings_shortcut_title);
                holder.info.setText(R.string.settings_shortcut_info);
                holder.info.setVisibility(View.VISIBLE);

                holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_shortcut2, R.attr.colorPrimary));

                holder.header.setText(R.string.header_system_shortcuts);
                holder.header.setVisibility(View.VISIBLE);
                holder.background.setBackgroundResource(R.drawable._background_list_top);
                holder.header.setPadding(0, 0, 0, 0);
                break;

            case SettingsObject.SETTINGS_GENERAL:

                holder.title.setText(obj.name);
                holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_settings2, R.attr.colorOnSurface));

                // Section headers only apply to the full, unfiltered list
                if(originalSettings.size() == settings.size()) {

                    // These fixed positions assume the exact order the loader produces: groups
                    // start at 3, 13, 21, 33, 38 and 48, and end just before the next start. For
                    // example, rows 13 to 20 form the connectivity group: 13 gets the top shape,
                    // 14 to 19 middle, and 20 bottom. If the loader's order changes, both this
                    // block and the bottom list below must change with it.
                    if(position == 3) {

                        holder.header.setText(R.string.header_settings_general);
                        holder.header.setVisibility(View.VISIBLE);
                        holder.background.setBackgroundResource(R.drawable._background_list_top);
                    }
                    else if(position == 13) {

                        holder.header.setText(R.string.header_connectivity);
                        holder.header.setVisibility(View.VISIBLE);
                        holder.background.setBackgroundResource(R.drawable._background_list_top);
                    }
                    else if(position == 21) {

                        holder.header.setText(R.string.header_personalization);
                        holder.header.setVisibility(View.VISIBLE);
                        holder.background.setBackgroundResource(R.drawable._background_list_top);
                    }
                    else if(position == 33) {

                        holder.header.setText(R.string.header_input);
                        holder.header.setVisibility(View.VISIBLE);
                        holder.background.setBackgroundResource(R.drawable._background_list_top);
                    }
                    else if(position == 38) {

                        holder.header.setText(R.string.header_system_access);
                        holder.header.setVisibility(View.VISIBLE);
                        holder.background.setBackgroundResource(R.drawable._background_list_top);
                    }
                    else if(position == 48) {

                        holder.header.setText(R.string.header_specialized);
                        holder.header.setVisibility(View.VISIBLE);
                        holder.background.setBackgroundResource(R.drawable._background_list_top);
                    }

                    // Group ends are one less than the next group's start, and the last row always
                    // closes the final group.
                    if(position == 12
                            || position == 20
                            || position == 32
                            || position == 37
                            || position == 47
                            || position == getItemCount() - 1) {

                        holder.background.setBackgroundResource(R.drawable._background_list_bottom);
                    }
                }
                break;

            case SettingsObject.SETTINGS_APP_INFO:

                holder.title.setText(R.string.settings_app_info_title);
                holder.info.setText(R.string.settings_app_info_info);
                holder.info.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_settings, R.attr.colorPrimary));
                // The app-info row always gets the bottom shape, whatever its position.
                holder.background.setBackgroundResource(R.drawable._background_list_bottom);
                break;

            case SettingsObject.SETTINGS_ACTIVITY:

                holder.title.setText(R.string.settings_activity_title);
                holder.info.setText(R.string.settings_activity_info);
                holder.info.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_activities, R.attr.colorPrimary));
                holder.background.setBackgroundResource(R.drawable._background_list_middle);
                break;

            default:

                holder.title.setText(obj.name);
                holder.info.setText(obj.action);

                // Only the -1 sentinel matters here. When an icon is wanted, the app icon of
                // iconPackage is fetched, not the iconRes value itself.
                if(obj.iconRes != -1) {

                    // Blanks the view first so a recycled row does not show the previous row's
                    // icon while the new one loads.
                    holder.icon.setImageDrawable(null);

                    LoadAppIconTask.onDataFetched onDataFetched = new LoadAppIconTask.onDataFetched(){

                        @Override
                        public void setDataInPageWithResult(Object object) {

                            // Identity check: if the holder has since been bound to another
                            // object, this late result is discarded.
                            if(holder.icon.getTag() != obj) return;

                            try {

                                // If applying the icon throws NotFoundException, the default
                                // intent icon is used instead.
                                holder.icon.setImageIcon((Icon) object);
                            }
                            catch(Resources.NotFoundException exception) {

                                holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_intent_default, R.attr.colorPrimary));
                            }
                        }
                    };

                    new TaskRunner().executeAsync(new LoadAppIconTask(context, new PreferenceManager(context), new App(obj.iconPackage), onDataFetched));
                }
                else {

                    holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_settings2, R.attr.colorPrimary));
                }

                // The shape follows the row's place in the current, possibly filtered, list: a
                // single row is fully rounded, the first is top, the last is bottom, and the rest
                // are middle. With three rows, 0 is top, 1 middle and 2 bottom.
                if(position == 0) {

                    if(settings.size() == 1) {

                        holder.background.setBackgroundResource(R.drawable._background_list);
                    }
                    else {

                        holder.background.setBackgroundResource(R.drawable._background_list_top);
                    }
                }
                else if(position == getItemCount() - 1) {

                    holder.background.setBackgroundResource(R.drawable._background_list_bottom);
                }
                else {

                    holder.background.setBackgroundResource(R.drawable._background_list_middle);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {

        // Guards against a null list, which setDataList would accept.
        if(settings != null) return settings.size();
        return 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearList() {

        // After setDataList both fields may refer to one list object, so these calls can empty the
        // same list twice, including the list the loader handed over.
        settings.clear();
        originalSettings.clear();
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<SettingsObject> list) {

        // No copy is made: both fields share the caller's list, and the size-equality test in
        // onBindViewHolder relies on this to detect an unfiltered list.
        settings = list;
        originalSettings = list;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {

        // Reflects the filtered list, so a search with no matches also reports empty.
        return settings.isEmpty();
    }

    public SettingsObject getItem(int position) {

        return settings.get(position);
    }

    public void setListener(ItemClickListener listener) {

        this.listener = listener;
    }

    public void setLongListener(ItemLongClickListener listener) {

        this.longListener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                List<SettingsObject> filteredList = new ArrayList<>();

                // An empty query publishes originalSettings itself, restoring the shared-list
                // state that setDataList set up.
                if(charSequence == null || charSequence.length() == 0 || charSequence.toString().isEmpty()) {

                    filterResults.count = originalSettings.size();
                    filterResults.values = originalSettings;
                }
                else {

                    // Case-insensitive substring match on name or action, skipping null fields. A
                    // query of "BLUE" matches a name "Bluetooth".
                    String query = charSequence.toString().toLowerCase();

                    for(SettingsObject obj : originalSettings) {

                        if((obj.name != null && obj.name.toLowerCase().contains(query)) || (obj.action != null && obj.action.toLowerCase().contains(query))) {

                            filteredList.add(obj);
                        }
                    }

                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                if(filterResults != null && filterResults.values != null) {

                    settings = (List<SettingsObject>) filterResults.values;
                }
                else {

                    // The fallback copies the full list, so the sizes still match and the section
                    // headers still appear.
                    settings = new ArrayList<>(originalSettings);
                }

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the clicked view and the row's position in the displayed list.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemClick(View view, int position);
    }
}
