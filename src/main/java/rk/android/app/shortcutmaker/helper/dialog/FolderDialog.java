/*
 * Drives three folder dialogs: naming a new directory, renaming a FileObject and confirming its
 * deletion. Each call inflates a fresh layout with the stored LayoutInflater, wires the buttons
 * and shows an AlertDialog. Results go back through OnDialogSubmit, which the constructor takes by
 * casting the context, so the context must implement it. The two name dialogs reuse the
 * shortcut-name layout, hide its checkbox and pass the text on only when it is non-empty. Every
 * dialog closes on outside touch and has a transparent window background.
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
import rk.android.app.shortcutmaker.activities.folderui.adapter.FileObject;

public class FolderDialog {
    OnDialogSubmit submit;
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Callbacks fired from the done or yes buttons; OnRename and OnDeleteConfirmation receive the
     * same FileObject that was passed in.
     */
    public interface OnDialogSubmit{
        void OnFolderCreate(String name);
        void OnRename(String name, FileObject object);
        void OnDeleteConfirmation(FileObject object);
    }
    public FolderDialog(Context context, LayoutInflater layoutInflater){
        this.context = context;
        this.layoutInflater = layoutInflater;
        submit = (OnDialogSubmit) context;
    }
    /**
     * newName only pre-fills the field; the name reported is whatever the user leaves in it.
     */
    public void createDirectory(String newName){
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = layoutInflater.inflate(R.layout.dialog_shortcut_name, null);
        dialog.setView(view);
        TextView title_Head = view.findViewById(R.id.alertTitle);
        MaterialButton buttonDone = view.findViewById(R.id.button_done);
        MaterialButton buttonCancel = view.findViewById(R.id.button_cancel);
        TextInputEditText textName = view.findViewById(R.id.name_edit_text);
        CheckBox checkBox = view.findViewById(R.id.checkbox_empty);
        // The checkbox belongs to the shared name layout and has no role here, so it is hidden.
        checkBox.setVisibility(View.GONE);
        title_Head.setText(context.getString(R.string.folder_create_new));
        textName.setText(newName);
        buttonCancel.setOnClickListener(v -> dialog.dismiss());
        // An empty or null field skips OnFolderCreate but still dismisses, so clearing the text
        // acts like cancel.
        buttonDone.setOnClickListener(v -> {
            if (textName.getText() != null && !textName.getText().toString().equals("")){
                submit.OnFolderCreate(textName.getText().toString());
            }
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
    /**
     * Pre-fills the field with object.name; the object itself is not changed here, only passed to
     * OnRename with the new text.
     */
    public void renameFile(FileObject object){
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = layoutInflater.inflate(R.layout.dialog_shortcut_name, null);
        dialog.setView(view);
        TextView title_Head = view.findViewById(R.id.alertTitle);
        MaterialButton buttonDone = view.findViewById(R.id.button_done);
        MaterialButton buttonCancel = view.findViewById(R.id.button_cancel);
        TextInputEditText textName = view.findViewById(R.id.name_edit_text);
        CheckBox checkBox = view.findViewById(R.id.checkbox_empty);
        checkBox.setVisibility(View.GONE);
        title_Head.setText(context.getString(R.string.folder_create_new));
        textName.setText(object.name);
        buttonCancel.setOnClickListener(v -> dialog.dismiss());
        buttonDone.setOnClickListener(v -> {
            // Same empty check as createDirectory: a blank name closes the dialog without calling
            // OnRename, and an unchanged name is still reported.
            if (textName.getText() != null && !textName.getText().toString().equals("")){
                submit.OnRename(textName.getText().toString(), object);
            }
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
    /**
     * Deletion itself is left to OnDeleteConfirmation; the no button only dismisses.
     */
    public void deleteConfirmation(FileObject object){
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = layoutInflater.inflate(R.layout.dialog_confirm, null);
        dialog.setView(view);
        MaterialButton buttonYes = view.findViewById(R.id.button_Yes);
        MaterialButton buttonNo = view.findViewById(R.id.button_no);
        TextView textTitle = view.findViewById(R.id.alertTitle);
        TextView textInfo = view.findViewById(R.id.alertInfo);
        textTitle.setText(context.getResources().getString(R.string.folder_delete_file_title));
        textInfo.setText(context.getResources().getString(R.string.folder_delete_file_info));
        buttonNo.setOnClickListener(v -> dialog.dismiss());
        buttonYes.setOnClickListener(v -> {
            submit.OnDeleteConfirmation(object);
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
