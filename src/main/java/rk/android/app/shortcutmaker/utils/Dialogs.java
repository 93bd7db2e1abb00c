/*
 * Static helpers that build and show the app's dialogs. Each one inflates a layout, gives the
 * window a transparent background so the layout's own shape shows, and wires its buttons to
 * dismiss the dialog, open an activity or report a choice. The what's-new dialog is gated by a
 * version number stored in PreferenceManager. The theme dialog applies a night mode through
 * Utils.setTheme. The color picker keeps four ARGB channels in step across its sliders, a hex
 * field and a preview, and hands the result to an onColor callback. The last two helpers reuse the
 * info layout with replaced texts.
 */
package rk.android.app.shortcutmaker.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.donation.DonationActivity;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.views.ColorView;

public class Dialogs {

    /**
     * Callback that receives the picked color as a packed ARGB int.
     */
    public interface onColor {
        void OnColorSelected(int color);
    }

    public static void showWhatsNewDialog(final Context mContext, LayoutInflater inflater, PreferenceManager prefs, boolean force){

        // Falls back to 1 when the package info lookup fails.
        int versionCode = 1;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        }
        catch (Exception e){
            System.out.println(e);
        }

        // Shown once per new version unless forced, because the stored number is overwritten
        // below: with 5 stored and 6 installed the dialog shows, and the next call with 6 does
        // not.
        if(versionCode>prefs.getVersionNumber() || force){

            // Sets the shortcut fix flag on Samsung devices or above API level S; this method
            // never clears it.
            if (Build.MANUFACTURER.toLowerCase().contains("samsung") || Build.VERSION.SDK_INT>Build.VERSION_CODES.S) {
                prefs.setShortcutFix(true);
            }
            prefs.setVersionNumber(versionCode);

            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext);

            final View view = inflater.inflate(R.layout.dialog_info, null);

            final AlertDialog alert = builder.setView(view)
                    .setCancelable(true)
                    .show();

            MaterialButton telegramButton=view.findViewById(R.id.button_telegram);
            MaterialButton twitterButton=view.findViewById(R.id.button_twitter);
            MaterialButton yesButton=view.findViewById(R.id.button_Yes);
            MaterialButton noButton=view.findViewById(R.id.button_no);

