/*
 * Shows a bottom sheet that lists activities and reports which one the user picks. The constructor
 * stores the caller's list, the preselected entry and the sheet type, and onCreateView builds an
 * AppSheetAdapter from them. The adapter's tap and reset callbacks go to
 * BottomSheetListener.onSelection and then dismiss the sheet. For "sheet.icon.pack", a default row
 * is added before the list and a store row after it. onLoaded hands the finished adapter back to
 * the caller.
 */
package rk.android.app.shortcutmaker.activities.shortcut.bottomsheet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.adapter.AppSheetAdapter;
import rk.android.app.shortcutmaker.utils.intent.LaunchUtils;

public class AppSheetDialog extends BottomSheetDialogFragment {

    Context context;
    LinearLayoutManager linearLayoutManager;
    BottomSheetListener listener;
    PackageManager packageManager;
    List<ResolveInfo> resolveInfoList;
    String title, sheetType;
    AppSheetAdapter adapter;
    ResolveInfo resolveInfo;
    int playStoreMessage;

    /**
     * Leaves every field unset, including listener, so onCreateView dismisses the sheet instead of
     * building a list.
     */
    public AppSheetDialog() {
    }

    public AppSheetDialog(Context context, BottomSheetListener listener, String title, List<ResolveInfo> resolveInfoList, ResolveInfo resolveInfo, String sheetType) {
        this.context = context;
        this.linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        this.packageManager = context.getPackageManager();
        this.listener = listener;
        this.title = title;
        this.resolveInfoList = resolveInfoList;
        this.resolveInfo = resolveInfo;
        this.sheetType = sheetType;
    }

    /**
     * Has no effect until onCreateView has created the adapter. Only row 0 is redrawn, because
     * only the default row at index 0 compares its radio state with iconPackage.
     */
    public void setIconPack(String iconPackage) {
        if (adapter != null) {
            adapter.iconPackage = iconPackage;
            adapter.notifyItemChanged(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._bottom_sheet_list, container, false);
        // Without a listener, no selection could be reported, so the sheet closes at once and
        // returns the bare layout.
        if (listener == null) {
            dismiss();
            return view;
        }

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new AppSheetAdapter(context, title, resolveInfo);
        adapter.setListener(new AppSheetAdapter.CustomItemClickListener() {
            @Override
            public void onTap(View view, int position) {
                // A real entry is reported as chosen. In the icon-pack sheet, the null at index 0
                // is the default row and reports null. Any other null is the store row, which
                // searches the Play Store for title. For example, with three icon packs, a tap on
                // index 4 opens the search.
                if (adapter.get(position) != null) {
                    listener.onSelection(adapter.get(position));
                } else if (position == 0 && sheetType.equals("sheet.icon.pack")) {
                    listener.onSelection(null);
                } else {
                    LaunchUtils.searchOnPlayStore(context, title);
                }
                dismiss();
            }

            @Override
            public void onReset() {
                listener.onSelection(null);
                dismiss();
            }
        });
        adapter.setDataList(resolveInfoList);

        // Any other sheet type keeps the adapter's default store message and gets no extra rows.
        // addDefault runs first, so the default row lands at index 0 and the store row is appended
        // after all entries.
        switch (sheetType) {
            case "sheet.open.with":
                adapter.playStoreMessage = R.string.error_no_app;
                break;
            case "sheet.icon.pack":
                adapter.playStoreMessage = R.string.icon_pack_store;
                adapter.addDefault();
                adapter.addStore();
                break;
        }

        recyclerView.setAdapter(adapter);
        // Called only after the adapter has its data, extra rows and RecyclerView, so the caller
        // receives it fully built.
        listener.onLoaded(adapter);
        return view;
    }

    public interface BottomSheetListener {
        void onSelection(ResolveInfo resolveInfo);

        void onLoaded(AppSheetAdapter adapter);
    }
}
