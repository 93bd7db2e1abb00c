/*
 * Turns a ShortcutObj into a home-screen shortcut. createShortcut stores the icon and launch
 * intent in fields, returns null if the intent cannot launch or there is no icon, and otherwise
 * picks one of two paths. Widgets and devices before Android O get a legacy install intent, which
 * is either returned or broadcast. Newer devices get a pin request through ShortcutManagerCompat
 * with a broadcast callback. addCustomisation separately applies the user's default shape, label
 * and fix preferences.
 */
package rk.android.app.shortcutmaker.activities.shortcut.shortcut;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.Random;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class Shortcuts {
    /**
     * Set by createShortcut and read by both private builders, so those builders rely on it having
     * run first.
     */
    Intent shortcutIntent = null;
    Bitmap bitmap = null;
    ShortcutObj shortcut;
    Context context;

    public Shortcuts(ShortcutObj shortcut, Context context) {
        this.shortcut = shortcut;
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public Intent createShortcut(boolean widget) {

        bitmap = shortcut.getIcon(context);

        shortcutIntent = ShortcutUtils.getShortcutIntent(context, shortcut);

        // The result is null with no message when the intent is not launchable or getIcon gives no
        // bitmap.
        if (ShortcutUtils.isIntentLaunchable(context.getPackageManager(), shortcutIntent)) {
            if (bitmap != null) {
                // The raw icon is replaced by IconHelper's shortcut bitmap before either path uses
                // it.
                bitmap = IconHelper.getShortcutBitmap(context, bitmap);

                if (widget || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    return createWidgetOrAndroidN(widget);
                } else {
                    return createForAndroidO();
                }

            }
        }

        return null;

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Intent createForAndroidO() {

        try {
            // When pinning is unsupported, a toast is shown but shortcutIntent is still returned.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {

                ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, shortcut.getUUIDIdentifier())
                        .setIntent(shortcutIntent)
                        .setShortLabel(shortcut.name)
                        .setLongLabel(shortcut.name)
                        .setIcon(IconUtils.getIconCompact(context, shortcut, bitmap))
                        .build();

                // The callback broadcast carries the shortcut under "Shortcut". Its random request
                // code keeps separate requests from matching and reusing one PendingIntent.
                Intent pendingIntent = new Intent("ACTION_SHORTCUT_ADDED_CALLBACK")
                        .putExtra("Shortcut", shortcut);
                PendingIntent callback = PendingIntent.getBroadcast(context, new Random().nextInt(), pendingIntent, PendingIntent.FLAG_IMMUTABLE);

                ShortcutManagerCompat.requestPinShortcut(context, info, callback.getIntentSender());
            } else
                Toast.makeText(context, context.getString(R.string.dialog_fix_title), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            // Any failure while building or requesting the pin is logged and shown as a toast, and
            // the method still returns shortcutIntent.
            e.printStackTrace();

            Toast.makeText(context, context.getString(R.string.dialog_fix_title), Toast.LENGTH_SHORT).show();
        }

        return shortcutIntent;
    }

    private Intent createWidgetOrAndroidN(boolean widget) {
        // This repeats createShortcut's condition, so from that caller it always holds.
        if (widget || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            Intent install = new Intent();
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut.name);
            // The bitmap is sent when the icon was edited or has no package. Otherwise a resource
            // reference lets the launcher load the icon from its package.
            if ((shortcut.iconEdit || shortcut.iconPackage == null)) {
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            } else {
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcut.getIconResource(context));
            }

            install.putExtra("Shortcut", shortcut);

            // A widget gets the install intent back unsent, so the caller can return it as the
            // widget configuration result.
            if (widget) {
                return install;
            } else {
                try {
                    // The "duplicate" extra set to false asks legacy launchers not to add a second
                    // copy of the shortcut.
                    install.putExtra("duplicate", false);
                    install.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                    // History is saved while the intent still holds the "Shortcut" extra, which is
                    // then removed so the broadcast does not carry the serialized object.
                    ShortcutUtils.addShortcutToHistory(context, install);

                    install.removeExtra("Shortcut");

                    context.sendBroadcast(install);
                    // Opens the home screen so the user sees the newly added shortcut.
                    context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));

                } catch (Exception e) {
                    // A failed broadcast or start only shows a toast; this path returns null
                    // either way.
                    Toast.makeText(context, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
                }

                return null;
            }
        }

        return null;
    }

    /**
     * Changes the given shortcut in place and returns the same object.
     */
    public static ShortcutObj addCustomisation(ShortcutObj shortcut, Context context) {

        PreferenceManager prefsManager = new PreferenceManager(context);

        int iconShape = prefsManager.getDefaultIconShape();

        // A shape of 0 leaves the icon alone. Any other value reshapes iconString and drops the
        // stored icon data so the new shape is used.
        if (iconShape != 0) {
            shortcut.iconString = IconUtils.applyDefaultShape(context, shortcut.iconString, iconShape);
            shortcut.removeIconData();
        }

        if (prefsManager.getDefaultHideLabel()) {
            // A non-breaking space hides the label while keeping the name non-empty.
            shortcut.name = "\u00A0";
        }

        // This only ever sets fix to true and never clears a value that is already true.
        if (prefsManager.getShortcutFix()) {
            shortcut.fix = true;
        }

        return shortcut;
    }
}