            telegramButton.setOnClickListener(view1 -> mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"))));
            twitterButton.setOnClickListener(view1 -> mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_user"))));
            noButton.setOnClickListener(view1 -> alert.dismiss());

            // Opening the donation screen also closes the dialog, unlike the two link buttons.
            yesButton.setOnClickListener(view1 -> {
                mContext.startActivity(new Intent(mContext, DonationActivity.class));
                alert.dismiss();
            });

            // Clears the window frame so only the inflated layout's background shows.
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    public static void showThemeDialog(final Context mContext, LayoutInflater inflater, PreferenceManager prefs, Class<?> cls){

        final View view = inflater.inflate(R.layout.dialog_theme, null);
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext);
        final AlertDialog alert = builder.setView(view)
                .setCancelable(true)
                .show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RadioButton light=view.findViewById(R.id.radio_light);
        RadioButton dark=view.findViewById(R.id.radio_dark);
        RadioButton system=view.findViewById(R.id.radio_system);
        RadioButton battery=view.findViewById(R.id.radio_battery);

        // Preselects the radio for the current default night mode; any mode not listed,
        // follow-system included, checks the system option. This runs before the listeners are
        // attached, so the preselection doesn't trigger a theme change.
        switch (AppCompatDelegate.getDefaultNightMode()) {
            case AppCompatDelegate.MODE_NIGHT_YES -> dark.setChecked(true);
            case AppCompatDelegate.MODE_NIGHT_NO -> light.setChecked(true);
            case AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY -> battery.setChecked(true);
            default -> system.setChecked(true);
        }

        // Each option applies its night mode through Utils.setTheme with cls and closes the
        // dialog.
        light.setOnCheckedChangeListener((compoundButton, b) -> {

            Utils.setTheme(mContext,prefs,AppCompatDelegate.MODE_NIGHT_NO,cls);
            alert.dismiss();
        });

        dark.setOnCheckedChangeListener((compoundButton, b) -> {
            Utils.setTheme(mContext,prefs,AppCompatDelegate.MODE_NIGHT_YES,cls);
            alert.dismiss();
        });

        battery.setOnCheckedChangeListener((compoundButton, b) -> {
            Utils.setTheme(mContext,prefs,AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY,cls);
            alert.dismiss();
        });

        system.setOnCheckedChangeListener((compoundButton, b) -> {
            Utils.setTheme(mContext,prefs,AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,cls);
            alert.dismiss();
        });

    }

    public static void selectColor(final Context mContext, String title, LayoutInflater inflater, int color,onColor onColor){

        final View view = inflater.inflate(R.layout.dialog_color, null);
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext);
        final AlertDialog alert = builder.setView(view)
                .setCancelable(true)
                .show();

        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView text=view.findViewById(R.id.title);
        TextInputEditText textInputEditText=view.findViewById(R.id.edit);
        ImageView img_color = view.findViewById(R.id.color_icon);
        ImageView img_old_color = view.findViewById(R.id.old_color_icon);

        ColorView color_alpha=view.findViewById(R.id.color_alpha);
        ColorView color_red=view.findViewById(R.id.color_red);
        ColorView color_green=view.findViewById(R.id.color_green);
        ColorView color_blue=view.findViewById(R.id.color_blue);

        MaterialButton noButton = view.findViewById(R.id.button_no);
        MaterialButton yesButton = view.findViewById(R.id.button_Yes);

        text.setText(title);

        // With no color given, the theme's colorPrimary is the starting value.
        if(color==Constants.INVALID_COLOR){
            color=Utils.getAttrColor(mContext,R.attr.colorPrimary);
        }

        // One-element arrays let the slider lambdas change the channels, since a captured local
        // must be effectively final.
        final int[] a = {Color.alpha(color)};
        final int[] r = {Color.red(color)};
        final int[] g = {Color.green(color)};
        final int[] b = {Color.blue(color)};

        // The old swatch keeps the starting color for comparison, while only the new one follows
        // the sliders.
        img_old_color.setImageTintList(ColorStateList.valueOf(color));
        img_color.setImageTintList(ColorStateList.valueOf(color));

        color_alpha.setProgress(a[0]);
        color_red.setProgress(r[0]);
        color_green.setProgress(g[0]);
        color_blue.setProgress(b[0]);
        textInputEditText.setText(getHexString(a[0],r[0],g[0],b[0]));

        // Each slider updates its channel, its value text, the preview tint and the hex field,
        // which is overwritten whenever a slider moves. Typing in the field doesn't move the
        // sliders.
        color_alpha.setOnSliderListener((slider, value, fromUser) -> {
            a[0] =(int) value;
            color_alpha.setValueText((int) value);
            img_color.setImageTintList(ColorStateList.valueOf(Color.argb(a[0],r[0],g[0],b[0])));
            textInputEditText.setText(getHexString(a[0],r[0],g[0],b[0]));
        });

        color_red.setOnSliderListener((slider, value, fromUser) -> {
            r[0]=(int) value;
            color_red.setValueText((int) value);
            img_color.setImageTintList(ColorStateList.valueOf(Color.argb(a[0],r[0],g[0],b[0])));
            textInputEditText.setText(getHexString(a[0],r[0],g[0],b[0]));
        });

        color_green.setOnSliderListener((slider, value, fromUser) -> {
            g[0]=(int) value;
            color_green.setValueText((int) value);
            img_color.setImageTintList(ColorStateList.valueOf(Color.argb(a[0],r[0],g[0],b[0])));
            textInputEditText.setText(getHexString(a[0],r[0],g[0],b[0]));
        });

        color_blue.setOnSliderListener((slider, value, fromUser) -> {
            b[0]=(int) value;
            color_blue.setValueText((int) value);
            img_color.setImageTintList(ColorStateList.valueOf(Color.argb(a[0],r[0],g[0],b[0])));
            textInputEditText.setText(getHexString(a[0],r[0],g[0],b[0]));
        });

        // button_Yes only closes the dialog and reports no color.
        yesButton.setOnClickListener(view1 -> alert.dismiss());

        // button_no reports the color by parsing "#" plus the field text, so FF102000 gives alpha
        // 255, red 16, green 32 and blue 0. If parseColor throws on malformed text, the color
        // built from the slider channels is reported instead.
        noButton.setOnClickListener(view1 -> {

            try {
                // With null text nothing is reported, but the dialog still closes.
                if(textInputEditText.getText()!=null)
                {
                    onColor.OnColorSelected(Color.parseColor("#"+textInputEditText.getText().toString()));
                }
            }
            catch (Exception e){
                onColor.OnColorSelected(Color.parseColor("#"+getHexString(a[0],r[0],g[0],b[0])));
            }
            alert.dismiss();
        });
    }

