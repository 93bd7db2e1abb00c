/*
 * Shows two informational dialogs that share one info layout. One explains removing a watermark
 * and has a button that asks the host to play a demo. The other explains an unsupported feature
 * and has a button that opens an app store details page. Titles, texts and button labels are
 * filled from string resources when each dialog is shown. Only removeWatermark needs the host
 * Context to implement OnDialogSubmit; notSupported works with any Context that can start an
 * activity.
 */
package rk.android.app.shortcutmaker.helper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import rk.android.app.shortcutmaker.R;

public class HelpDialog {

    Context context;
    LayoutInflater layoutInflater;
    HelpDialog.OnDialogSubmit submit;

    public HelpDialog(Context context, LayoutInflater layoutInflater) {
        this.context = context;
        this.layoutInflater = layoutInflater;
    }

    public void removeWatermark() {
        // The cast runs on each call rather than in the constructor, so a Context not implementing
        // OnDialogSubmit fails with ClassCastException only when this method runs.
        submit = (OnDialogSubmit) context;
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = layoutInflater.inflate(R.layout.dialog_info, null);
        dialog.setView(dialogView);

        TextView alertTitle = dialogView.findViewById(R.id.alertTitle);
        TextView alertInfo = dialogView.findViewById(R.id.alertInfo);
        MaterialButton btYes = dialogView.findViewById(R.id.button_Yes);
        MaterialButton btNo = dialogView.findViewById(R.id.button_no);

        alertTitle.setText(context.getString(R.string.dialog_watermark_title));
        alertInfo.setText(context.getString(R.string.dialog_watermark_text));
        btYes.setText(context.getString(R.string.help_watch_demo));
        btYes.setIconResource(R.drawable.button_demo_play);
        btNo.setText(context.getString(R.string.button_got_it));


        btNo.setOnClickListener(v -> dialog.dismiss());

        // Yes calls the host but does not dismiss, so the dialog stays open while OnSubmit runs;
        // only No, Back or an outside tap close it.
        btYes.setOnClickListener(v -> submit.OnSubmit());

        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

    }

    /**
     * Implemented by the host to react to the watermark dialog's Yes button.
     */
    public interface OnDialogSubmit {
        void OnSubmit();
    }

    /**
     * Uses the same layout as removeWatermark with its own texts, and the Yes button keeps
     * whatever icon the layout defines.
     */
    public void notSupported() {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = layoutInflater.inflate(R.layout.dialog_info, null);
        dialog.setView(dialogView);

        TextView alertTitle = dialogView.findViewById(R.id.alertTitle);
        TextView alertInfo = dialogView.findViewById(R.id.alertInfo);
        MaterialButton btYes = dialogView.findViewById(R.id.button_Yes);
        MaterialButton btNo = dialogView.findViewById(R.id.button_no);

        alertTitle.setText(context.getResources().getString(R.string.dialog_fix_title));
        alertInfo.setText(context.getResources().getString(R.string.dialog_fix_text));
        btYes.setText(context.getResources().getString(R.string.button_nova));
        btNo.setText(context.getResources().getString(R.string.button_got_it));

        btNo.setOnClickListener(v -> dialog.dismiss());

        btYes.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.teslacoilsw.launcher"));
            context.startActivity(intent);
        });

        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

    }
}
