/*
 * Builds a fixed list of twelve feature tiles in the constructor and shows each as a card with a
 * label, a drawable and a background color. Labels come by index from the home_features string
 * array, icons from drawable resources, and colors from theme attributes resolved once when the
 * list is built. Click positions follow the order in initList, so listeners map a position to a
 * feature by that order.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.FeatureObject;
import rk.android.app.shortcutmaker.utils.Utils;

public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.MyViewHolder> {
    ArrayList<FeatureObject> featureObjects = new ArrayList<FeatureObject>();
    private CustomItemClickListener listener;
    Context context;

    public FeatureAdapter(Context context, CustomItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Runs after context is set, since initList reads resources and the theme through it.
        initList();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View listItemView = inflater.inflate(R.layout.list_feature, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(listItemView);
        listItemView.setOnClickListener(view -> listener.onItemClick(view, viewHolder.getAdapterPosition()));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        FeatureObject object = featureObjects.get(position);
        viewHolder.appText.setText(object.name);
        // The drawable is looked up on each bind with the context's theme, so theme attributes
        // inside it resolve against that theme.
        viewHolder.imageIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), object.resourceId, context.getTheme()));
        viewHolder.card.setCardBackgroundColor(ColorStateList.valueOf(object.backColor));
    }

    /**
     * Appends twelve entries and never clears first, so a second call doubles the list.
     * home_features must hold at least twelve strings, or indexing at [11] throws
     * ArrayIndexOutOfBoundsException. Two pairs share a color attribute: entries 3 and 8 use
     * back_folder_color, entries 5 and 11 back_intent_color.
     */
    public void initList() {
        String[] featureName = context.getResources().getStringArray(R.array.home_features);
        featureObjects.add(getListObject(featureName[0], R.drawable.feature_apps, R.attr.back_app_color));
        featureObjects.add(getListObject(featureName[1], R.drawable.feature_activity, R.attr.back_activity_color));
        featureObjects.add(getListObject(featureName[2], R.drawable.feature_contact, R.attr.back_contacts_color));
        featureObjects.add(getListObject(featureName[3], R.drawable.feature_folder, R.attr.back_folder_color));
        featureObjects.add(getListObject(featureName[4], R.drawable.feature_file, R.attr.back_file_color));
        featureObjects.add(getListObject(featureName[5], R.drawable.feature_intent, R.attr.back_intent_color));
        featureObjects.add(getListObject(featureName[6], R.drawable.feature_settings, R.attr.back_settings_color));
        featureObjects.add(getListObject(featureName[7], R.drawable.feature_link, R.attr.back_web_color));
        featureObjects.add(getListObject(featureName[8], R.drawable.feature_static, R.attr.back_folder_color));
        featureObjects.add(getListObject(featureName[9], R.drawable.feature_custom, R.attr.back_custom_color));
        featureObjects.add(getListObject(featureName[10], R.drawable.feature_requested, R.attr.back_user_color));
        featureObjects.add(getListObject(featureName[11], R.drawable.feature_split, R.attr.back_intent_color));
        // Called from the constructor before any RecyclerView observes the adapter, so this
        // refresh only matters on later calls.
        notifyDataSetChanged();
    }

    public FeatureObject getListObject(String name, int resourceId, int backColor) {
        FeatureObject object = new FeatureObject();
        object.name = name;
        object.resourceId = resourceId;
        // Turns the theme attribute id into a concrete color int now; the stored tile color stays
        // fixed until the list is rebuilt.
        object.backColor = Utils.getAttrColor(context, backColor);
        return object;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText;
        ImageView imageIcon;
        MaterialCardView card;
        MyViewHolder(View listItemView) {
            super(listItemView);
            appText = listItemView.findViewById(R.id.title);
            imageIcon = listItemView.findViewById(R.id.icon);
            card = listItemView.findViewById(R.id.card);
        }
    }

    @Override
    public int getItemCount() {
        return featureObjects.size();
    }

    public FeatureObject getItem(int position) {
        // Positions index featureObjects directly; values outside 0 to size-1 throw
        // IndexOutOfBoundsException.
        return featureObjects.get(position);
    }

    public void setListener(FeatureAdapter.CustomItemClickListener listener) {
        this.listener = listener;
    }

    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }
}
