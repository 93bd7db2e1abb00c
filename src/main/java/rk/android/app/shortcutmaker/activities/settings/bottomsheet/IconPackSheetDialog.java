/*
 * Bottom sheet that lists installed icon packs between a built-in default entry and a store entry.
 * It reports the tapped entry as a string key through BottomSheetListener, then closes. The
 * context and package manager are captured in the constructor, and onCreateView rebuilds the list
 * each time the view is created.
 */
package rk.android.app.shortcutmaker.activities.settings.bottomsheet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconPackAdapter;
import rk.android.app.shortcutmaker.utils.icon.IconPackUtils;

public class IconPackSheetDialog extends BottomSheetDialogFragment {

    Context context;
    LinearLayoutManager linearLayoutManager;
    PackageManager packageManager;
    BottomSheetListener listener;

    public IconPackSheetDialog(Context context, BottomSheetListener listener) {
        this.context = context;
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        packageManager = context.getPackageManager();
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Adapter
        IconPackAdapter adapter = new IconPackAdapter(getContext(), ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_pack_system, context.getTheme()));
        adapter.setListener((v, position) -> {
            ResolveInfo info = adapter.get(position);
            // Rows without a ResolveInfo are the two added entries. Position 0 maps to
            // "icon.pack.default" and any other such row maps to "icon.pack.store", the keys
            // SettingActivity checks. For example, with two packs, position 0 gives the default
            // key, positions 1 and 2 give package names, and position 3 gives the store key.
            listener.onIconPackSelection(info != null ? info.activityInfo.packageName
                    : position == 0 ? "icon.pack.default" : "icon.pack.store");
            dismiss();
        });
        recyclerView.setAdapter(adapter);

        //Loading Icon Pack
        adapter.clearList();
        // Order matters here: packs are loaded first, then the default is inserted at index 0 and
        // the store is added last, which matches the position test in the click handler.
        adapter.setDataList(IconPackUtils.getIconPacks(packageManager));
        adapter.addDefault(0);
        adapter.addStore();

        return view;
    }

    public interface BottomSheetListener{
        void onIconPackSelection(String packageName);
    }
}
