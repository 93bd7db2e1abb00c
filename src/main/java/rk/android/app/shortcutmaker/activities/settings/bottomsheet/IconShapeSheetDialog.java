/*
 * Bottom sheet listing every icon shape by its index into Constants.SHAPE_ICONS. It returns the
 * tapped index through BottomSheetListener and then closes. The listener and layout manager come
 * only from the two-argument constructor; the empty constructor leaves both null.
 */
package rk.android.app.shortcutmaker.activities.settings.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.settings.bottomsheet.adapter.IconShapeAdapter;
import rk.android.app.shortcutmaker.constants.Constants;

public class IconShapeSheetDialog extends BottomSheetDialogFragment {

    Context context;
    LinearLayoutManager linearLayoutManager;
    BottomSheetListener listener;

    /**
     * This leaves the listener and layout manager unset, so a sheet made this way closes itself in
     * onCreateView.
     */
    public IconShapeSheetDialog() {
    }

    public IconShapeSheetDialog(Context context, BottomSheetListener listener) {
        this.context = context;
        this.listener = listener;
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_list, container, false);
        // Without a listener there is nowhere to send a choice, as when the fragment is created
        // through the empty constructor, so the sheet dismisses itself and returns the bare
        // layout.
        if (listener == null) {
            dismiss();
            return view;
        }
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Adapter
        IconShapeAdapter adapter = new IconShapeAdapter(getContext());
        adapter.setListener((v, position) -> {
            // getItem returns the shape index held at that row, which SettingActivity stores as
            // the default shape.
            listener.OnBottomSheetItemClick(adapter.getItem(position));
            dismiss();
        });
        recyclerView.setAdapter(adapter);

        //Loading Icon Shapes
        adapter.clearList();
        List<Integer> list = new ArrayList<>();

        // This adds one index per shape, from 0 to SHAPE_ICONS.length - 1; for example, five icons
        // give 0, 1, 2, 3, 4. The adapter also reads SHAPE_TITLES with these indices.
        for (int i = 0; i < Constants.SHAPE_ICONS.length; i++) {
            list.add(i);
        }

        adapter.setList(list);

        return view;
    }

    public interface BottomSheetListener{
        void OnBottomSheetItemClick(int item);
    }
}
