package rk.android.app.shortcutmaker.helper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;

public class ShortcutDialog {

    Context context;
    LayoutInflater layoutInflater;
    ShortcutDialog.OnDialogSubmit submit;

    public ShortcutDialog(Context context, LayoutInflater layoutInflater) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        submit = (OnDialogSubmit) context;
    }

    /**
     * previousName must be non-null, since equals is called on it. forFallback is shown greyed out
     * only when previousName is the hidden marker. If the user then unchecks the box, that
     * fallback text becomes editable and is submitted like any typed name.
     */
    public void ShowShortcutNameDialog(String previousName, String forFallback) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = layoutInflater.inflate(R.layout.dialog_shortcut_name, null);
        dialog.setView(dialogView);

        MaterialButton setName = dialogView.findViewById(R.id.button_done);
        MaterialButton cancel = dialogView.findViewById(R.id.button_cancel);
        TextInputEditText nameEditText = dialogView.findViewById(R.id.name_edit_text);

        CheckBox emptyCheckbox = dialogView.findViewById(R.id.checkbox_empty);

        if (previousName.equals("\u00A0")) {
            emptyCheckbox.setChecked(true);
            nameEditText.setEnabled(false);
            nameEditText.setText(forFallback);
        } else {
            emptyCheckbox.setChecked(false);
            nameEditText.setEnabled(true);
            nameEditText.setText(previousName);

        }

        // Keeps the field disabled exactly while the box is checked, matching the initial state
        // set above.
        emptyCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> nameEditText.setEnabled(!isChecked));

        cancel.setOnClickListener(v -> dialog.dismiss());

        // With the box unchecked, the text is submitted only if non-empty. Clearing the field and
        // tapping done therefore leaves the name unchanged and just closes the dialog.
        setName.setOnClickListener(v -> {
            if (nameEditText.getText() != null) {
                if (emptyCheckbox.isChecked()) { //disabling the name
                    submit.OnNameDialogSubmit("\u00A0");
                } else {
                    if (!nameEditText.getText().toString().equals("")) {
                        submit.OnNameDialogSubmit(nameEditText.getText().toString());
                    }
                }
            }
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }


    public interface OnDialogSubmit {
        void OnNameDialogSubmit(String getString);
    }
}
