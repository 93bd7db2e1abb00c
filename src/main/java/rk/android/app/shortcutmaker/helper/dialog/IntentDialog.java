/*
 * Provides the dialogs used to edit an intent's fields: a single text attribute, a key/value
 * extra, and a multi-select list of flags. Each method builds its dialog around an
 * IntentExtraObject, whose name serves as title or key and whose desc holds the current value.
 * Results go back through OnDialogSubmit together with the caller's position. The constructor
 * obtains that callback by casting the context, so the context must implement the interface. The
 * intent_none string stands for an empty value in both directions.
 */
package rk.android.app.shortcutmaker.helper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.IntentExtraObject;

public class IntentDialog {
    OnDialogSubmit submit;
    Context context;
    LayoutInflater layoutInflater;
    public interface OnDialogSubmit{
        void OnAttributeSubmit(String value, int pos);
        void OnExtraAdd(IntentExtraObject object);
        void OnExtraUpdate(int pos);
        void OnExtraRemove(int pos);
        void OnFlagUpdates(StringBuilder value, int position);
    }
    public IntentDialog(Context context, LayoutInflater layoutInflater){
        this.context = context;
        this.layoutInflater = layoutInflater;
        submit = (OnDialogSubmit) context;
    }
    public void intentInfoEdit(IntentExtraObject object, int position){
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = layoutInflater.inflate(R.layout.dialog_intent_info, null);
        dialog.setView(view);
        TextView title_Head = view.findViewById(R.id.text_title);
        MaterialButton buttonDone = view.findViewById(R.id.button_done);
        MaterialButton buttonCancel = view.findViewById(R.id.button_cancel);
        TextInputEditText editText = view.findViewById(R.id.edit_text);
        title_Head.setText(object.name);
        // A desc equal to intent_none is shown as a blank field rather than as that text.
        if (!object.desc.equals(context.getString(R.string.intent_none))){
            editText.setText(object.desc);
        }
        buttonCancel.setOnClickListener(v -> dialog.dismiss());
        buttonDone.setOnClickListener(v -> {
            // An empty field is reported as intent_none, not as an empty string, so a cleared
            // attribute returns to the placeholder value.
            if (editText.getText() != null) {
                if (!editText.getText().toString().equals("")){
                    submit.OnAttributeSubmit(editText.getText().toString(), position);
                }else {
                    submit.OnAttributeSubmit(context.getString(R.string.intent_none), position);
                }
            }
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * size is the number of rows in the caller's list and the last position is the add-new row:
     * with size 3, positions 0 and 1 edit an existing extra and position 2 creates one.
     */
    public void intentExtrasEdit(IntentExtraObject object, int position, int size){
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = layoutInflater.inflate(R.layout.dialog_intent_extras, null);
        dialog.setView(view);
        TextView textTitle = view.findViewById(R.id.text_title);
        EditText textKey = view.findViewById(R.id.edit_text_key);
        EditText textValue = view.findViewById(R.id.edit_text_value);
        MaterialButton buttonCancel = view.findViewById(R.id.button_cancel);
        MaterialButton buttonRemove = view.findViewById(R.id.button_remove);
        MaterialButton buttonDone = view.findViewById(R.id.button_done);
        textTitle.setText(context.getString(R.string.intent_extras));
        // Only existing extras are pre-filled and can be removed; the add row starts empty with
        // the remove button hidden.
        if (position < size - 1) {
            textKey.setText(object.name);
            textValue.setText(object.desc);
        }else{
            buttonRemove.setVisibility(View.GONE);
        }
        buttonCancel.setOnClickListener(v -> dialog.dismiss());
        buttonRemove.setOnClickListener(v -> {
            submit.OnExtraRemove(position);
            dialog.dismiss();
        });
        // The dialog stays open when key or value is empty, showing an error on the first empty
        // field; the key is checked first.
        buttonDone.setOnClickListener(v -> {
            if (textKey.getText() != null && textValue.getText() != null) {
                if (!textKey.getText().toString().equals("")) {
                    if (!textValue.getText().toString().equals("")) {
                        if (position < size - 1) {
                            // An existing extra is edited in place on the passed object, so
                            // OnExtraUpdate only needs the position.
                            object.name = (textKey.getText().toString());
                            object.desc = (textValue.getText().toString());
                            submit.OnExtraUpdate(position);
                        } else {
                            // A new extra gets a fixed extras icon and is handed over whole
                            // through OnExtraAdd.
                            IntentExtraObject extraObject = new IntentExtraObject();
                            extraObject.name = textKey.getText().toString();
                            extraObject.desc = textValue.getText().toString();
                            extraObject.icon = Icon.createWithResource(context, R.drawable.shortcut_intent_extras);
                            submit.OnExtraAdd(extraObject);
                        }
                        dialog.dismiss();
                    } else {
                        textValue.setError(context.getString(R.string.intent_extra_error));
                    }
                } else {
                    textKey.setError(context.getString(R.string.intent_extra_error));
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
    /**
     * list holds the values written to desc and flags the labels shown; they are matched by index,
     * and isChecked is sized from list.
     */
    public void showMultipleChoice(IntentExtraObject object, final int position, final String[] list,final String[] flags){
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context);
        alertDialog.setTitle(object.name);
        boolean[] isChecked = new boolean[list.length];
        for (int i = 0; i < list.length; i++){
            // An entry starts checked when desc contains its value as a substring.
            if (object.desc.contains(list[i])){
                isChecked[i] = true;
            }
        }
        // The listener keeps isChecked in step with the user's ticks; the array is read again when
        // done is pressed.
        alertDialog.setMultiChoiceItems(flags, isChecked, (dialog, which, isChecked1) -> isChecked[which] = isChecked1);
        alertDialog.setPositiveButton(context.getString(R.string.button_done), (dialog, which) -> {
            // Checked values are joined, each followed by a newline: checking the first and third
            // of A, B, C gives "A\nC\n", and nothing checked gives intent_none.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < isChecked.length; i++){
                if (isChecked[i]){
                    builder.append(list[i])
                            .append("\n");
                }
            }
            if (builder.toString().equals("")){
                builder.append(context.getString(R.string.intent_none));
            }
            submit.OnFlagUpdates(builder, position);
        });
        // Cancel passes a null listener, so the dialog just closes and desc stays unchanged.
        alertDialog.setNegativeButton(context.getString(R.string.button_cancel), null);
        androidx.appcompat.app.AlertDialog createDialog = alertDialog.create();
        createDialog.show();

    }

}
