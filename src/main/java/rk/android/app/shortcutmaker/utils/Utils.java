/*
 * Gathers static helpers that take a Context and call straight into platform services: theme
 * attributes and display metrics, the package manager for names, icons and install checks, profile
 * checks on apps and saved shortcuts, link launching, the soft keyboard and the clipboard. Package
 * lookups fall back to the package name or a placeholder icon instead of throwing. The shortcut
 * helpers share one parser that treats a missing or malformed intent URI as absent.
 */
package rk.android.app.shortcutmaker.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import java.net.URISyntaxException;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.constants.ShortcutConstants;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;
import rk.android.app.shortcutmaker.utils.intent.LaunchUtils;

/**
 * Small shared helpers: theme colours and sizes, packages and profiles, links, keyboard, clipboard.
 */
public class Utils {

    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // With resolveRefs true, a colour resource reference such as @color/x leaves its id here
        // and is loaded through ContextCompat. A literal such as #FFFF0000 leaves id 0 and the
        // colour in data. An unresolved attribute leaves both 0, so 0 is returned.
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    public static int getDP(Context context, int dp) {
        // The cast truncates: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) (dp * getDensity(context));
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWorkProfile(Context context, App app) {
        // An app whose uid belongs to a user other than this process's user is treated as a work
        // profile app.
        return !UserHandle.getUserHandleForUid(app.uid).equals(Process.myUserHandle());
    }

    public static boolean isWorkProfile(Context context, Shortcut shortcut) {
        Intent intent = getShortcutIntent(shortcut);
        // Only the action of the parsed intent decides; a null or unparsable intent counts as not
        // work profile.
        return intent != null && ShortcutConstants.SHORTCUT_MAKER_WORK_APPS_ACTION.equals(intent.getAction());
    }

    public static App getWorkApp(Context context, Shortcut shortcut) {
        Intent intent = getShortcutIntent(shortcut);
        if (intent == null) {
            return new App(shortcut.packageName);
        }
        // A missing uid extra reads as 0.
        return new App(intent.getIntExtra(Intent.EXTRA_UID, 0), intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME));
    }

    private static Intent getShortcutIntent(Shortcut shortcut) {
        if (shortcut == null || shortcut.intent == null) return null;
        try {
            // Flag 0 expects the intent URI form; a null shortcut, a null string and a syntax
            // error all return null, so callers handle them alike.
            return Intent.parseUri(shortcut.intent, 0);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static Bitmap getAppIcon(Context context, String packageName) {
        // For an uninstalled package, getIconFromPackageName supplies the placeholder drawable, so
        // there is still a drawable to convert.
        return ImageUtils.drawableToBitmap(getIconFromPackageName(context, packageName));
    }

    public static String getNameFromPackageName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the package name so callers still get a string to show.
            return packageName;
        }
    }

    public static Drawable getIconFromPackageName(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return ContextCompat.getDrawable(context, R.drawable._placeholder);
        }
    }

    public static void openLink(Context context, String url) {
        LaunchUtils.launchIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showKeyboard(Context context, View view) {
        // The input method only shows for the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token, so any view in the focused window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
    }

    public static String getHexString(int color) {
        // %08X prints the int as eight unsigned hex digits, alpha first: 0xFFFF0000 (-65536) gives
        // #FFFF0000.
        return String.format("#%08X", color);
    }

    public static String getTheme(Context context) {
        // Any stored mode other than the three listed, such as follow system, maps to the system
        // label.
        switch (new PreferenceManager(context).getNightMode()) {
            case AppCompatDelegate.MODE_NIGHT_NO:
                return context.getString(R.string.dialog_theme_light);
            case AppCompatDelegate.MODE_NIGHT_YES:
                return context.getString(R.string.dialog_theme_dark);
            case AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY:
                return context.getString(R.string.dialog_theme_battery);
            default:
                return context.getString(R.string.dialog_theme_system);
        }
    }

    public static void setTheme(Context context, PreferenceManager preferenceManager, int mode, Class<?> cls) {
        // Stores the mode that getTheme reads back through PreferenceManager.getNightMode.
        preferenceManager.setNightMode(mode);
    }
}
