/*
 * Shows a dialog that asks for a name and a link, then turns valid input into a shortcut and hands
 * a preview Intent back to the caller. The Context passed to getWebShortcut also serves as the
 * OnClickListener that receives that Intent, so it must implement the interface or the cast throws
 * ClassCastException.
 */
package rk.android.app.shortcutmaker.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ShortcutPreviewActivity;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class WebsiteHelper {
    private OnClickListener mListener;

    /**
     * URL only pre-fills the link field; whatever text is in the field when Done is pressed is
     * what gets used.
     */
    public void getWebShortcut(final Context context, String URL) {
        mListener = (OnClickListener) context;
        final AlertDialog dialogBuilder = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_link, null);

        dialogBuilder.setView(dialogView);

        MaterialButton doneButton = dialogView.findViewById(R.id.button_done);
        MaterialButton cancelButton = dialogView.findViewById(R.id.button_cancel);
        final TextInputEditText editTextName = dialogView.findViewById(R.id.name_edit_text);
        final TextInputEditText editTextLink = dialogView.findViewById(R.id.link_edit_text);
        editTextLink.setText(URL);

        // Close the dialog on a touch outside of it
        dialogBuilder.setCanceledOnTouchOutside(true);
        if (dialogBuilder.getWindow() != null) {
            // A color value of 0 is fully transparent, so only the inflated layout's own
            // background shows.
            dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialogBuilder.show();

        // Cancel only dismisses the dialog; nothing reaches the listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from an empty string lets a null name text fall through to the
                // empty-name check.
                String name = "";

                if (editTextName.getText() != null) {
                    name = editTextName.getText().toString();
                }

                if (editTextLink.getText() != null) {
                    String URL = editTextLink.getText().toString();
                    // An empty name or link shows the error toast and the dialog stays open.
                    if (!name.equals("") && !URL.equals("")) {
                        ShortcutObj shortcutObj = new ShortcutObj();

                        shortcutObj.name = name;
                        shortcutObj.icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shortcut_link, context.getTheme());
                        shortcutObj.cacheIcon(context);

                        // Set url for the new shortcut obj
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Uri.parse does not validate, so any non-empty text, including one
                        // without a scheme such as "example.com", is accepted.
                        intent.setData(Uri.parse(URL));
                        // The shortcut stores the whole view intent as a string from toUri(0),
                        // from which Intent.parseUri can rebuild it.
                        shortcutObj.URI = intent.toUri(0);

                        // The preview Intent is not started here; the listener decides what to do
                        // with it, and the dialog closes only after the listener returns.
                        Intent previewActivity = new Intent(context, ShortcutPreviewActivity.class);
                        previewActivity.putExtra("Shortcut", shortcutObj);
                        previewActivity.putExtra("EXTRA_FEATURE", "Website");

                        mListener.OnDialogSubmit(previewActivity);
                        dialogBuilder.dismiss();
                    } else {
                        Toast.makeText(context, R.string.error_web_dialog, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.error_web_dialog, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Implemented by the Context passed to getWebShortcut; OnDialogSubmit receives the preview
     * Intent once both name and link are non-empty.
     */
    public interface OnClickListener {
        void OnDialogSubmit(Intent intent);
    }
}
