/*
 * Bottom sheet that lists the activities able to handle an intent and reports the one the user
 * taps. Both constructors reduce their input to an intent URI string, either taken from a shortcut
 * or built from a bare action. onCreateView lists the result of Intents.getActivities for that
 * URI. A tap passes the chosen ResolveInfo to the listener and dismisses the sheet.
 */
package rk.android.app.shortcutmaker.activities.shortcut.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.adapters.ResolveInfoAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;

public class IntentOpenSheetDialog extends BottomSheetDialogFragment {

    BottomSheetListener listener;
    Context context;
    /**
     * Intent in URI string form; it is passed unchanged to Intents.getActivities when the view is
     * built.
     */
    String uri;

    public IntentOpenSheetDialog(Context context, ShortcutObj shortcut, BottomSheetListener listener) {
        this.uri = shortcut.URI;
        this.context = context;
        this.listener = listener;
    }

    public IntentOpenSheetDialog(Context context, String action, BottomSheetListener listener) {
        // toUri(0) gives a string such as "#Intent;action=android.intent.action.VIEW;end" for an
        // intent that carries only an action.
        uri = new Intent(action).toUri(0);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_list, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.list);
        ((TextView) v.findViewById(R.id.text_select)).setText(getResources().getString(R.string.shortcut_open_title));

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The package manager comes from the constructor's context, while the adapter receives the
        // fragment's own getContext().
        PackageManager packageManager = context.getPackageManager();
        ResolveInfoAdapter resolveInfoAdapter = new ResolveInfoAdapter(getContext(), packageManager);
        // The listener is called without a null check, so both constructors must receive a
        // non-null listener.
        resolveInfoAdapter.setListener((v2, position) -> {
            listener.OnBottomSheetItemClick(resolveInfoAdapter.getItem(position));
            dismiss();
        });
        recyclerView.setAdapter(resolveInfoAdapter);

        // The list is rebuilt each time the view is created, so a recreated sheet shows a fresh
        // query result.
        resolveInfoAdapter.clearList();
        resolveInfoAdapter.setList(Intents.getActivities(context, uri));

        return v;
    }

    /**
     * Callback through which the host receives the activity the user chose.
     */
    public interface BottomSheetListener {
        void OnBottomSheetItemClick(ResolveInfo resolveInfo);
    }
}
