/*
 * Shows a dialog asking for a shortcut name and a web link. On confirmation it hands the hosting
 * context an Intent that opens ShortcutPreviewActivity with a prepared ShortcutObj. The context
 * passed to getWebShortcut must implement OnClickListener; it receives the Intent through
 * OnDialogSubmit and decides whether to start it. The shortcut stores a VIEW intent for the typed
 * link as its URI, and uses the app's link drawable as its icon.
 */
package rk.android.app.shortcutmaker.helper.feature;

import android.annotation.SuppressLint;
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

public class WebsiteHelper {
    private OnClickListener mListener;

    public interface OnClickListener {
        void OnDialogSubmit(Intent intent);
    }

    public void getWebShortcut(final Context context, String defaultLink) {
        // Throws ClassCastException if the context does not implement OnClickListener.
        mListener = (OnClickListener) context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is null because the view is handed to the dialog, which attaches it itself.
        @SuppressLint("InflateParams") final View view = factory.inflate(R.layout.dialog_link, null);
        alertDialog.setView(view);
        final TextInputEditText name_edit_text = view.findViewById(R.id.name_edit_text);
        final TextInputEditText link_edit_text = view.findViewById(R.id.link_edit_text);
        // defaultLink prefills the link field; the name field starts empty.
        link_edit_text.setText(defaultLink);

        MaterialButton button_done = view.findViewById(R.id.button_done);
        MaterialButton button_cancel = view.findViewById(R.id.button_cancel);

        alertDialog.setCanceledOnTouchOutside(true);
        if (alertDialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own background show
            // instead of the default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts as an empty string so that a null Editable counts as a missing name.
                String nameS = "";
                if (name_edit_text.getText() != null) {
                    nameS = name_edit_text.getText().toString();
                }
                if (link_edit_text.getText() != null) {
                    String linkS = link_edit_text.getText().toString();
                    // If either field is empty, an error is shown and the dialog stays open.
                    if (!nameS.equals("") && !linkS.equals("")) {
                        ShortcutObj shortcutObj = new ShortcutObj();
                        shortcutObj.name = nameS;
                        // The icon is recorded twice: as a string from IconHelper, and as package
                        // plus resource id, with the id stored as its decimal string.
                        shortcutObj.iconString = IconHelper.getIconString(context, R.drawable.shortcut_link);
                        shortcutObj.setIconData(context.getPackageName(), String.valueOf(R.drawable.shortcut_link));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Uri.parse does not validate, so the link is stored exactly as typed.
                        intent.setData(Uri.parse(linkS));
                        // toUri(0) gives a string form of the intent that Intent.parseUri can turn
                        // back into it.
                        shortcutObj.URI = intent.toUri(0);
                        Intent intent1 = new Intent(context, ShortcutPreviewActivity.class);
                        intent1.putExtra("Shortcut", shortcutObj);
                        // Both extras are keyed by plain strings that the receiving activity must
                        // read under the same names.
                        intent1.putExtra("EXTRA_FEATURE", "Website");
                        mListener.OnDialogSubmit(intent1);
                        // Dismissed only after the listener has the Intent; the error branches
                        // leave the dialog open.
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(context, R.string.error_web_dialog, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null link Editable is treated the same as an empty one.
                    Toast.makeText(context, R.string.error_web_dialog, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
