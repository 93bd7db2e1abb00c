/*
 * Shows a bottom sheet listing the installed icon packs plus a trailing entry for getting more
 * packs, and hands the chosen one back to the host. onAttach takes the host context as the
 * listener and creates the layout manager and package manager that onCreateView later uses.
 * onCreateView inflates the list, wires the adapter to listObjects, fills that list from
 * IconPackHelper, appends the extra row and then refreshes the adapter. A tap turns the row into
 * an intent for IconPackActivity, passes it to the host through BottomSheetListener and closes the
 * sheet.
 */
package rk.android.app.shortcutmaker.activities.icon.pack;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.helper.icon.IconPackHelper;
import rk.android.app.shortcutmaker.objects.BottomSheetObject;
import rk.android.app.shortcutmaker.objects.adapters.BottomSheetAdapter;

public class IconPackSheetDialog extends BottomSheetDialogFragment {

    /**
     * Package name given to the trailing "download" row; the click handler passes it on like a
     * real package name, so whoever handles the intent has to recognise it.
     */
    public static final String GET_ICON_PACK = "get_icon_pack";

    /**
     * Stays null when the host does not implement BottomSheetListener, because the failed cast is
     * caught in onAttach.
     */
    private BottomSheetListener mListener;
    /**
     * Shared by the adapter and the click handler, so an adapter position is also an index into
     * this list.
     */
    private ArrayList<BottomSheetObject> listObjects = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager = null;
    private PackageManager packageManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try
        {
            // The cast runs first, so if it throws, the layout manager and package manager are
            // never created and stay null.
            mListener = (BottomSheetListener) context;
            linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            packageManager = context.getPackageManager();
        }catch (ClassCastException e){
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.bottom_sheet_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        TextView textSelect = view.findViewById(R.id.text_select);
        textSelect.setText(getResources().getString(R.string.icon_pack_select));
        recyclerView.setLayoutManager(linearLayoutManager);
        // The row is not opened here: its name and package go into an intent that the host
        // receives and acts on.
        BottomSheetAdapter listAdapter = new BottomSheetAdapter(R.layout.list_item, listObjects, new BottomSheetAdapter.CustomItemClickListener() {
            public void onItemClick(View v, int position) {
               BottomSheetObject bottomSheetObject = listObjects.get(position);
               Intent intent = new Intent(getContext(),IconPackActivity.class);
               intent.putExtra("icon_pack_name",bottomSheetObject.name);
               intent.putExtra("icon_pack_package",bottomSheetObject.packageName);
               mListener.OnBottomSheetItemClick(intent);
               dismiss();
            }
        });
        recyclerView.setAdapter(listAdapter);
        // Results come back in a HashMap, whose iteration order is not defined, so the order of
        // the pack rows is not fixed.
        HashMap<String, IconPackHelper.IconPack> iconPacks = new IconPackHelper().getAvailableIconPacks(true, getContext());
        for(String iconPackID : iconPacks.keySet()) {
            // Packs are listed only when onAttach obtained a package manager; otherwise just the
            // download row appears.
            if (packageManager != null) {
                IconPackHelper.IconPack iconPack = iconPacks.get(iconPackID);
                if (iconPack != null) {
                    BottomSheetObject bottomSheetObject = new BottomSheetObject();
                    bottomSheetObject.name = iconPack.name;
                    bottomSheetObject.packageName = iconPack.packageName;
                    bottomSheetObject.icon = iconPack.icon;
                    listObjects.add(bottomSheetObject);
                }
            }
        }
        // Added after the loop, so the download row is always the last entry whenever a context is
        // available.
        if(getContext() != null) {
            BottomSheetObject bottomSheetObject = new BottomSheetObject();
            bottomSheetObject.name = getString(R.string.icon_select_download);
            bottomSheetObject.packageName = GET_ICON_PACK;
            bottomSheetObject.icon = ResourcesCompat.getDrawable(getContext().getResources(),R.drawable.feature_extension,getContext().getTheme());
            listObjects.add(bottomSheetObject);
        }
        // Rows were added after the adapter was attached, so it has to be told to rebind before
        // they show.
        listAdapter.notifyDataSetChanged();
        return view;
    }

    /**
     * The host activity implements this to receive the intent for the chosen pack.
     */
    public interface BottomSheetListener {
        void OnBottomSheetItemClick(Intent intent);
    }
}
