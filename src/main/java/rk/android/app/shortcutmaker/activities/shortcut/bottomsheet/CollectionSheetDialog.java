/*
 * Shows a bottom sheet with a title header and a list built by CollectionAdapter, and returns the
 * Collection the user taps. Only the item-tap callback is wired. It reads the collection at the
 * tapped position, passes it to BottomSheetListener.onSelection and closes the sheet.
 */
package rk.android.app.shortcutmaker.activities.shortcut.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.collection.adapter.CollectionAdapter;
import rk.android.app.shortcutmaker.database.Collection;

public class CollectionSheetDialog extends BottomSheetDialogFragment {

    Context context;
    LinearLayoutManager linearLayoutManager;
    BottomSheetListener listener;
    CollectionAdapter adapter;
    String title, sheetType;

    /**
     * Leaves the listener null, so onCreateView dismisses the sheet straight away.
     */
    public CollectionSheetDialog() {
    }

    public CollectionSheetDialog(Context context, BottomSheetListener listener, String title, String sheetType) {
        this.context = context;
        this.linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        this.listener = listener;
        this.title = title;
        this.sheetType = sheetType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._bottom_sheet_list, container, false);
        // Without a listener, a tapped collection could not be reported, so the sheet is closed
        // and only the inflated layout is returned.
        if (listener == null) {
            dismiss();
            return view;
        }

        RecyclerView recyclerView = view.findViewById(R.id.list);
        // The shared list layout has a header view that this sheet fills with its title and makes
        // visible.
        TextView header = view.findViewById(R.id.header);
        header.setText(title);
        header.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CollectionAdapter(context, true);
        adapter.setListener(new CollectionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item is looked up at tap time from the adapter's current data, using the
                // position the adapter passes in.
                Collection collection = adapter.getItem(position);
                listener.onSelection(collection);
                dismiss();
            }

            // The menu, add-shortcut and add-widget callbacks are left empty, so those actions do
            // nothing from this sheet.
            @Override
            public void onMore(View view, int position) {
            }

            @Override
            public void onAddShortcut(int position) {
            }

            @Override
            public void onAddWidget(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    public interface BottomSheetListener {
        void onSelection(Collection collection);
    }
}
