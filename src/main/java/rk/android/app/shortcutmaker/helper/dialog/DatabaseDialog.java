/*
 * Shows two yes/no confirmation dialogs built from the same confirm layout, one for clearing and
 * one for removing an item at a position. The constructor casts the context to OnDialogSubmit, so
 * the context must implement that interface. The yes button reports back through it and then
 * dismisses, while no only dismisses. Both dialogs can be cancelled by tapping outside and get a
 * transparent window background so the layout's own background shows.
 */
package rk.android.app.shortcutmaker.helper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import rk.android.app.shortcutmaker.R;

public class DatabaseDialog {
    OnDialogSubmit submit;
    Context context;
    /**
     * Callbacks the host context implements: OnSubmit for the clear confirmation, OnLongSubmit
     * with the position passed to confirmationLongPress.
     */
    public interface OnDialogSubmit{
        void OnSubmit();
        void OnLongSubmit(int position);
    }
    public DatabaseDialog(Context context){
        this.context = context;
        // Throws ClassCastException if the context does not implement OnDialogSubmit.
        submit = (OnDialogSubmit) context;
    }
    public void confirmationPress(LayoutInflater layoutInflater){
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = layoutInflater.inflate(R.layout.dialog_confirm, null);
        dialog.setView(view);
        MaterialButton buttonYes = view.findViewById(R.id.button_Yes);
        MaterialButton buttonNo = view.findViewById(R.id.button_no);
        TextView textTitle = view.findViewById(R.id.alertTitle);
        TextView textInfo = view.findViewById(R.id.alertInfo);
        textTitle.setText(context.getResources().getString(R.string.dialog_clear_title));
        textInfo.setText(context.getResources().getString(R.string.dialog_clear_desc));
        buttonNo.setOnClickListener(v -> dialog.dismiss());
        buttonYes.setOnClickListener(v -> {
            submit.OnSubmit();
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
    /**
     * The pos argument is captured by the yes listener and returned unchanged through
     * OnLongSubmit, so the caller decides what it indexes.
     */
    public void confirmationLongPress(int pos, LayoutInflater layoutInflater){
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = layoutInflater.inflate(R.layout.dialog_confirm, null);
        dialog.setView(view);
        MaterialButton buttonYes = view.findViewById(R.id.button_Yes);
        MaterialButton buttonNo = view.findViewById(R.id.button_no);
        TextView textTitle = view.findViewById(R.id.alertTitle);
        TextView textInfo = view.findViewById(R.id.alertInfo);
        textTitle.setText(context.getResources().getString(R.string.dialog_rem_title));
        textInfo.setText(context.getResources().getString(R.string.dialog_rem_desc));
        buttonNo.setOnClickListener(v -> dialog.dismiss());
        buttonYes.setOnClickListener(v -> {
            submit.OnLongSubmit(pos);
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
