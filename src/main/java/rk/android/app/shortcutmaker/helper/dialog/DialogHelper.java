/*
 * Shows a single-choice dialog of the languages in the app's resources, with the saved locale
 * pre-selected. Picking an entry saves that language's code to the shared preferences and restarts
 * the home screen with a fade animation. The names array and the codes array are read by the same
 * index, so the two resources must keep the same order and length.
 */
package rk.android.app.shortcutmaker.helper.dialog;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.app.MySharedPreferences;

public class DialogHelper {
    public static void changeLanguage(final Context context, final MySharedPreferences sharedPreferences) {

        // Define array for available languages to display in AlertDialog
        final String[] LANGUAGES = context.getResources().getStringArray(R.array.languages);
        // An index that is valid in LANGUAGES must also be valid here, or the click handler throws
        // on the last entries.
        final String[] LANG_CODES = context.getResources().getStringArray(R.array.languages_code);

        String lang = sharedPreferences.getLocale();
        // -1 tells setSingleChoiceItems to check no row, which is what the dialog shows when the
        // saved locale matches no code.
        int selected = -1;

        // This is a linear search for the saved code; the first equal entry wins. String.valueOf
        // turns a null locale into the text "null", so null matches nothing unless a code is
        // spelled that way.
        for (int i = 0; i < LANG_CODES.length; i++) {
            if (LANG_CODES[i].equals(String.valueOf(lang))) {
                selected = i;
                break;
            }
        }

        // Clicking a row acts at once: there are no confirm or cancel buttons, and the choice is
        // saved even if it was already the selected one.
        AlertDialog alertBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_lan_change)
                .setSingleChoiceItems(LANGUAGES, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Get the selected language's code by its position;
                        // the codes array is parallel to the languages array
                        sharedPreferences.setLocale(LANG_CODES[which]);     // save selected locale

                        // The fade options are passed to startActivity, so the restart crossfades
                        // instead of using the default transition.
                        Bundle animBundle = ActivityOptions.makeCustomAnimation(context,
                                android.R.anim.fade_in, android.R.anim.fade_out).toBundle();

                        // The context is cast to Activity to finish it, so this method must be
                        // called with an Activity context. The old screen is finished and a fresh
                        // HomeActivity is started, so the new locale is read when that screen is
                        // created.
                        final Intent i = new Intent(context, HomeActivity.class);

                        ((Activity) context).finish();
                        context.startActivity(i, animBundle);

                        dialog.dismiss();
                    }
                })
                .create();
        alertBuilder.show();
    }
}
