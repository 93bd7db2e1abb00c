/*
 * Builds two custom dialogs from inflated layouts: an ARGB color picker and a watermark
 * information notice. The picker keeps its four channels in one-element arrays so that the slider
 * lambdas can share and update them. Each slider change recolors the preview and rewrites the hex
 * field through getHexString. The chosen color reaches the caller only through the onColor
 * callback. The notice fills text into a shared info layout and shows it.
 */
package rk.android.app.shortcutmaker.utils.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.views.ColorView;

public class Dialogs {

    /**
     * Shows the picker seeded with oldColor. The callback fires only from the button_no handler,
     * using the hex field's color. The button_Yes button and cancelling both close the dialog
     * without reporting anything.
     */
    public static void selectColor(Context context, String title, LayoutInflater inflater, int oldColor, onColor onColor) {
        View view = inflater.inflate(R.layout.dialog_color, null);
        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setView(view)
                .setCancelable(true)
                .show();
        Window window = dialog.getWindow();
        // Clears the dialog window's default background, so only what the inflated layout draws is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView head = view.findViewById(R.id.title);
        TextInputEditText hex = view.findViewById(R.id.edit);

        ImageView selectedColor = view.findViewById(R.id.color_icon);
        ImageView oldSelectedColor = view.findViewById(R.id.old_color_icon);
        // These are one-element arrays rather than plain locals because the slider lambdas must
        // change shared channel values, and a lambda cannot reassign a captured local.
        final int[] alpha = new int[1];
        final int[] red = new int[1];
        final int[] green = new int[1];
        final int[] blue = new int[1];

        ColorView a = view.findViewById(R.id.color_alpha);
        ColorView r = view.findViewById(R.id.color_red);
        ColorView g = view.findViewById(R.id.color_green);
        ColorView b = view.findViewById(R.id.color_blue);
        MaterialButton cancel = view.findViewById(R.id.button_no);
        MaterialButton allow = view.findViewById(R.id.button_Yes);

        head.setText(title);
        // No color chosen yet: start from the theme's primary color
        if (oldColor == Constants.INVALID_COLOR) {
            oldColor = Utils.getAttrColor(context, R.attr.colorPrimary);
        }
        // Splits the color into channels from 0 to 255. For example, 0x80FF0000 gives alpha 128,
        // red 255, green 0 and blue 0.
        alpha[0] = Color.alpha(oldColor);
        red[0] = Color.red(oldColor);
        green[0] = Color.green(oldColor);
        blue[0] = Color.blue(oldColor);
        oldSelectedColor.setImageTintList(ColorStateList.valueOf(oldColor));
        selectedColor.setImageTintList(ColorStateList.valueOf(oldColor));

        a.setProgress(alpha[0]);
        r.setProgress(red[0]);
        g.setProgress(green[0]);
        b.setProgress(blue[0]);
        hex.setText(getHexString(alpha[0], red[0], green[0], blue[0]));

        // Each listener stores its own channel, then rebuilds the preview and the hex text from
        // all four arrays. After any slider move the hex field therefore matches the sliders, and
        // anything typed into it is replaced.
        a.setOnSliderListener((slider, value, fromUser) -> {
            alpha[0] = (int) value;
            a.setValueText((int) value);
            selectedColor.setImageTintList(ColorStateList.valueOf(Color.argb(alpha[0], red[0], green[0], blue[0])));
            hex.setText(getHexString(alpha[0], red[0], green[0], blue[0]));
        });
        r.setOnSliderListener((slider, value, fromUser) -> {
            red[0] = (int) value;
            r.setValueText((int) value);
            selectedColor.setImageTintList(ColorStateList.valueOf(Color.argb(alpha[0], red[0], green[0], blue[0])));
            hex.setText(getHexString(alpha[0], red[0], green[0], blue[0]));
        });
        g.setOnSliderListener((slider, value, fromUser) -> {
            green[0] = (int) value;
            g.setValueText((int) value);
            selectedColor.setImageTintList(ColorStateList.valueOf(Color.argb(alpha[0], red[0], green[0], blue[0])));
            hex.setText(getHexString(alpha[0], red[0], green[0], blue[0]));
        });
        b.setOnSliderListener((slider, value, fromUser) -> {
            blue[0] = (int) value;
            b.setValueText((int) value);
            selectedColor.setImageTintList(ColorStateList.valueOf(Color.argb(alpha[0], red[0], green[0], blue[0])));
            hex.setText(getHexString(alpha[0], red[0], green[0], blue[0]));
        });
        allow.setOnClickListener(v -> dialog.dismiss());
        // Prefers the hex text, which the user may have edited. Color.parseColor accepts either
        // #RRGGBB or #AARRGGBB here.
        cancel.setOnClickListener(v -> {
            try {
                if (hex.getText() != null) {
                    onColor.OnColorSelected(Color.parseColor("#" + hex.getText().toString()));
                }
            } catch (Exception e) {
                // Invalid hex text makes parseColor throw, so the color is rebuilt from the slider
                // channels instead. Those channels always produce a valid eight-digit string.
                int color = Color.parseColor("#" + getHexString(alpha[0], red[0], green[0], blue[0]));
                onColor.OnColorSelected(color);
            }
            dialog.dismiss();
        });
    }

    /**
     * Formats each channel as two uppercase hex digits and joins them in AARRGGBB order. For
     * example, (255, 16, 0, 128) gives FF100080. Inputs are expected to be 0 to 255, because a
     * larger value widens its field: 256 becomes "100".
     */
    public static String getHexString(int alpha, int red, int green, int blue) {
        String alphaHex = String.format("%02x", alpha).toUpperCase();
        String redHex = String.format("%02x", red).toUpperCase();
        String greenHex = String.format("%02x", green).toUpperCase();
        String blueHex = String.format("%02x", blue).toUpperCase();
        return alphaHex + redHex + greenHex + blueHex;
    }

    /**
     * Shows the watermark explanation in the shared info layout and relabels its two buttons.
     * Either button only dismisses the dialog.
     */
    public static void removeWatermark(final Context mContext, LayoutInflater inflater) {
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mContext).create();

        final View dialogView = inflater.inflate(R.layout.dialog_info, null);

        alertDialog.setView(dialogView);

        TextView title = dialogView.findViewById(R.id.alertTitle);
        TextView info = dialogView.findViewById(R.id.alertInfo);
        MaterialButton demo = dialogView.findViewById(R.id.button_Yes);
        MaterialButton gotit = dialogView.findViewById(R.id.button_no);

        title.setText(mContext.getString(R.string.dialog_watermark_title));
        info.setText(mContext.getString(R.string.dialog_watermark_text));
        demo.setText(mContext.getString(R.string.help_watch_demo));
        demo.setIconResource(R.drawable.button_demo_play);
        gotit.setText(mContext.getString(R.string.button_got_it));

        gotit.setOnClickListener(view -> alertDialog.dismiss());

        demo.setOnClickListener(view -> alertDialog.dismiss());

        alertDialog.setCanceledOnTouchOutside(true);

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();
    }

    /**
     * Callback that receives the picked color as a packed ARGB int.
     */
    public interface onColor {
        void OnColorSelected(int color);
    }
}
