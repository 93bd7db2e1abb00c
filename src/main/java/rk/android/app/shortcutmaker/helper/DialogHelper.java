/*
 * Static helpers that each build and show one dialog for the Context they receive. The language
 * and theme dialogs save the choice to MySharedPreferences, then finish the current activity and
 * start HomeActivity with a fade, so their Context must be an Activity. The other three reuse
 * shared confirm or info layouts with a transparent window background, changing only the text and
 * what the two buttons do.
 */
package rk.android.app.shortcutmaker.helper;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.button.MaterialButton;

import java.util.Objects;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.app.MySharedPreferences;
import rk.android.app.shortcutmaker.app.billing.BillingActivity;

public class DialogHelper {

    /**
     * The display names and codes come from two resource arrays that must be in the same order,
     * since one index is used for both.
     */
    public static void changeLanguage(final Context context, final MySharedPreferences sharedPreferences) {
        Resources res = context.getResources();
        String[] listOfLanguage = res.getStringArray(R.array.languages);
        String[] languages_code = res.getStringArray(R.array.languages_code);
        // Stays -1 when no code matches the saved locale, which leaves no item preselected; for
        // codes {"en","de"} and a saved "de" the loop ends with index 1.
        int index = -1;
        for (int i = 0; i < languages_code.length; i++) {
            String code = languages_code[i];
            // The saved locale is turned into its string form before comparing it with each code.
            if (code.equals(String.valueOf(sharedPreferences.getLocale()))) {
                index = i;
                break;
            }
        }

        int finalIndex = index;
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_lan_change)
                .setSingleChoiceItems(listOfLanguage, finalIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Tapping an item saves its code at once; no confirm button is needed.
                        sharedPreferences.setLocale(languages_code[i]);
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in,
                                        android.R.anim.fade_out).toBundle();
                        Intent intent = new Intent(context, HomeActivity.class);
                        ((Activity) context).finish();
                        context.startActivity(intent, bndlanimation);
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    /**
     * Shows the theme choice with the current mode already checked and saves a new choice only
     * when OK is pressed.
     */
    public static void chooseTheme(final Context context) {
        final MySharedPreferences preferences = new MySharedPreferences(context);

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_theme, null);

        alertDialog.setView(dialogLayout);
        final RadioButton light = dialogLayout.findViewById(R.id.radio_light);
        final RadioButton dark = dialogLayout.findViewById(R.id.radio_dark);
        final RadioButton follow_system = dialogLayout.findViewById(R.id.radio_system);
        final RadioButton battery_saver = dialogLayout.findViewById(R.id.radio_battery);
        MaterialButton button_cancel = dialogLayout.findViewById(R.id.button_cancel);
        final MaterialButton button_ok = dialogLayout.findViewById(R.id.button_ok);

        // Reads the process-wide default night mode; any value other than the three named cases
        // checks the follow-system button.
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        switch (nightMode){
            case AppCompatDelegate.MODE_NIGHT_NO:
                light.setChecked(true);
                break;
            case AppCompatDelegate.MODE_NIGHT_YES:
                dark.setChecked(true);
                break;
            case AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY:
                battery_saver.setChecked(true);
                break;
            default:
                follow_system.setChecked(true);
                break;
        }

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This method only stores the mode in preferences and restarts HomeActivity; it
                // never calls setDefaultNightMode itself.
                if(dark.isChecked())
                    preferences.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                else if(light.isChecked())
                    preferences.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                else if(battery_saver.isChecked())
                    preferences.setNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                else if(follow_system.isChecked())
                    preferences.setNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in,
                                android.R.anim.fade_out).toBundle();
                Intent intent = new Intent(context, HomeActivity.class);
                ((Activity)context).finish();
                context.startActivity(intent, bndlanimation);

                alertDialog.dismiss();
            }
        });

        alertDialog.setCanceledOnTouchOutside(true);
        // A transparent window lets the inflated layout's own background appear in place of the
        // default dialog frame; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Tells the user the feature is not supported, with one button that opens a store listing for
     * a fixed launcher package and one that closes the dialog.
     */
    public static void notSupported(final Context context) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_confirm, null);

        alertDialog.setView(dialogLayout);
        TextView title = dialogLayout.findViewById(R.id.alertTitle);
        TextView info = dialogLayout.findViewById(R.id.alertInfo);
        MaterialButton button_yes = dialogLayout.findViewById(R.id.button_Yes);
        MaterialButton button_no = dialogLayout.findViewById(R.id.button_no);

        title.setText(context.getResources().getString(R.string.dialog_fix_title));
        info.setText(context.getResources().getString(R.string.dialog_fix_text));
        button_yes.setText(context.getResources().getString(R.string.button_nova));
        button_no.setText(context.getResources().getString(R.string.button_got_it));
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A market: URI opens the store's details page for that package id; the dialog
                // stays open afterwards.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="+"com.teslacoilsw.launcher")));
            }
        });

        alertDialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * The same confirm layout, but with caller-supplied title and message, and only the "got it"
     * button shown.
     */
    public static void notSupported(String title,String message,Context context) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_confirm, null);

        alertDialog.setView(dialogLayout);
        TextView title_text = dialogLayout.findViewById(R.id.alertTitle);
        TextView info = dialogLayout.findViewById(R.id.alertInfo);
        MaterialButton button_yes = dialogLayout.findViewById(R.id.button_Yes);
        MaterialButton button_no = dialogLayout.findViewById(R.id.button_no);

        title_text.setText(title);
        info.setText(message);
        // Hidden, so only the dismiss button can be pressed.
        button_yes.setVisibility(View.GONE);
        button_no.setText(context.getString(R.string.button_got_it));
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        alertDialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Shows the info layout; the positive button opens BillingActivity and closes the dialog,
     * while the other button only closes it.
     */
    public static void whatsNew(final Context context) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_info, null);

        alertDialog.setView(dialogLayout);
        MaterialButton button_yes = dialogLayout.findViewById(R.id.button_Yes);
        MaterialButton button_no = dialogLayout.findViewById(R.id.button_no);

        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BillingActivity.class);
                context.startActivity(intent);
                alertDialog.dismiss();
            }
        });

        alertDialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }
}
