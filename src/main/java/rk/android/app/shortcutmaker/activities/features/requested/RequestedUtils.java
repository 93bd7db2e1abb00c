/*
 * Turns a requested-shortcut entry into a ShortcutObj, and shows a one-field text dialog for
 * entries that need user input. shortcut() resolves the entry's intent URI through the
 * PackageManager to choose an app icon. inputDialog() takes its title and keyboard type from a
 * "type/title" string and passes non-empty text back through OnDialog. A caller can first collect
 * a value with the dialog, put it into the URI, and then build the shortcut.
 */
package rk.android.app.shortcutmaker.activities.features.requested;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import java.net.URISyntaxException;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.objects.RequestedObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;

public class RequestedUtils  {

    /**
     * Name and URI are copied unchanged. The icon is set only when the URI parses and at least one
     * activity resolves; it uses the first match's package and application icon with the default
     * icon pack from preferences. On a malformed URI or with no match, the shortcut keeps whatever
     * icon ShortcutObj starts with.
     */
    public static ShortcutObj shortcut(Context context, RequestedObject listObject) {
        PackageManager packageManager = context.getPackageManager();
        PreferenceManager preference = new PreferenceManager(context);
        ShortcutObj shortcut = new ShortcutObj();
        shortcut.name = listObject.name;
        try {
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(Intent.parseUri(listObject.uri, 0), 0);
            if (resolveInfos.size() > 0) {
                ResolveInfo resolveInfo = resolveInfos.get(0);
                shortcut.setIcon(Icons.appIcon(context, resolveInfo.activityInfo.applicationInfo.packageName, preference.getDefaultIconPack(), resolveInfo.activityInfo.applicationInfo.icon));
            }
        } catch (URISyntaxException ignored) {
            ignored.printStackTrace();
        }
        // Set after the try block so the URI is kept even when parsing failed.
        shortcut.URI = listObject.uri;
        return shortcut;
    }

    /**
     * Receives the entered text; it is called only for non-empty input.
     */
    public interface OnDialog {
        void onSubmit(String Value);
    }

    public static void inputDialog(Context context, LayoutInflater inflater, String extras, OnDialog onDialog) {
        View dialog = inflater.inflate(R.layout.dialog_shortcut_name, null);
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(context)
                .setView(dialog)
                .setCancelable(true)
                .show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // extras has the form "<input type>/<title>"
        String[] splitTag = extras.split("/");

        TextView title = dialog.findViewById(R.id.title);
        TextInputEditText edit_text = dialog.findViewById(R.id.name_edit_text);
        MaterialButton cancel = dialog.findViewById(R.id.button_cancel);
        MaterialButton done = dialog.findViewById(R.id.button_done);

        CheckBox checkBoxNull = dialog.findViewById(R.id.checkbox_empty);
        // The layout's empty-value checkbox has no role in this dialog, so it is hidden.
        checkBoxNull.setVisibility(View.GONE);

        title.setText(splitTag[1]);
        // Type values other than "string" and "number" keep the input type from the layout;
        // "number" gives a phone-number keyboard.
        switch (splitTag[0]) {
            case "string":
                edit_text.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "number":
                edit_text.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }

        cancel.setOnClickListener(v -> alertDialog.dismiss());
        // Blank input dismisses the dialog without calling onSubmit, the same as cancel.
        done.setOnClickListener(v -> {
            if (edit_text.getText() != null && !edit_text.getText().toString().equals("")) {
                onDialog.onSubmit(edit_text.getText().toString());
            }
            alertDialog.dismiss();
        });
    }
}
