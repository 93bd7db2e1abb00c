/*
 * Prompts for a single line of text for an icon, prefilled with the current value, and passes
 * non-empty input to a listener. It reuses the shortcut-name layout with the empty-name checkbox
 * hidden and a title taken from resources. The listener must be registered through setListener
 * before the user taps the done button.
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

public class IconDialog {
    /**
     * Null until setListener is called; unlike CollectionDialog, this class does not take its
     * listener from the Context.
     */
    OnDialogSubmit listener;
    Context context;
    LayoutInflater layoutInflater;

    public IconDialog(Context context, LayoutInflater layoutInflater) {
        this.context = context;
        this.layoutInflater = layoutInflater;
    }

    public void editText(String previousValue) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = layoutInflater.inflate(R.layout.dialog_shortcut_name, null);
        dialog.setView(dialogView);

        TextView alertTitle = dialogView.findViewById(R.id.alertTitle);
        MaterialButton setName = dialogView.findViewById(R.id.button_done);
        MaterialButton cancel = dialogView.findViewById(R.id.button_cancel);
        TextInputEditText nameEditText = dialogView.findViewById(R.id.name_edit_text);
        CheckBox emptyCheckbox = dialogView.findViewById(R.id.checkbox_empty);

        emptyCheckbox.setVisibility(View.GONE);

        alertTitle.setText(context.getString(R.string.icon_text_title));
        nameEditText.setText(previousValue);

        cancel.setOnClickListener(v -> dialog.dismiss());

        // The exact comparison with "" means an empty field only dismisses, while whitespace-only
        // text is submitted; for example, "  " reaches OnNameDialogSubmit.
        setName.setOnClickListener(v -> {
            if (nameEditText.getText() != null) {
                if (!nameEditText.getText().toString().equals("")) {
                    listener.OnNameDialogSubmit(nameEditText.getText().toString());
                }
            }
            dialog.dismiss();
        });

        // Outside taps dismiss the dialog with no callback, the same as Cancel.
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

    }

    public interface OnDialogSubmit {
        void OnNameDialogSubmit(String name);

    }

    public void setListener(IconDialog.OnDialogSubmit listener) {
        this.listener = listener;
    }

}
