/*
 * Shows two custom-layout dialogs for a collection: one to rename it and one to confirm deleting
 * the item at a list position. Both inflate a layout, wire its buttons, make the window background
 * transparent and show it. The user's choice comes back through OnDialogSubmit, which the hosting
 * Context must implement because the constructor casts it. Neither method returns a result:
 * callbacks fire later on button taps, and Cancel, No, Back or an outside tap produce no callback.
 */
package rk.android.app.shortcutmaker.helper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;

public class CollectionDialog {
    OnDialogSubmit submit;
    Context context;
    LayoutInflater layoutInflater;

    public CollectionDialog(Context context, LayoutInflater layoutInflater) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        // The cast happens at construction, so a Context that does not implement OnDialogSubmit
        // fails here with ClassCastException, before any dialog is shown.
        submit = (OnDialogSubmit) context;
    }

    /**
     * Reuses the shortcut-name layout, with its empty-name checkbox hidden so only plain text
     * entry remains.
     */
    public void editName(String previousName) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = layoutInflater.inflate(R.layout.dialog_shortcut_name, null);
        dialog.setView(dialogView);

        TextView alertTitle = dialogView.findViewById(R.id.alertTitle);
        MaterialButton setName = dialogView.findViewById(R.id.button_done);
        MaterialButton cancel = dialogView.findViewById(R.id.button_cancel);
        TextInputEditText nameEditText = dialogView.findViewById(R.id.name_edit_text);
        CheckBox emptyCheckbox = dialogView.findViewById(R.id.checkbox_empty);

        emptyCheckbox.setVisibility(View.GONE);

        alertTitle.setText(context.getString(R.string.collection_label_title));
        nameEditText.setText(previousName);

        cancel.setOnClickListener(v -> dialog.dismiss());

        // Only non-empty text reaches OnNameDialogSubmit, and an empty field just closes the
        // dialog. The check is an exact match on "", so whitespace-only input such as " " is still
        // submitted.
        setName.setOnClickListener(v -> {
            if (nameEditText.getText() != null) {
                if (!nameEditText.getText().toString().equals("")) {
                    submit.OnNameDialogSubmit(nameEditText.getText().toString());
                }
            }
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own shape be the visible
            // dialog surface instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

    }

    /**
     * Implemented by the host. OnNameDialogSubmit receives the new name, and deleteConfirmation
     * receives back the position given to this class's deleteConfirmation once the user taps Yes.
     */
    public interface OnDialogSubmit {
        void OnNameDialogSubmit(String name);

        void deleteConfirmation(int position);
    }

    /**
     * position is not checked here; it is only captured and handed back unchanged, so the caller
     * owns its meaning and validity.
     */
    public void deleteConfirmation(int position) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = layoutInflater.inflate(R.layout.dialog_confirm, null);
        dialog.setView(dialogView);

        MaterialButton btYes = dialogView.findViewById(R.id.button_Yes);
        MaterialButton btNo = dialogView.findViewById(R.id.button_no);
        TextView alertTitle = dialogView.findViewById(R.id.alertTitle);
        TextView alertInfo = dialogView.findViewById(R.id.alertInfo);

        alertTitle.setText(context.getResources().getString(R.string.collection_delete_title));
        alertInfo.setText(context.getResources().getString(R.string.collection_delete_info));

        btNo.setOnClickListener(v -> dialog.dismiss());

        btYes.setOnClickListener(v -> {
            submit.deleteConfirmation(position);
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }
}
