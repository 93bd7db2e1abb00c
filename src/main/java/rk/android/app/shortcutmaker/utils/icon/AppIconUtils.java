/*
 * Resolves an app's icon as an Icon, caching the result by package, uid and selected icon pack.
 * The lookup order is the icon pack, then the first launcher activity, then the package manager.
 * The drawable found is then badged for the app's user and converted to a bitmap Icon. When
 * nothing resolves, a placeholder resource is cached and returned instead.
 */
package rk.android.app.shortcutmaker.utils.icon;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.UserHandle;

import androidx.collection.LruCache;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.manager.PreferenceManager;

public class AppIconUtils {

    private static final LruCache<String, Icon> sIconCache;

    static {
        // The cache budget is one eighth of the maximum heap in KiB, and each entry counts as 150.
        // A 256 MiB heap gives 262144 / 8 = 32768, which holds about 218 icons.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        sIconCache = new LruCache<String, Icon>(cacheSize) {
            @Override
            protected int sizeOf(String key, Icon icon) {
                return 150;
            }
        };
    }

    private static String getCacheKey(App app, String iconPack) {
        // Including the uid separates the same package across user profiles. Including the pack
        // means that switching packs misses the old entries.
        return app.packageName + ":" + app.uid + ":" + iconPack;
    }

    public static Icon getIcon(Context context, PreferenceManager pm, App app) {
        String iconPack = pm.getIconPack();
        String key = getCacheKey(app, iconPack);

        Icon cached = sIconCache.get(key);
        if (cached != null) return cached;

        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        Drawable drawable = null;

        // The "icon.pack.default" setting skips the pack lookup. A pack that has no icon for the
        // app falls through to the system icon.
        if (!"icon.pack.default".equals(iconPack)) {
            Icon packIcon = IconPackUtils.loadIcon(context, iconPack, app);
            if (packIcon != null) {
                drawable = packIcon.loadDrawable(context);
            }
        }

        if (drawable == null && launcherApps != null) {
            UserHandle user = UserHandle.getUserHandleForUid(app.uid);
            List<LauncherActivityInfo> activities = launcherApps.getActivityList(app.packageName, user);
            if (activities != null && !activities.isEmpty()) {
                // Density 0 lets the system choose its default density.
                drawable = activities.get(0).getIcon(0);
            } else {
                try {
                    drawable = context.getPackageManager().getApplicationIcon(app.packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        if (drawable != null) {
            UserHandle user = UserHandle.getUserHandleForUid(app.uid);
            // Badging uses the user derived from the app's uid, so apps from other profiles get
            // their profile badge.
            drawable = context.getPackageManager().getUserBadgedIcon(drawable, user);
        }

        if (drawable != null) {
            Icon uIcon;
            if (drawable instanceof AdaptiveIconDrawable) {
                // Adaptive and other non-bitmap drawables are rasterized through ImageUtils.
                // Bitmap drawables reuse their own bitmap.
                uIcon = Icon.createWithBitmap(ImageUtils.drawableToBitmap(drawable));
            } else if (drawable instanceof BitmapDrawable) {
                uIcon = Icon.createWithBitmap(((BitmapDrawable) drawable).getBitmap());
            } else {
                uIcon = Icon.createWithBitmap(ImageUtils.drawableToBitmap(drawable));
            }
            sIconCache.put(key, uIcon);
            return uIcon;
        }

        Icon placeholder = Icon.createWithResource("rk.android.app.shortcutmaker", R.drawable._placeholder);
        // The placeholder is cached too, so a failed lookup is not retried until the entry is
        // evicted.
        sIconCache.put(key, placeholder);
        return placeholder;
    }

}
