/*
 * Asks the user for one value described by an encoded request string and returns it with a
 * position through OnDialogSubmit, which the host Context must implement. getString splits the
 * request on "/". The first part picks text or phone-keypad input, and the second part becomes the
 * dialog title. Non-empty input is handed back with the position the caller supplied, so the host
 * can tell which request was answered.
 */
package rk.android.app.shortcutmaker.helper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;

public class RequestedDialog {
    OnDialogSubmit submit;
    Context context;
    LayoutInflater layoutInflater;

    public RequestedDialog(Context context, LayoutInflater layoutInflater) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        // Casting at construction makes an unsuitable Context fail here with ClassCastException.
        submit = (OnDialogSubmit) context;
    }

    /**
     * data must hold at least two "/"-separated parts; "number/Age" gives the title "Age" with
     * phone-style input. With no "/", the array has one element and stringArray[1] throws
     * ArrayIndexOutOfBoundsException. Extra parts, as in "string/a/b", are ignored, so a title
     * containing "/" is cut short.
     */
    public void getString(String data, int position) {
        String[] stringArray = data.split("/");
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = layoutInflater.inflate(R.layout.dialog_shortcut_name, null);
        dialog.setView(dialogView);

        TextView alertTitle = dialogView.findViewById(R.id.alertTitle);
        MaterialButton setName = dialogView.findViewById(R.id.button_done);
        MaterialButton cancel = dialogView.findViewById(R.id.button_cancel);
        TextInputEditText nameEditText = dialogView.findViewById(R.id.name_edit_text);
        CheckBox emptyCheckbox = dialogView.findViewById(R.id.checkbox_empty);

        emptyCheckbox.setVisibility(View.GONE);
        alertTitle.setText(stringArray[1]);
        // Any type other than "string" or "number" leaves the layout's input type unchanged.
        switch (stringArray[0]) {
            case "string":
                nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "number":
                // TYPE_CLASS_PHONE brings up a phone keypad, which also offers characters such as
                // "+" and "*", not only digits.
                nameEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }

        cancel.setOnClickListener(v -> dialog.dismiss());

        // Empty text closes the dialog without a callback, and position is passed through exactly
        // as received.
        setName.setOnClickListener(v -> {
            if (nameEditText.getText() != null) {
                if (!nameEditText.getText().toString().equals("")) {
                    submit.onDialogSubmit(nameEditText.getText().toString(), position);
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
        void onDialogSubmit(String getString, int position);
    }

}
