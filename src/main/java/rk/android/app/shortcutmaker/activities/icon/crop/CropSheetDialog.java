/*
 * Shows crop-mode choices in a bottom sheet and reports the tapped row to the hosting activity.
 * onAttach stores the host as the listener and builds the layout manager. onCreateView then fills
 * the list from two parallel resource arrays, names and icons. A tap forwards the row position to
 * the host and dismisses the sheet.
 */
package rk.android.app.shortcutmaker.activities.icon.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.CropObject;
import rk.android.app.shortcutmaker.objects.adapters.CropAdapter;

public class CropSheetDialog extends BottomSheetDialogFragment {

    /**
     * The host activity must implement this, because onAttach casts the attaching context to it.
     */
    public interface BottomSheetListener {
        void OnBottomSheetItemClick(int position);
    }

    /**
     * Set only in onAttach. The tap handler relies on it, so the dialog must be shown from an
     * activity that implements BottomSheetListener.
     */
    BottomSheetListener mListener;
    Context context;

    ArrayList<CropObject> listObjects;
    LinearLayoutManager linearLayoutManager = null;

    public CropSheetDialog() {
        listObjects = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.bottom_sheet_list, container, false);

        RecyclerView recyclerView = mainView.findViewById(R.id.rv_list);
        TextView textSelection = mainView.findViewById(R.id.text_select);
        textSelection.setText(getResources().getString(R.string.crop_select));

        // onAttach runs before onCreateView, so the manager built there is already available here.
        recyclerView.setLayoutManager(linearLayoutManager);

        CropAdapter adapter = new CropAdapter(getContext(), listObjects, (view, position) -> {
            mListener.OnBottomSheetItemClick(position);
            dismiss();
        });
        recyclerView.setAdapter(adapter);

        String[] optionArray = getResources().getStringArray(R.array.crop_options);
        TypedArray imagesArray = getResources().obtainTypedArray(R.array.crop_images);

        // Entry i of crop_options pairs with entry i of crop_images. A missing image id falls back
        // to the launcher mipmap.
        for (int i = 0; i < optionArray.length; i++) {
            CropObject data = new CropObject();
            data.name = optionArray[i];
            data.icon = Icon.createWithResource(getContext(), imagesArray.getResourceId(i, R.mipmap.ic_launcher));
            listObjects.add(data);
        }

        // The TypedArray is released once all resource ids have been read.
        imagesArray.recycle();
        // The adapter was attached before the list was filled, so it has to be told the data
        // changed.
        adapter.notifyDataSetChanged();
        return mainView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.context = context;
            mListener = (CropSheetDialog.BottomSheetListener) context;
            linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
