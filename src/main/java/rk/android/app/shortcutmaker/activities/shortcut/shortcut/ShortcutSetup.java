/*
 * Turns one Shortcut record into a home-screen shortcut, taking the launch intent and
 * launchability from ShortcutIntent and the icon from ShortcutIcon. addToHome is the entry point:
 * it fills the bitmap, intent and label fields that both private builders read, and returns null
 * when the shortcut cannot launch or has no bitmap. For a widget it returns a result intent
 * carrying the shortcut extras from Intent; otherwise it asks the launcher through
 * ShortcutManagerCompat to pin the shortcut and returns the launch intent.
 */
package rk.android.app.shortcutmaker.activities.shortcut.shortcut;

import static rk.android.app.shortcutmaker.constants.Constants.SPECIAL_EMPTY_STRING;
import static rk.android.app.shortcutmaker.constants.ShortcutConstants.EXTRA_SHORTCUT;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.Random;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.database.utils.ShortcutIntent;
import rk.android.app.shortcutmaker.utils.features.DatabaseUtils;

public class ShortcutSetup {

    Context context;
    // New Shortcut
    Shortcut shortcut;
    ShortcutIntent shortcutIntent;
    ShortcutIcon shortcutIcon;
    /**
     * shortcutName, sBitmap and sIntent are set only by addToHome, so they stay null until it has
     * run.
     */
    String shortcutName;
    Bitmap sBitmap;
    Intent sIntent;

    public ShortcutSetup(Context context, Shortcut shortcut) {
        this.context = context;
        this.shortcut = shortcut;

        this.shortcutIntent = new ShortcutIntent(context, shortcut);
        this.shortcutIcon = new ShortcutIcon(context, shortcut);
    }

    public Intent addToHome(boolean isWidget) {
        sBitmap = shortcutIcon.getShortcutSizedBitmap();
        sIntent = shortcutIntent.getShortcutIntent();
        // A hidden name becomes a single no-break space, so the label is non-empty text that shows
        // nothing.
        shortcutName = (shortcut.hideName) ? SPECIAL_EMPTY_STRING : shortcut.name;

        if (shortcutIntent.isLaunchable() && sBitmap != null) {
            if (isWidget) {
                return createWidgetOrAndroidN(isWidget);
            } else {
                return createForAndroidO();
            }
        } else {
            return null;
        }
    }

    private Intent createWidgetOrAndroidN(boolean isWidget) {
        Intent intent = null;

        if (isWidget) {
            intent = new Intent();
            intent.putExtra(EXTRA_SHORTCUT, shortcut);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, sIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

            // When reached through addToHome sBitmap is already non-null, so edited icons and
            // icons not from an icon pack go as a bitmap, and icon-pack icons go as a resource
            // reference.
            if (shortcut.iconEdit) {
                // Shortcut Icon is edited / changed by user.
                if (sBitmap != null) {
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, sBitmap);
                } else {
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcon.getIconResource());
                }
            } else {
                if (shortcut.iconPackage != null) {
                    // Shortcut icon taken from icon pack.
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcon.getIconResource());
                } else {
                    if (sBitmap != null) {
                        // Shortcut icon bitmap exists
                        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, sBitmap);
                    } else {
                        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcon.getIconResource());
                    }
                }
            }
        }

        // Null when isWidget is false.
        return intent;
    }

    private Intent createForAndroidO() {
        try {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, shortcut.shortcutId)
                        .setIntent(sIntent)
                        .setShortLabel(shortcutName)
                        .setLongLabel(shortcutName)
                        .setIcon(shortcutIcon.getIconCompact())
                        .build();

                // Broadcast sent back to the app once the user allows the shortcut to be pinned.
                Intent pinnedShortcutCallbackIntent = new Intent(Constants.ACTION_SHORTCUT_ADDED_CALLBACK);
                pinnedShortcutCallbackIntent.putExtra(EXTRA_SHORTCUT, shortcut);

                // A random request code keeps this PendingIntent from matching an earlier one with
                // the same action, which would otherwise be handed back still holding its old
                // shortcut extra.
                PendingIntent pinnedShortcutCallbackPendingIntent
                        = PendingIntent.getBroadcast(context, new Random().nextInt(), pinnedShortcutCallbackIntent,
                        PendingIntent.FLAG_IMMUTABLE);

                // The shortcut is saved to history when the pin is requested, before and
                // regardless of the user's answer in the launcher's dialog.
                DatabaseUtils.saveToHistory(context, shortcut);

                ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo,
                        pinnedShortcutCallbackPendingIntent.getIntentSender());
            } else {
                Toast.makeText(context, context.getString(R.string.error_shortcut_not_supported), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.error_shortcut_not_supported), Toast.LENGTH_SHORT).show();
        }
        // sIntent is returned on every path, including when pinning is unsupported or throws, so a
        // non-null result does not mean a pin was requested.
        return sIntent;
    }

}
