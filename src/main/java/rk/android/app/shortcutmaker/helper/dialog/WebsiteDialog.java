/*
 * Shows a dialog that asks for a name and a link, with the link field pre-filled, and turns a
 * valid entry into a website shortcut. On Done it builds a ShortcutObj that views the link with
 * the app's bundled link icon. It then wraps that object in an Intent for ShortcutPreviewActivity
 * and hands the Intent to the calling context through OnDialogSubmit. The context therefore has
 * two jobs: it hosts the dialog and it receives the result.
 */
package rk.android.app.shortcutmaker.helper.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutPreviewActivity;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class WebsiteDialog {

    /**
     * This callback is implemented by the caller and receives the ready-to-start preview Intent;
     * the dialog does not start it itself.
     */
    public interface OnClickListener {
        void OnDialogSubmit(Intent shortcut);
    }

    private OnClickListener mListener;

    public void getWebShortcut(Context context, String link) {
        // This is an unchecked cast, so a context that does not implement OnClickListener fails
        // here with ClassCastException before any dialog appears.
        mListener = (OnClickListener) context;

        final AlertDialog dialog = new AlertDialog.Builder(context).create();

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent because the AlertDialog supplies its own container
        // through setView.
        final View dialogView = inflater.inflate(R.layout.dialog_link, null);
        dialog.setView(dialogView);

        MaterialButton button_done = dialogView.findViewById(R.id.button_done);
        MaterialButton button_cancel = dialogView.findViewById(R.id.button_cancel);

        final TextInputEditText nameEditText = dialogView.findViewById(R.id.name_edit_text);
        final TextInputEditText linkEditText = dialogView.findViewById(R.id.link_edit_text);

        // The link field starts with the passed value, so the user only has to add a name when a
        // link is already known.
        linkEditText.setText(link);

        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

        // Cancel only dismisses the dialog, so the listener is never called.
        button_cancel.setOnClickListener(v -> dialog.dismiss());

        button_done.setOnClickListener(view -> {
            // A null Editable is treated as an empty name, and that falls into the error branch
            // below. Neither field is trimmed, so a name of only spaces is accepted.
            String name = "";
            if (nameEditText.getText() != null) {
                name = nameEditText.getText().toString();
            }

            if (linkEditText.getText() != null) {
                String link1 = linkEditText.getText().toString();

                // If the name or the link is empty, an error is shown and the dialog stays open.
                if (!name.equals("") && !link1.equals("")) {

                    //Create new ShortcutObj and set arguments
                    ShortcutObj obj = new ShortcutObj();
                    obj.name = name;
                    // The icon is stored in two forms: an encoded string from IconHelper, and a
                    // package plus resource id pair taken from this app's own package.
                    obj.iconString = IconHelper.getIconString(context, R.drawable.shortcut_link);
                    obj.setIconData(context.getPackageName(), String.valueOf(R.drawable.shortcut_link));

                    //Create new Intent and creating desired URI-string from that Intent to set in ShortcutObj
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link1));
                    // toUri(0) serializes the VIEW intent and its data to a string.
                    // ShortcutAdapterNew later reads it back with Intent.parseUri(…, 0) and shows
                    // the data part as the subtitle.
                    obj.URI = i.toUri(0);

                    //Create intent for preview that shortcut and put the generated SO as an extra
                    Intent i_preview = new Intent(context, ShortcutPreviewActivity.class);
                    i_preview.putExtra("Shortcut", obj);
                    // The preview screen reads the keys "Shortcut" and "EXTRA_FEATURE", so these
                    // strings must match what that activity expects.
                    i_preview.putExtra("EXTRA_FEATURE", "Website");

                    // The listener runs before dismiss, so the caller receives the Intent while
                    // the dialog is still showing.
                    mListener.OnDialogSubmit(i_preview);
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, R.string.error_web_dialog, Toast.LENGTH_SHORT)
                            .show();
                }

            } else {
                Toast.makeText(context, R.string.error_web_dialog, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
}
