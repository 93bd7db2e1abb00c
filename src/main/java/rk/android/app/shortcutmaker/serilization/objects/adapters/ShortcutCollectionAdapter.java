/*
 * Backs a RecyclerView of shortcuts in a collection, and keeps a placeholder item whose URI is
 * SHORTCUT_ADD as the last row. addDefault or addAllShortcuts appends that placeholder. add
 * inserts in front of it, getAll returns the list without it, and remove refuses its index, so
 * these methods assume it is present. setSettings chooses the row layout and the row height, and
 * must run before rows are created, since onCreateViewHolder inflates whichever layout is current.
 * Drag callbacks reorder the list and always report to the CollectionListener.
 */
package rk.android.app.shortcutmaker.serilization.objects.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.collection.ItemMoveCallback;

public class ShortcutCollectionAdapter extends RecyclerView.Adapter<ShortcutCollectionAdapter.MyViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    /**
     * URI that addDefault gives the placeholder row, which tells it apart from real shortcuts.
     */
    public static String SHORTCUT_ADD="shortcut_add";

    public List<ShortcutObj> shortcutObjects = new ArrayList<>();

    CustomItemClickListener listener;
    CollectionListener collectionListener;

    Context context;

    /**
     * Text color applied in onBindViewHolder unless it equals Constants.INVALID_COLOR.
     */
    int color=0;
    int layout=R.layout.list_collection_shortcut1;

    boolean isMultiline=false,isHidden=false,isSort=false,preview,isList=false;

    /**
     * Row height in dp, which onBindViewHolder multiplies by density; 104 is kept unless
     * setSettings picks another.
     */
    public int viewHeight=104;

    float density;

    public ShortcutCollectionAdapter(Context context, boolean preview) {
        this.context = context;
        this.preview=preview;

        density= IconHelper.getDensity(context);
    }

    /**
     * List mode overrides the hidden and multiline flags and switches to the second layout with 56
     * dp rows. Otherwise, multiline with visible text gives 120 dp and hidden text gives 80 dp.
     * Hidden wins when both are set, and with neither the height keeps its previous value.
     */
    public void setSettings(int color, boolean isMultiline, boolean isHidden, boolean isSort, boolean isList) {
        this.color = color;
        this.isMultiline = isMultiline;
        this.isHidden = isHidden;
        this.isSort = isSort;
        this.isList=isList;

        if(isList){
            this.isHidden=false;
            this.isMultiline =false;
            layout=R.layout.list_collection_shortcut2;
            viewHeight=56;
        }
        else {
            if(isMultiline && !isHidden)viewHeight=120;
            if(isHidden)viewHeight=80;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        final View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        // The position is read when the click happens rather than at bind time, so it stays right
        // after inserts and moves. The listener must be set through setListener before the first
        // click.
        view.setOnClickListener(v -> listener.onItemClick(v, myViewHolder.getAdapterPosition()));

        return myViewHolder;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder   {

        TextView appText;
        ImageView imageIcon;
        RelativeLayout relativeShortcut;

        MyViewHolder(View listItemView) {

            super(listItemView);
            relativeShortcut=listItemView.findViewById(R.id.rl_shortcut);

            appText = listItemView.findViewById(R.id.title);
            imageIcon = listItemView.findViewById(R.id.icon);

        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {

        ShortcutObj shortcutObject = shortcutObjects.get(position);
        if (shortcutObject != null) {

            viewHolder.appText.setText(shortcutObject.name);
            viewHolder.imageIcon.setBackground(new BitmapDrawable(context.getResources(), shortcutObject.getIcon(context)));

            if(!preview){

                // With no color set the layout's own text color is kept.
                if(color!=Constants.INVALID_COLOR)viewHolder.appText.setTextColor(color);

                if(isHidden){
                    viewHolder.appText.setVisibility(View.GONE);
                }else {
                    viewHolder.appText.setVisibility(View.VISIBLE);
                }

                // Height is forced only in these two modes; for example, hidden text at a density
                // of 2.0 gives 80 * 2.0 = 160 px.
                if(isMultiline | isHidden){
                    ViewGroup.LayoutParams params = viewHolder.relativeShortcut.getLayoutParams();
                    params.height = (int) (viewHeight * density);
                    viewHolder.relativeShortcut.setLayoutParams(params);
                }

                // Two lines of text get a fixed text box 32 dp high.
                if(isMultiline && !isHidden){

                    ViewGroup.LayoutParams params = viewHolder.appText.getLayoutParams();
                    params.height = (int) (32 * density);
                    viewHolder.appText.setLayoutParams(params);
                    viewHolder.appText.setMaxLines(2);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return shortcutObjects.size();
    }

    public ShortcutObj getItem(int position) {
        return shortcutObjects.get(position);
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setListener(CustomItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public interface CollectionListener {
        void onRowMoved();
    }

    public void setCollectionListener(CollectionListener collectionListener) {
        this.collectionListener = collectionListener;
    }

    /**
     * Appends rather than replaces; call clearList first to load a fresh set.
     */
    public void setDataList(List<ShortcutObj> shortcutList) {
        shortcutObjects.addAll(shortcutList);
        notifyDataSetChanged();
    }

    public void clearList() {
        shortcutObjects.clear();
        notifyDataSetChanged();
    }


    public void addDefault() {
        ShortcutObj add=new ShortcutObj();

        add.name=context.getString(R.string.collection_add_shortcut);
        add.iconString = IconHelper.getIconString(context,R.drawable.collection_add);
        add.URI=SHORTCUT_ADD;

        shortcutObjects.add(add);
        notifyDataSetChanged();
    }

    /**
     * Inserts just before the placeholder: with 3 items the new one goes to index 2, the list
     * grows to 4, and index 4 - 2 = 2 is announced. On an empty list there is no placeholder, so
     * the item is simply appended.
     */
    public void add(ShortcutObj list) {
        if(shortcutObjects.size()>0)
        {
            shortcutObjects.add(shortcutObjects.size()-1,list);
            if(shortcutObjects.size()>1){
                notifyItemInserted(shortcutObjects.size()-2);
            }
        }
    else {
            shortcutObjects.add(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the item at position in place, so the list size stays the same.
     */
    public void add(ShortcutObj list, int position) {
        shortcutObjects.remove(position);
        shortcutObjects.add(position, list);
        notifyItemChanged(position);
    }

    /**
     * Puts a previously removed item back at its old index and redraws all rows.
     */
    public void undo(ShortcutObj obj, int position) {
        shortcutObjects.add(position, obj);
        notifyDataSetChanged();
    }

    /**
     * Unlike setDataList, this sends no change notification, so the RecyclerView is not told of
     * the new items here.
     */
    public void addAll(List<ShortcutObj>  shortcutLists) {
        shortcutObjects.addAll(shortcutLists);
    }

    /**
     * Appends the shortcuts and then the placeholder, so the placeholder ends up last.
     */
    public void addAllShortcuts(List<ShortcutObj>  shortcutLists) {
        shortcutObjects.addAll(shortcutLists);
        addDefault();
    }

    /**
     * Copies the list and drops the last entry, the placeholder; on an empty list, remove(-1)
     * throws IndexOutOfBoundsException.
     */
    public List<ShortcutObj> getAll() {

        List<ShortcutObj> temp=new ArrayList<>(shortcutObjects);
        temp.remove(shortcutObjects.size()-1);
        return  temp;
    }

    /**
     * The last index is ignored, so the placeholder can't be removed.
     */
    public void remove(int position) {
        if(position!=shortcutObjects.size()-1)
        {
            shortcutObjects.remove(position);
            notifyDataSetChanged();
        }
    }

    public boolean isEmpty() {
        return shortcutObjects.isEmpty();
    }

    /**
     * Because | binds tighter than &&, a move happens when sorting is off and either the target
     * isn't the last row or the adapter isn't a preview. Adjacent swaps shift the items in
     * between: moving 1 to 3 swaps (1,2) then (2,3), so the dragged item lands at 3 and the other
     * two move up one. collectionListener is called even when no move happened, so it must be set.
     */
    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        if(!isSort && toPosition!=getItemCount()-1 | !preview){

            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(shortcutObjects, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(shortcutObjects, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);

        }
        collectionListener.onRowMoved();
    }

    @Override
    public void onRowSelected(MyViewHolder myViewHolder) {
    }

    @Override
    public void onRowClear(MyViewHolder myViewHolder) {
    }

}
