/*
 * Shows a bottom sheet that lists the saved collections so the user can pick one as a target. When
 * the view is built, each file in the app's `collection` folder is loaded into a
 * `CollectionAdapter`. Tapping any part of a row passes that row's collection to the
 * `BottomSheetListener` and closes the sheet. With no listener, the sheet closes at once. With no
 * loadable collections, the listener receives null and the sheet closes.
 */
package rk.android.app.shortcutmaker.activities.collection.configure;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.adapters.CollectionAdapter;

public class CollectionSheetDialog extends BottomSheetDialogFragment {
    Context context;
    LinearLayoutManager linearLayoutManager;

    public CollectionSheetDialog() {
    }

    /**
     * Creates the vertical layout manager up front because it needs a context. The no-argument
     * constructor leaves both fields null.
     */
    public CollectionSheetDialog(Context context) {
        this.context = context;
        this.linearLayoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
    }

    /**
     * Fills in the context and layout manager when the no-argument constructor was used, so
     * `onCreateView` can rely on both.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (this.context == null) this.context = context;
        if (linearLayoutManager == null) linearLayoutManager = new LinearLayoutManager(this.context,RecyclerView.VERTICAL,false);
        // A listener already given through `setBottomSheetListener` wins. The host context is used
        // only if none was set and it implements the interface.
        if (mListener == null && context instanceof BottomSheetListener) mListener = (BottomSheetListener) context;
    }

    BottomSheetListener mListener;
    public void setBottomSheetListener(BottomSheetListener mListener){
        this.mListener = mListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.bottom_sheet_list,container,false);
        // Without a listener, item clicks would have nowhere to go, so the sheet closes before any
        // list is built.
        if (mListener == null) {
            dismiss();
            return v;
        }
        RecyclerView recyclerView = v.findViewById(R.id.list);
        TextView titleSelect  = v.findViewById(R.id.text_select);
        titleSelect.setText(getResources().getString(R.string.collection_add_to));
        recyclerView.setLayoutManager(linearLayoutManager);
        CollectionAdapter adapter = new CollectionAdapter(getContext(),true);
        // The title, add-shortcut, more and add-widget callbacks all react the same way: report
        // the tapped collection, then close the sheet.
        adapter.setListener(new CollectionAdapter.ItemClickListener() {
            @Override
            public void onTitle(int position) {
                mListener.OnBottomSheetItemClick(adapter.getItem(position));
                dismiss();
            }

            @Override
            public void onAddShortcut(int position) {
                mListener.OnBottomSheetItemClick(adapter.getItem(position));
                dismiss();
            }

            @Override
            public void onMore(View anchor, int position) {
                mListener.OnBottomSheetItemClick(adapter.getItem(position));
                dismiss();
            }

            @Override
            public void onAddWidget(int position) {
                mListener.OnBottomSheetItemClick(adapter.getItem(position));
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        /*
         * To update collections view
         */
        adapter.clearList();
        // Creates the folder first, so a first run lists an empty folder. `listFiles` returns null
        // if the path is not a readable directory, which the null check covers.
        File cDir = new File(context.getFilesDir() + "/collection/");
        cDir.mkdir();
        File[] filesArray = new File(context.getFilesDir() + "/collection/").listFiles();
        if(filesArray != null) {
            for (File file : filesArray) {
                // Files that fail to load come back as null and are skipped, so one bad file does
                // not hide the others.
                CollectionObject collectionObject = SerializationTools.loadCollectionObject(context, file);
                if(collectionObject!=null) adapter.addCollection(collectionObject);
            }
        }
        // With zero rows there is nothing to choose, so the listener receives null to signal that
        // no collection exists.
        if(adapter.getItemCount()==0){
            mListener.OnBottomSheetItemClick(null);
            dismiss();
        }
        return v;
    }

    public interface BottomSheetListener {
        void OnBottomSheetItemClick(CollectionObject collectionObject);
    }
}
