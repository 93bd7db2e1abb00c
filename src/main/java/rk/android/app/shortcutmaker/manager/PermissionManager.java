/*
 * Checks whether a runtime permission is already granted, returning either a plain boolean or a
 * call to one of two listener methods. Both paths ask ContextCompat.checkSelfPermission, and the
 * callback runs on the caller's thread before checkPermission returns.
 */
package rk.android.app.shortcutmaker.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionManager {

    public static final int READ_EXTERNAL_STORAGE_CODE = 101;

    private boolean shouldAskPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Exactly one listener method fires: onNeedPermission when the permission is not granted,
     * otherwise onPermissionGranted.
     */
    public void checkPermission(Context context, String permission, final PermissionAskListener listener) {
        if (shouldAskPermission(context, permission)) {
            listener.onNeedPermission();
        } else {
            listener.onPermissionGranted();
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public interface PermissionAskListener {
        void onNeedPermission();

        void onPermissionGranted();

    }
}
