/*
 * Shows the crop options in a bottom sheet. Each entry's name comes from the crop_options string
 * array and its icon from the crop_images typed array at the same index. Tapping an entry passes
 * its index to the host and dismisses the sheet. onAttach runs before onCreateView and supplies
 * both the host listener and the layout manager that onCreateView installs.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.CropObject;
import rk.android.app.shortcutmaker.objects.adapters.CropAdapter;

public class CropSheetDialog extends BottomSheetDialogFragment {
    BottomSheetListener mListener;
    Context context;
    ArrayList<CropObject> listObjects = new ArrayList<>();
    LinearLayoutManager linearLayoutManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_list, container, false);
        RecyclerView listView = view.findViewById(R.id.list);
        ((TextView) view.findViewById(R.id.text_select)).setText(getResources().getString(R.string.crop_select));

        // The manager was created in onAttach, which the fragment lifecycle runs before
        // onCreateView.
        listView.setLayoutManager(linearLayoutManager);
        CropAdapter cropAdapter = new CropAdapter(getContext(), listObjects, (v, pos) -> {
            // pos is the row index, which matches the index into crop_options and crop_images.
            mListener.OnBottomSheetItemClick(pos);
            dismiss();
        });

        listView.setAdapter(cropAdapter);
        String[] cropNames = getResources().getStringArray(R.array.crop_options);

        TypedArray typedArray = getResources().obtainTypedArray(R.array.crop_images);
        for (int i = 0; i < cropNames.length; i++) {
            CropObject cropObject = new CropObject();
            cropObject.name = cropNames[i];
            // If crop_images holds no resource at index i, the launcher icon is used in its place.
            cropObject.icon = Icon.createWithResource(getContext(), typedArray.getResourceId(i, R.mipmap.ic_launcher));
            listObjects.add(cropObject);
        }
        // A TypedArray must be recycled once read and cannot be used afterwards.
        typedArray.recycle();

        // The list was filled after the adapter was created, so a full refresh is signalled.
        cropAdapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            this.context = context;
            // If the host does not implement BottomSheetListener, the cast throws and the next
            // line is skipped as well, leaving both mListener and linearLayoutManager null.
            mListener = (BottomSheetListener) context;
            linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    public interface BottomSheetListener {
        void OnBottomSheetItemClick(int pos);
    }
}
