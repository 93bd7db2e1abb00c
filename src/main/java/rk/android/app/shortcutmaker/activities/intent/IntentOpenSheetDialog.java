/*
 * Shows a bottom sheet that lists the activities able to open a saved shortcut's target, and hands
 * the one the user taps back to the host. onAttach captures the context, the host listener, a
 * vertical layout manager and the package manager. onCreateView then parses the shortcut's URI
 * into an intent, queries the matching activities, sorts them and fills a ResolveInfoAdapter. A
 * tap calls the host's OnBottomSheetItemClick and dismisses the sheet.
 */
package rk.android.app.shortcutmaker.activities.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import java.net.URISyntaxException;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.helper.intent.PackageHelper;
import rk.android.app.shortcutmaker.helper.intent.SpecialIntentHelper;
import rk.android.app.shortcutmaker.objects.adapters.ResolveInfoAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class IntentOpenSheetDialog extends BottomSheetDialogFragment {
    ShortcutObj shortcutObj;
    /**
     * The host is cast to this type in onAttach, so it must implement BottomSheetListener to
     * receive the picked activity.
     */
    BottomSheetListener mListener;
    Intent intent;
    Context context;
    LinearLayoutManager layoutManager = null;
    PackageManager packageManager;

    public interface BottomSheetListener {
        void OnBottomSheetItemClick(ResolveInfo resolveInfo);
    }

    public IntentOpenSheetDialog() {
    }

    public IntentOpenSheetDialog(ShortcutObj s) {
        shortcutObj = s;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            this.context = context;
            mListener = (BottomSheetListener) context;
            layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            packageManager = context.getPackageManager();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.bottom_sheet_list, container, false);
        // Only the one-argument constructor sets shortcutObj. A sheet built through the empty
        // constructor has nothing to list, so it closes at once and still returns the inflated
        // view.
        if (shortcutObj == null) {
            dismiss();
            return view;
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        ((TextView) view.findViewById(R.id.text_select)).setText(getResources().getString(R.string.shortcut_open_title));
        recyclerView.setLayoutManager(layoutManager);
        final ResolveInfoAdapter rvAdapter = new ResolveInfoAdapter(getContext(), packageManager);
        rvAdapter.setListener((view1, position) -> {
            mListener.OnBottomSheetItemClick(rvAdapter.getItem(position));
            dismiss();
        });
        recyclerView.setAdapter(rvAdapter);


        try {
            intent = Intent.parseUri(shortcutObj.URI, 0);
            // Clearing the component and package widens the query from the one app the URI names
            // to every app that accepts the same action, data and type.
            intent.setComponent(null);
            intent.setPackage(null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (intent != null) {
            rvAdapter.clearList();
            List<ResolveInfo> resolveInfoIntentURL = packageManager.queryIntentActivities(intent, 0);
            // Folder intents get one extra choice: when the named file-manager package is
            // installed, the helper's entry is appended, but only if the helper returns one.
            if (intent.getType() != null && intent.getType().equals("resource/folder") && PackageHelper.isPackageInstalled(context, "com.sec.android.app.myfiles")) {
                ResolveInfo r = SpecialIntentHelper.getSamsungFiles(context);
                if (r != null) {
                    resolveInfoIntentURL.add(r);
                }
            }
            // Each activity's label is loaded through the package manager, so the list reads
            // alphabetically by the names the user sees.
            resolveInfoIntentURL.sort(new ResolveInfo.DisplayNameComparator(packageManager));
            rvAdapter.setList(resolveInfoIntentURL);
        }
        // If parsing failed, setList is skipped and the adapter is refreshed with whatever it
        // already held.
        rvAdapter.notifyDataSetChanged();
        return view;
    }
}
