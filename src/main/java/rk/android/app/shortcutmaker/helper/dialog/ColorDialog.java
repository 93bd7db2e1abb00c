/*
 * Lets the user pick an ARGB color with four seek bars while a preview image shows the current
 * color as its background, then delivers the combined color to a listener. The caller constructs
 * the dialog, calls setListener, then calls selectColor with the starting color and an optional
 * icon. Each seek bar updates one channel in shared state captured by the listeners. Every change
 * recomputes the full color, so the preview reflects all four channels. Done sends Color.argb of
 * the current channels; Cancel and outside taps send nothing.
 */
package rk.android.app.shortcutmaker.helper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.button.MaterialButton;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.ui.SeekbarPreview;

public class ColorDialog {
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Set only by setListener. The Done handler dereferences it without a check, so it must be set
     * before the user taps Done.
     */
    ColorDialog.OnDialogSubmit listener;


    public ColorDialog(Context context, LayoutInflater layoutInflater) {
        this.context = context;
        this.layoutInflater = layoutInflater;
    }

    /**
     * A null icon falls back to the circle shape drawable from this app's own package, so the
     * preview always has something to draw.
     */
    public void selectColor(int previousColor, Icon previousIcon) {
        if (previousIcon == null)
            previousIcon = Icon.createWithResource(context.getPackageName(), R.drawable.shape_circle);

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = layoutInflater.inflate(R.layout.dialog_select_color, null);
        dialog.setView(dialogView);

        ImageView image = dialogView.findViewById(R.id.shortcut_image);
        SeekbarPreview seekRedPreview = dialogView.findViewById(R.id.seek_ui_red);
        SeekbarPreview seekBluePreview = dialogView.findViewById(R.id.seek_ui_blue);
        SeekbarPreview seekGreenPreview = dialogView.findViewById(R.id.seek_ui_green);
        SeekbarPreview seekAlphaPreview = dialogView.findViewById(R.id.seek_ui_alpha);
        MaterialButton doneButton = dialogView.findViewById(R.id.button_done);
        MaterialButton cancelButton = dialogView.findViewById(R.id.button_cancel);

        // Single-element arrays let the lambdas below change the channel values, since captured
        // locals must be effectively final. Example: previousColor 0x80FF0000 gives alpha 128, red
        // 255, green 0, blue 0.
        final int[] redValue = {Color.red(previousColor)};
        final int[] greenValue = {Color.green(previousColor)};
        final int[] blueValue = {Color.blue(previousColor)};
        final int[] alphaValue = {Color.alpha(previousColor)};
        // The drawable loads asynchronously, and the Handler created here posts the result back to
        // the thread that called selectColor, which therefore needs a Looper. The starting
        // background color is applied only when a non-null drawable arrives.
        previousIcon.loadDrawableAsync(context, drawable -> {
            if (drawable != null) {
                image.setImageDrawable(drawable);
                image.setBackgroundColor(previousColor);
            }
        }, new Handler()
        );

        // Seeds each bar from the matching channel of the previous color.
        seekRedPreview.setProgress(redValue[0]);
        seekGreenPreview.setProgress(greenValue[0]);
        seekBluePreview.setProgress(blueValue[0]);
        seekAlphaPreview.setProgress(alphaValue[0]);

        // Each listener updates its own channel, then rebuilds the whole color from all four
        // arrays. For example, moving red to 0 from 0x80FF0000 previews 0x80000000.
        seekRedPreview.setListener(progress -> {
            redValue[0] = progress;
            image.setBackgroundColor(Color.argb(alphaValue[0], redValue[0], greenValue[0], blueValue[0]));
        });

        seekGreenPreview.setListener(progress -> {
            greenValue[0] = progress;
            image.setBackgroundColor(Color.argb(alphaValue[0], redValue[0], greenValue[0], blueValue[0]));
        });

        seekBluePreview.setListener(progress -> {
            blueValue[0] = progress;
            image.setBackgroundColor(Color.argb(alphaValue[0], redValue[0], greenValue[0], blueValue[0]));
        });

        seekAlphaPreview.setListener(progress -> {
            alphaValue[0] = progress;
            image.setBackgroundColor(Color.argb(alphaValue[0], redValue[0], greenValue[0], blueValue[0]));
        });


        cancelButton.setOnClickListener(v -> dialog.dismiss());

        // Submits the current channels, which equal previousColor's channels if no bar was moved.
        doneButton.setOnClickListener(v -> {
            listener.OnColorSubmit(Color.argb(alphaValue[0], redValue[0], greenValue[0], blueValue[0]));
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void setListener(ColorDialog.OnDialogSubmit listener) {
        this.listener = listener;
    }

    public interface OnDialogSubmit {
        void OnColorSubmit(int color);
    }
}