    /**
     * Builds the eight-digit AARRGGBB form used by the hex field, with two upper-case digits per
     * channel: 255, 16, 32, 0 gives "FF102000". Each channel is expected to be 0 to 255; larger
     * values would add digits.
     */
    public static String getHexString(int a,int r,int g,int b){

        return String.format("%02x",a).toUpperCase()+
                String.format("%02x",r).toUpperCase()+
                String.format("%02x",g).toUpperCase()+
                String.format("%02x",b).toUpperCase();
    }

    /**
     * Reuses the info layout, replacing its title, text, button labels and the Yes button's icon.
     * The platform AlertDialog is fully configured before show, and a touch outside closes it.
     */
    public static void removeWatermark(final Context mContext, LayoutInflater inflater){

        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mContext).create();

        final View dialogView = inflater.inflate(R.layout.dialog_info, null);

        alertDialog.setView(dialogView);

        TextView title = dialogView.findViewById(R.id.alertTitle);
        TextView info=dialogView.findViewById(R.id.alertInfo);
        MaterialButton demo=dialogView.findViewById(R.id.button_Yes);
        MaterialButton gotit=dialogView.findViewById(R.id.button_no);

        title.setText(mContext.getString(R.string.dialog_watermark_title));
        info.setText(mContext.getString(R.string.dialog_watermark_text));
        demo.setText(mContext.getString(R.string.help_watch_demo));
        demo.setIconResource(R.drawable.button_demo_play);
        gotit.setText(mContext.getString(R.string.button_got_it));

        gotit.setOnClickListener(view -> alertDialog.dismiss());

        demo.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        alertDialog.setCanceledOnTouchOutside(true);

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();
    }

    /**
     * Shows the same info layout with the shortcut-fix texts. Its Yes button opens a store listing
     * through a market: URI and leaves the dialog open, while the other button closes it.
     */
    public static void notSupported(final Context mContext, LayoutInflater inflater){

        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mContext).create();

        final View dialogView = inflater.inflate(R.layout.dialog_info, null);

        alertDialog.setView(dialogView);

        TextView title = dialogView.findViewById(R.id.alertTitle);
        TextView info= dialogView.findViewById(R.id.alertInfo);
        MaterialButton nova = dialogView.findViewById(R.id.button_Yes);
        MaterialButton gotit=dialogView.findViewById(R.id.button_no);

        title.setText(mContext.getResources().getString(R.string.dialog_fix_title));
        info.setText(mContext.getResources().getString(R.string.dialog_fix_text));
        nova.setText(mContext.getResources().getString(R.string.button_nova));
        gotit.setText(mContext.getResources().getString(R.string.button_got_it));

        gotit.setOnClickListener(view -> alertDialog.dismiss());
        nova.setOnClickListener(view -> mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teslacoilsw.launcher"))));

        alertDialog.setCanceledOnTouchOutside(true);

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();

    }

}
