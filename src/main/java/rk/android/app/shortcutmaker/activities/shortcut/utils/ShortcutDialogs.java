/*
 * Shows two input dialogs built on the same dialog_shortcut_name layout. One edits a shortcut
 * label and offers an empty-label option; the other enters icon text. Each reports through
 * OnDialog.onSubmit only when Done is pressed with usable input; Cancel, or dismissing outside,
 * reports nothing. The window background is made transparent so the layout's own background shows.
 */
package rk.android.app.shortcutmaker.activities.shortcut.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;

public class ShortcutDialogs {

    /**
     * An empty label is encoded as a single non-breaking space. When name holds exactly that, the
     * box starts ticked and the field shows backupName, disabled, so unticking brings back the
     * earlier text. name must not be null.
     */
    public static void shortcutName(Context activityContext, LayoutInflater inflater, String name, String backupName, OnDialog onDialog) {
        View alertLayout = inflater.inflate(R.layout.dialog_shortcut_name, null);
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(activityContext)
                .setView(alertLayout)
                .setCancelable(true)
                .show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MaterialButton done = alertLayout.findViewById(R.id.button_done);
        MaterialButton cancel = alertLayout.findViewById(R.id.button_cancel);
        TextInputEditText name_edit_text = alertLayout.findViewById(R.id.name_edit_text);

        CheckBox empty_checkbox = alertLayout.findViewById(R.id.checkbox_empty);
        if (name.equals("\u00A0")) {
            empty_checkbox.setChecked(true);
            name_edit_text.setEnabled(false);
            name_edit_text.setText(backupName);
        } else {
            empty_checkbox.setChecked(false);
            name_edit_text.setEnabled(true);
            name_edit_text.setText(name);
        }

        // The field stays disabled for as long as the box is ticked, so its text is kept but
        // ignored.
        empty_checkbox.setOnCheckedChangeListener((compoundButton, isChecked) -> name_edit_text.setEnabled(!isChecked));
        cancel.setOnClickListener(view1 -> alertDialog.dismiss());

        // With the box ticked, the non-breaking space is submitted whatever the field holds.
        // Otherwise the text is submitted only if it is non-empty; empty text just closes the
        // dialog.
        done.setOnClickListener(view12 -> {

            if (name_edit_text.getText() != null) {
                if (empty_checkbox.isChecked()) {
                    onDialog.onSubmit("\u00A0");
                } else if (!name_edit_text.getText().toString().equals("")) {
                    onDialog.onSubmit(name_edit_text.getText().toString());
                }
            }
            alertDialog.dismiss();
        });
    }

    /**
     * Reuses the name layout, hides the empty-label box and sets the collection label title. Empty
     * input closes the dialog without a callback.
     */
    public static void textIcon(Context activityContext, LayoutInflater inflater, String iconText, OnDialog onDialog) {
        View alertLayout = inflater.inflate(R.layout.dialog_shortcut_name, null);
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(activityContext).setView(alertLayout).setCancelable(true).show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = alertLayout.findViewById(R.id.title);
        MaterialButton done = alertLayout.findViewById(R.id.button_done);
        MaterialButton cancel = alertLayout.findViewById(R.id.button_cancel);
        TextInputEditText name_edit_text = alertLayout.findViewById(R.id.name_edit_text);
        CheckBox empty_checkbox = alertLayout.findViewById(R.id.checkbox_empty);

        empty_checkbox.setVisibility(View.GONE);
        title.setText(activityContext.getString(R.string.collection_label_title));
        name_edit_text.setText(iconText);

        cancel.setOnClickListener(view1 -> alertDialog.dismiss());

        done.setOnClickListener(view12 -> {
            if (name_edit_text.getText() != null) {
                if (!name_edit_text.getText().toString().equals("")) {
                    onDialog.onSubmit(name_edit_text.getText().toString());
                }
            }
            alertDialog.dismiss();
        });
    }

    /**
     * Receives the entered text, or a single non-breaking space when shortcutName's empty option
     * was chosen.
     */
    public interface OnDialog {
        void onSubmit(String result);
    }
}
