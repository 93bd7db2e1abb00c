/*
 * Shows a list of icons as a five-column grid in a bottom sheet and reports one choice to a
 * listener before closing. The constructor stores the context, listener, title, list and sheet
 * type. onCreateView reads them to fill the header, build the adapter and wire two paths: tapping
 * an icon reports that item and its position, and the reset button reports null with -1. A sheet
 * built with the no-argument constructor has no listener, so it closes as soon as its view is
 * made.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconObject;

public class IconSheetDialog extends BottomSheetDialogFragment {
    Context context;
    String title;
    BottomSheetListener listener;
    List<IconObject> iconList;
    String sheetType;
    IconAdapter adapter;
    public IconSheetDialog() {
    }
    public IconSheetDialog(Context context, BottomSheetListener listener, String title, List<IconObject> iconList, String sheetType){
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.iconList = iconList;
        this.sheetType = sheetType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout._bottom_sheet_list, container, false);
        // With no listener there is nowhere to send a choice, so the sheet dismisses itself but
        // still returns the inflated view.
        if (listener == null) {
            dismiss();
            return v;
        }
        TextView headerView = v.findViewById(R.id.header);
        TextView resetView = v.findViewById(R.id.reset);
        RecyclerView recyclerView = v.findViewById(R.id.list);
        headerView.setText(title);
        headerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(context,5));
        adapter = new IconAdapter(context);
        adapter.setListener((view, position) -> {
            // The position indexes iconList directly, so the adapter must be given this same list,
            // as done just below.
            listener.onSelection(iconList.get(position), position);
            dismiss();
        });
        adapter.setList(iconList);
        resetView.setOnClickListener(view -> {
            listener.onSelection(null, -1);
            dismiss();
        });
        // Only the "sheet.icon.shape.settings" type turns on the adapter's color flag and shows
        // reset. Other types leave both unchanged. sheetType must not be null, because a switch on
        // a null String throws.
        switch (sheetType) {
            case "sheet.icon.shape.settings":
                adapter.setColor = true;
                resetView.setVisibility(View.VISIBLE);
                break;
        }
        recyclerView.setAdapter(adapter);
        return v;
    }
    public interface BottomSheetListener{
        /**
         * A null item with position -1 means the user pressed reset rather than picking an icon.
         */
        void onSelection(IconObject item, int position);
    }
}
