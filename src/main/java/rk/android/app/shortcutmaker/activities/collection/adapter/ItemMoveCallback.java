/*
 * Lets a RecyclerView reorder rows by dragging, through ItemTouchHelper, and reports each step to
 * an ItemTouchHelperContract. onRowMoved is called for every swap, onRowSelected when a drag picks
 * a row up, and onRowClear when the row is let go. Swipe flags are always zero, so every active
 * state seen here is a drag.
 */
package rk.android.app.shortcutmaker.activities.collection.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.activities.settings.adapter.ShortcutViewHolder;

/**
 * Long-press drag to reorder in any direction, no swipe. In preview the last item (the add entry) cannot be dragged.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract adapter;
    /**
     * When true, the row at the last adapter position gets no drag flags, judged at the moment
     * ItemTouchHelper asks for flags.
     */
    private final boolean isPreview;

    public ItemMoveCallback(ItemTouchHelperContract adapter, boolean isPreview) {
        this.adapter = adapter;
        this.isPreview = isPreview;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.Adapter<?> listAdapter = recyclerView.getAdapter();
        // Example: with 5 items the holder bound at position 4 returns zero flags, so a long press
        // on it starts no drag. With no adapter set, the lock is skipped.
        if (isPreview && listAdapter != null
                && viewHolder.getBindingAdapterPosition() == listAdapter.getItemCount() - 1)
            return makeMovementFlags(0, 0);
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Both positions are read from the holders at each call, so each call reports one from/to
        // swap. Returning true tells ItemTouchHelper the move was applied.
        adapter.onRowMoved(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A non-idle state here always means a drag, since swipe is off. The idle case is left to
        // clearView, and holders of other types are skipped.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ShortcutViewHolder)
            adapter.onRowSelected((ShortcutViewHolder) viewHolder);
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The super call restores the view's drag state first, then the adapter resets the row's
        // own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ShortcutViewHolder)
            adapter.onRowClear((ShortcutViewHolder) viewHolder);
    }

    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);
        void onRowSelected(ShortcutViewHolder myViewHolder);
        void onRowClear(ShortcutViewHolder myViewHolder);
    }
}
