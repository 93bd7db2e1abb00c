/*
 * Turns app icons, icon-pack entries, bundled drawables and stored shortcut images into the Icon,
 * IconCompat, Drawable, Bitmap or encoded-string form a caller needs. Most lookups use a chain:
 * the icon pack saved in preferences first, then the app's own icon, then a bundled placeholder or
 * launcher icon. Adaptive helpers return an AdaptiveIconDrawable as it is, and put any other
 * drawable over a theme-colored background layer, inset or scaled. Composite helpers draw several
 * shortcut icons onto one square canvas before wrapping it the same way. No state is kept; each
 * call reads the icon pack setting, package data and theme attributes from the Context again.
 */
package rk.android.app.shortcutmaker.utils.icon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.os.UserHandle;
import android.util.Base64;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.palette.graphics.Palette;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconObject;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.helper.icon.StyleHelper;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.objects.ShapeObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.Utils;

/**
 * Has no fields, so nothing is cached between calls; a change to the icon pack setting shows up on
 * the next call.
 */
public class IconUtils {
    /**
     * The string "icon.pack.default" means no icon pack is selected. With a pack selected, the
     * pack is tried first; when it has no entry, control falls through to the app's own icon. With
     * no pack, the app icon is returned at once. The returned Icon is resource-based, so its image
     * is only read when it is loaded.
     */
    public static Icon getIcon(PackageManager packageManager, PreferenceManager preferenceManager, String packageName) {
        String iconPackPackage = preferenceManager.getIconPack();
        if (!"icon.pack.default".equals(iconPackPackage)) {
            Icon icon = IconPackUtils.loadIcon(packageManager, iconPackPackage, packageName);
            if (icon != null) {
                return icon;
            }
        } else {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                return Icon.createWithResource(packageName, applicationInfo.icon);
            } catch (PackageManager.NameNotFoundException ignored) {

            }
        }
        // Reached when the pack had no entry, or when the default branch could not find the
        // package. In the second case this lookup fails the same way, so an uninstalled package
        // ends at the placeholder.
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return Icon.createWithResource(packageName, applicationInfo.icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The placeholder is a drawable from this app's own package, so this last step does not
        // depend on any other package being installed.
        return Icon.createWithResource("rk.android.app.shortcutmaker", R.drawable._placeholder);
    }

    /**
     * Looks for a drawable in this order: the selected icon pack, the first launcher activity of
     * the app for its user, then the app's icon resource read through a package context. The first
     * drawable found gets the user badge and is rasterized. Because of this the returned Icon
     * holds a bitmap, not a reference to another package's resources.
     */
    public static Icon getIcon(Context context, PreferenceManager preferenceManager, App app) {
        String iconPackPackage = preferenceManager.getIconPack();
        Icon icon = null;
        Drawable drawable = null;
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        if (!"icon.pack.default".equals(iconPackPackage)) {
            icon = IconPackUtils.loadIcon(context, iconPackPackage, app);
            if (icon != null) {
                drawable = icon.loadDrawable(context);
            }
        }
        // launcherApps can be null if the service is not available; the code then goes straight to
        // the package-context lookup.
        if (drawable == null && launcherApps != null) {
            // The user comes from the app's uid, so an app in a work profile is looked up among
            // that profile's activities and not the owner's.
            UserHandle userHandle = UserHandle.getUserHandleForUid(app.uid);
            List<LauncherActivityInfo> icons = launcherApps.getActivityList(app.packageName, userHandle);
            if (!(icons == null || icons.isEmpty())) {
                // Only the first activity is used. Density 0 asks for the icon at the default
                // density.
                drawable = icons.get(0).getIcon(0);
            }
        }
        if (drawable == null) {
            try {
                // A context for the other package is needed because app.icon is a resource id
                // inside that package, not inside this app.
                Context pHandler = context.createPackageContext(app.packageName, 0);
                drawable = androidx.core.content.ContextCompat.getDrawable(pHandler, app.icon);
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException ignored) {
            }
        }
        if (drawable != null) {
            UserHandle userHandle = UserHandle.getUserHandleForUid(app.uid);
            // Adds the profile badge when the user is a managed profile, so apps in the two
            // profiles can be told apart.
            drawable = context.getPackageManager().getUserBadgedIcon(drawable, userHandle);
        }
        if (drawable != null) {
            return Icon.createWithBitmap(ImageUtils.drawableToBitmap(drawable));
        }
        return Icon.createWithResource("rk.android.app.shortcutmaker", R.drawable._placeholder);
    }

    /**
     * Unlike getIcon, this returns null when package2 is not installed. The application lookup
     * runs before the pack is checked, so even a pack icon is not returned for a missing app. The
     * icon argument is the icon pack package, compared against the default marker.
     */
    public static Icon getCollectionIcon(Context context, String icon, String package2) {
        Icon icon1 = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(package2, 0);

            if ("icon.pack.default".equals(icon)) {
                return Icon.createWithResource(package2, applicationInfo.icon);
            } else {
                icon1 = IconPackUtils.loadIcon(context.getPackageManager(), icon, package2);
                if (icon1 != null) {
                    return icon1;
                } else {
                    return Icon.createWithResource(package2, applicationInfo.icon);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads the icon pack from a new PreferenceManager on each call. It then follows the same
     * pack-then-app order as the overload above.
     */
    public static Icon getIcon(Context context, String package2) {
        Icon icon = null;
        PreferenceManager preferenceManager = new PreferenceManager(context);
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(package2, 0);

            String iconPack = preferenceManager.getIconPack();
            if ("icon.pack.default".equals(iconPack)) {
                return Icon.createWithResource(package2, applicationInfo.icon);
            } else {
                icon = IconPackUtils.loadIcon(context.getPackageManager(), iconPack, package2);
                if (icon != null) {
                    return icon;
                } else {
                    return Icon.createWithResource(package2, applicationInfo.icon);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // For a missing package, the Play Store icon is used if the store is installed. The
            // recursive call resolves that icon through the same pack logic, and it ends because
            // that package was just found to be installed.
            if (Utils.isPackageInstalled(context, "com.android.vending")) {
                return IconUtils.getIcon(context, "com.android.vending");
            } else {
                // Last resort: this app's own launcher mipmap.
                return Icon.createWithResource(context, R.mipmap.ic_launcher);
            }
        }
    }

    /**
     * Ignores the icon pack for the requested package. Only the Play Store fallback goes through
     * getIcon, so that one fallback may still show a pack icon.
     */
    public static Icon getSystemIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return Icon.createWithResource(packageName, applicationInfo.icon);
        } catch (PackageManager.NameNotFoundException e) {
            if (Utils.isPackageInstalled(context, "com.android.vending")) {
                return IconUtils.getIcon(context, "com.android.vending");
            } else {
                return Icon.createWithResource(context, R.mipmap.ic_launcher);
            }
        }
    }

    /**
     * Loads the pack-aware icon as a drawable. An adaptive icon is split into its two layers, each
     * is rasterized, and ImageUtils joins them into one square bitmap. That bitmap becomes an
     * adaptive IconCompat so the launcher can apply its own mask. Other drawables become plain
     * bitmap icons. If that bitmap is null, the app launcher mipmap is tried, and null is returned
     * only when both fail.
     */
    public static IconCompat getIconCompact(Context context, String package2) {
        PreferenceManager preferenceManager = new PreferenceManager(context);
        Drawable drawable = IconUtils.getIcon(context.getPackageManager(), preferenceManager, package2).loadDrawable(context);
        if (drawable instanceof AdaptiveIconDrawable) {
            AdaptiveIconDrawable adaptiveDrawable = ((AdaptiveIconDrawable) drawable);
            // Each layer is turned into a bitmap first, so the result no longer depends on the
            // source package's resources.
            Bitmap bitmap = ImageUtils.drawableToBitmap(adaptiveDrawable.getForeground());
            Bitmap bitmap1 = ImageUtils.drawableToBitmap(adaptiveDrawable.getBackground());
            Bitmap result = ImageUtils.getAdaptiveSquareIcon(
                    new BitmapDrawable(context.getResources(), bitmap),
                    new BitmapDrawable(context.getResources(), bitmap1)
            );
            return IconCompat.createWithAdaptiveBitmap(result);
        } else {
            Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
            if (bitmap != null) {
                return IconCompat.createWithBitmap(bitmap);
            } else {
                bitmap = ImageUtils.drawableToBitmap(androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher, context.getTheme()));
                if (bitmap != null) {
                    return IconCompat.createWithBitmap(bitmap);
                }
            }
        }
        return null;
    }

    /**
     * Priority: the bitmap, then the named icon resource, then this app's round launcher icon. It
     * returns null only when the resource lookup throws; the existing comment below covers that
     * case.
     */
    public static String customIcon(Context context, Bitmap bitmap, Intent.ShortcutIconResource shortcutIconResource) {
        if (bitmap != null) {
            return ImageUtils.convertBitmapToString(bitmap);
        } else if (shortcutIconResource != null) {
            try {
                Resources resources = context.getPackageManager().getResourcesForApplication(shortcutIconResource.packageName);
                // With null type and package, getIdentifier needs a fully qualified name of the
                // form package:type/entry. An unknown name gives 0, and getDrawable then throws
                // Resources.NotFoundException, which is caught.
                int id = resources.getIdentifier(shortcutIconResource.resourceName, null, null);
                Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(resources, id, context.getTheme());
                return ImageUtils.convertDrawableToString(drawable);
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher_round, context.getTheme());
            return ImageUtils.convertDrawableToString(drawable);
        }

        // Reached only when the resource's package or the resource itself is not found.
        return null;
    }

    /**
     * Returns null for a null icon, or for one whose drawable cannot be loaded, such as a resource
     * in a package that is missing.
     */
    public static String getIconString(Context context, Icon icon) {
        if (icon != null) {
            Drawable drawable = icon.loadDrawable(context);
            if (drawable != null) {
                return ImageUtils.convertDrawableToString(drawable);
            }
        }
        return null;
    }

    /**
     * Encodes without ImageUtils: a lossless PNG (the quality value 100 is ignored for PNG), then
     * Base64 with the DEFAULT flag, which adds line breaks. The bitmap must be non-null, because
     * compress is called on it directly.
     */
    public static String getIconString(Bitmap bitmap) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
        return Base64.encodeToString(buffer.toByteArray(), Base64.DEFAULT);
    }

    public static String getIconString(Context context, int drawable) {
        Drawable icon = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), drawable, context.getTheme());
        // A null drawable is replaced by the bundled ic_shortcut2 before encoding, so null comes
        // back only if that resource also fails.
        if (icon == null) {
            icon = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_shortcut2, context.getTheme());
        }
        if (icon != null) {
            return ImageUtils.convertBitmapToString(ImageUtils.drawableToBitmap(icon));
        }
        return null;
    }

    /**
     * Same priority as customIcon, but every failure (id 0, null drawable, missing package or
     * resource) falls through to the round launcher icon. So this version does not give up with
     * null at the resource step.
     */
    public static String getIconString(Context context, Bitmap bitmap, Intent.ShortcutIconResource shortcutIconResource) {
        if (bitmap != null) {
            return ImageUtils.convertBitmapToString(bitmap);
        } else if (shortcutIconResource != null) {
            try {
                Resources resources = context.getPackageManager().getResourcesForApplication(shortcutIconResource.packageName);
                int id = resources.getIdentifier(shortcutIconResource.resourceName, null, null);
                // 0 means getIdentifier found no match; checking it first avoids the
                // NotFoundException that getDrawable would throw.
                if (id != 0) {
                    // A null theme loads the other package's drawable without applying this app's
                    // theme to it.
                    Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(resources, id, null);
                    if (drawable != null) {
                        return ImageUtils.convertDrawableToString(drawable);
                    }
                }
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher_round, context.getTheme());
        return ImageUtils.convertDrawableToString(drawable);
    }

    /**
     * Draws a one-piece icon: the background tinted with colorSurfaceVariant fills a 108dp square,
     * and the foreground tinted with colorPrimary covers only the middle third. For example, at
     * density 2 the square is 216px, the padding is 72px, and the foreground spans 72 to 144 on
     * both axes. Both resources must resolve, since mutate is called on them without a null check.
     */
    public static IconCompat createAdaptiveIcon(Context context, int foregroundDrawable, int backgroundDrawable) {
        Drawable foreground = androidx.core.content.ContextCompat.getDrawable(context, foregroundDrawable);
        Drawable background = androidx.core.content.ContextCompat.getDrawable(context, backgroundDrawable);
        // mutate gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource.
        background = androidx.core.graphics.drawable.DrawableCompat.wrap(background.mutate());
        androidx.core.graphics.drawable.DrawableCompat.setTint(background, Utils.getAttrColor(context, R.attr.colorSurfaceVariant));
        foreground = androidx.core.graphics.drawable.DrawableCompat.wrap(foreground.mutate());
        androidx.core.graphics.drawable.DrawableCompat.setTint(foreground, Utils.getAttrColor(context, R.attr.colorPrimary));
        float density = context.getResources().getDisplayMetrics().density;
        // 108dp is the full adaptive icon layer size, so the bitmap lines up with the adaptive
        // icon grid when passed to createWithAdaptiveBitmap.
        int baseSize = (int) (108 * density);

        Bitmap bitmap = Bitmap.createBitmap(baseSize, baseSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        background.setBounds(0, 0, baseSize, baseSize);
        background.draw(canvas);

        int padding = (int) (baseSize / 3f);
        foreground.setBounds(padding,
                padding,
                baseSize - padding,
                baseSize - padding
        );
        foreground.draw(canvas);
        return IconCompat.createWithAdaptiveBitmap(bitmap);
    }

    /**
     * If the Icon cannot be loaded, the app icon of its resource package is used. If that package
     * is missing, fallbackResId is wrapped by the int overload. An adaptive result is returned as
     * it is. Anything else goes into a LayerDrawable inset by 18dp on each side (54px at density
     * 3) over a surface-colored background layer.
     */
    public static Drawable getAdaptiveDrawable(Context context, Icon icon, int fallbackResId) {
        Drawable targetIcon = icon.loadDrawable(context);
        if (targetIcon == null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                targetIcon = packageManager.getApplicationIcon(icon.getResPackage());
            } catch (PackageManager.NameNotFoundException e) {
                targetIcon = getAdaptiveDrawable(context, fallbackResId);
            }
        }
        if (targetIcon instanceof AdaptiveIconDrawable) {
            return targetIcon;
        }
        // The fixed light surface color is set first, so a failed theme attribute lookup still
        // leaves a usable background.
        int color = context.getColor(
                R.color.md_theme_light_surface);
        try {
            color = Utils.getAttrColor(context,
                    R.attr.colorSurface);
        } catch (Exception ignored) {
        }

        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (18 * density);

        // The LayerDrawable exists only so the inset can be set; AdaptiveIconDrawable takes the
        // layer as its foreground.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{targetIcon});

        layerDrawable.setLayerInset(0,
                padding,
                padding,
                padding,
                padding);

        return new android.graphics.drawable.AdaptiveIconDrawable(
                new android.graphics.drawable.ColorDrawable(color),
                layerDrawable
        );
    }

    /**
     * Unlike getAdaptiveDrawable, a drawable that loads is returned without wrapping. Only the
     * last fallback, when the resource package is missing, comes back wrapped as adaptive.
     */
    public static Drawable getDrawable(Context context, Icon icon, int fallbackResId) {
        Drawable drawable = icon.loadDrawable(context);
        if (drawable == null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                return packageManager.getApplicationIcon(icon.getResPackage());
            } catch (PackageManager.NameNotFoundException e) {
                return getAdaptiveDrawable(context, fallbackResId);
            }
        }
        return drawable;
    }

    /**
     * Resource-id version of the wrap above: an adaptive resource is returned as it is, and any
     * other drawable gets an 18dp inset over a colorSurface background. There is no light-theme
     * default color here, so the theme must define colorSurface.
     */
    public static Drawable getAdaptiveDrawable(Context context, int drawable) {
        Drawable targetIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawable);
        if (targetIcon instanceof AdaptiveIconDrawable) {
            return targetIcon;
        }
        int color = Utils.getAttrColor(context,
                R.attr.colorSurface);

        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (18 * density);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{targetIcon});

        layerDrawable.setLayerInset(0,
                padding,
                padding,
                padding,
                padding);

        return new android.graphics.drawable.AdaptiveIconDrawable(
                new android.graphics.drawable.ColorDrawable(color),
                layerDrawable
        );
    }

    /**
     * Returns null for a missing resource. A non-adaptive drawable is mutated and tinted with the
     * color that the theme attribute fColor resolves to, then wrapped like its sibling overloads.
     */
    public static Drawable getAdaptiveDrawable(Context context, int drawable, int fColor) {
        Drawable targetIcon = androidx.core.content.ContextCompat.getDrawable(context, drawable);
        if (targetIcon == null)
            return null;
        if (targetIcon instanceof AdaptiveIconDrawable) {
            return targetIcon;
        }
        int color = Utils.getAttrColor(context,
                R.attr.colorSurface);
        int iconColor = Utils.getAttrColor(context, fColor);
        targetIcon = DrawableCompat.wrap(targetIcon.mutate());
        DrawableCompat.setTint(targetIcon, iconColor);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (18 * density);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{targetIcon});

        layerDrawable.setLayerInset(0,
                padding,
                padding,
                padding,
                padding);

        return new AdaptiveIconDrawable(
                new ColorDrawable(color),
                layerDrawable
        );
    }

    /**
     * Always wraps, even an adaptive source, and draws the result straight into a square bitmap.
     * The inset is 54 units from Utils.getDP, larger than the 18dp used by the other helpers, so
     * the tinted glyph comes out smaller. The bitmap and bounds come from Utils.getDP(context,
     * 108).
     */
    public static Bitmap getAdaptiveBitmap(Context context, int drawable, int iColor) {
        Drawable targetIcon = androidx.core.content.ContextCompat.getDrawable(context, drawable);
        if (targetIcon == null)
            return null;
        int color = Utils.getAttrColor(context,
                R.attr.colorSurface);
        int iconColor = Utils.getAttrColor(context, iColor);
        targetIcon = DrawableCompat.wrap(targetIcon.mutate());
        DrawableCompat.setTint(targetIcon, iconColor);
        int padding = Utils.getDP(context, 54);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{targetIcon});

        layerDrawable.setLayerInset(0,
                padding,
                padding,
                padding,
                padding);

        AdaptiveIconDrawable drawable1 = new AdaptiveIconDrawable(
                new ColorDrawable(color),
                layerDrawable
        );

        int size = Utils.getDP(context, 108);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Bounds must be set before draw; without them the adaptive drawable draws nothing.
        drawable1.setBounds(0, 0, size, size);
        drawable1.draw(canvas);

        return bitmap;
    }

    /**
     * Both colors are theme attributes, resolved through Utils.getAttrColor; iColor tints the
     * glyph and bColor fills the background layer.
     */
    public static Drawable getAdaptiveDrawable(Context context, int drawable, int iColor, int bColor) {
        Drawable targetIcon = androidx.core.content.ContextCompat.getDrawable(context, drawable);
        if (targetIcon == null)
            return null;
        if (targetIcon instanceof AdaptiveIconDrawable) {
            return targetIcon;
        }
        int color = Utils.getAttrColor(context,
                bColor);
        int iconColor = Utils.getAttrColor(context, iColor);
        targetIcon = DrawableCompat.wrap(targetIcon.mutate());
        DrawableCompat.setTint(targetIcon, iconColor);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (18 * density);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{targetIcon});

        layerDrawable.setLayerInset(0,
                padding,
                padding,
                padding,
                padding);

        return new AdaptiveIconDrawable(
                new ColorDrawable(color),
                layerDrawable
        );
    }

    /**
     * ImageUtils scales the bitmap by 0.4 into the safe zone, so the content stays visible under
     * any launcher mask. It becomes the foreground over a flat colorSurface background.
     */
    public static Drawable getAdaptiveIconDrawable(Context context, Bitmap bitmap) {
        float f = 0.4f;
        Bitmap scaled = ImageUtils.createScaledBitmapWithSafeZone(bitmap, f);
        Drawable foreground = new BitmapDrawable(context.getResources(), scaled);

        int colorSurface = Utils.getAttrColor(context, R.attr.colorSurface);
        Drawable background = new ColorDrawable(colorSurface);

        return new AdaptiveIconDrawable(background, foreground);
    }

    /**
     * Same as above, with the caller's background attribute and scale factor. The split and
     * collection icons pass 0.66 and 0.72.
     */
    public static Drawable getAdaptiveIconDrawable(Context context, Bitmap bitmap, int color, float f) {
        Bitmap scaled = ImageUtils.createScaledBitmapWithSafeZone(bitmap, f);
        Drawable foreground = new BitmapDrawable(context.getResources(), scaled);

        int colorSurface = Utils.getAttrColor(context, color);
        Drawable background = new ColorDrawable(colorSurface);

        return new AdaptiveIconDrawable(background, foreground);
    }

    /**
     * Builds a square of size iconSize with two stacked rounded cards and each shortcut's icon
     * centered in its card. Example with iconSize 192: radius 19.2, spacing 6, halfSize 93,
     * iconPadding 18, inner size 75. The top card covers y 0 to 93 and the bottom card 99 to 192.
     * The first icon sits at x 58.5, y 9, and the second at y 108. A null shortcut or an icon that
     * cannot be rasterized leaves its card empty.
     */
    public static Drawable getSplitIcon(Context context, Shortcut firstShortcut, Shortcut secondShortcut) {
        // Get the size of the icon
        final int iconSize = ShortcutIconUtils.getShortcutIconSize(context);

        // Create the background bitmap
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        final float radius = iconSize * 0.1f;
        final int spacing = iconSize / 30;
        // Rounds down with integer division, so any odd pixel left over after the gap ends up at
        // the bottom edge.
        final int halfSize = (iconSize - spacing) / 2;
        final int iconPadding = halfSize / 5;
        final int innerIconSize = halfSize - iconPadding;


        paint.setColor(Utils.getAttrColor(context, R.attr.colorSurface));
        canvas.drawRoundRect(new RectF(0, 0, iconSize, halfSize), radius, radius, paint);
        canvas.drawRoundRect(new RectF(0, halfSize + spacing, iconSize, iconSize), radius, radius, paint);

        Bitmap firstBitmap = null;
        Bitmap secondBitmap = null;
        if (firstShortcut != null) {
            Drawable firstFD = ShortcutIconUtils.getIcon(context, firstShortcut);
            firstBitmap = ImageUtils.drawableToBitmap(firstFD);
        }
        if (secondShortcut != null) {
            Drawable secondFD = ShortcutIconUtils.getIcon(context, secondShortcut);
            secondBitmap = ImageUtils.drawableToBitmap(secondFD);
        }

        if (firstBitmap != null) {
            firstBitmap = Bitmap.createScaledBitmap(firstBitmap, innerIconSize, innerIconSize, true);

            // Centers the icon horizontally across the full width, and vertically inside the top
            // half.
            canvas.drawBitmap(firstBitmap, (iconSize - innerIconSize) / 2f, (halfSize - innerIconSize) / 2f, null);
        }

        if (secondBitmap != null) {
            secondBitmap = Bitmap.createScaledBitmap(secondBitmap, innerIconSize, innerIconSize, true);

            // The offset halfSize plus spacing moves this icon to the bottom card, centered the
            // same way as the first.
            canvas.drawBitmap(secondBitmap, (iconSize - innerIconSize) / 2f, (halfSize + spacing) + (halfSize - innerIconSize) / 2f, null);
        }
        // The composed square is scaled to 0.66 inside the adaptive safe zone on a
        // colorSurfaceVariant background.
        return getAdaptiveIconDrawable(context, bitmap, R.attr.colorSurfaceVariant, 0.66f);
    }


    /**
     * Draws up to the first four shortcuts in a 2 by 2 grid on a colorSurfaceVariant square.
     * Example with iconSize 192: space 12, padding 19, cell 71. Columns start at x 19 and 102, and
     * rows at the same y values, which leaves a 19px margin on the right and bottom too. Fewer
     * than four shortcuts leave cells blank, and an empty list gives just the filled square.
     */
    public static Drawable getCollectionIcon(Context context, List<Shortcut> icons) {
        final int iconSize = ShortcutIconUtils.getShortcutIconSize(context);

        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Utils.getAttrColor(context, R.attr.colorSurfaceVariant));
        canvas.drawRect(0, 0, iconSize, iconSize, paint);

        final int space = iconSize / 15;
        final int padding = iconSize / 10;

        final int iconDimension = (iconSize - 2 * padding - space) / 2;

        int limit = Math.min(icons.size(), 4);
        for (int i = 0; i < limit; i++) {
            Shortcut shortcut = icons.get(i);
            Drawable icon = ShortcutIconUtils.getIcon(context, shortcut);

            Bitmap iconBitmap = ImageUtils.drawableToBitmap(icon);
            // An icon that cannot be rasterized is skipped, but its grid cell stays reserved
            // because the position comes from i.
            if (iconBitmap == null) continue;

            // Index i fills row by row: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
            int row = i / 2;
            int col = i % 2;
            int x = padding + col * (iconDimension + space);
            int y = padding + row * (iconDimension + space);

            Bitmap resizedBitmap = Bitmap.createScaledBitmap(iconBitmap, iconDimension, iconDimension, true);
            canvas.drawBitmap(resizedBitmap, x, y, null);

            // createScaledBitmap returns the source itself when the size already matches.
            // Recycling only a new copy avoids freeing a bitmap the caller may still hold.
            if (resizedBitmap != iconBitmap) {
                resizedBitmap.recycle();
            }
        }

        return getAdaptiveIconDrawable(context, bitmap, R.attr.colorSurfaceVariant, 0.72f);
    }


    /**
     * Makes a transparent bitmap at the drawable's intrinsic size and draws the drawable inset
     * equally on all sides, so it is f pixels wide and centered. For example, width 108 and f 72
     * give mul 18. The width sets the inset on both axes. Callers here pass f equal to the
     * intrinsic width, so mul is 0 and the drawable fills the bitmap. The intrinsic size must be
     * positive, or createBitmap throws.
     */
    public static Bitmap getSizedBitmap(Context context, Drawable d, int f) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), config);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int mul = (d.getIntrinsicWidth() - f) / 2;
        d.setBounds(mul, mul, canvas.getWidth() - mul, canvas.getHeight() - mul);
        d.draw(canvas);
        return result;
    }

    /**
     * Decodes the stored icon string, restyles it, and encodes it again. Shape 1 gives the dock
     * style on a palette color. Any other index masks the icon with Constants.SHAPES[shape] over
     * the palette's dominant color, so shape must be a valid index in that array. If decoding
     * fails, the drawable wraps a null bitmap and is encoded without restyling.
     */
    public static String applyDefaultShape(Context context, String icon, int shape) {

        Bitmap shortcutIcon = IconHelper.getShortcutBitmap(context, icon);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), shortcutIcon);
        if (shortcutIcon != null) {
            // The Palette is built from the decoded bitmap, so the fill color follows the icon's
            // own colors.
            Palette palette = Palette.from(shortcutIcon).generate();

            if (shape != 1) {
                Bitmap b;
                ShapeObject shapeObject = new ShapeObject();
                shapeObject.icon = Icon.createWithResource("rk.android.app.shortcutmaker", Constants.SHAPES[shape]);
                shapeObject.shape = true;
                b = IconHelper.getShapeBitmap(context, Icon.createWithBitmap(shortcutIcon), shapeObject, palette.getDominantColor(0));
                drawable = new BitmapDrawable(context.getResources(), b);
            } else {
                // Each palette getter returns the default 0 when its swatch is missing, so the
                // colors are tried in order: light muted, light vibrant, muted. If all three are
                // missing, 0 is passed on.
                int vibrantColor = palette.getLightMutedColor(0);
                if (vibrantColor == 0) {
                    vibrantColor = palette.getLightVibrantColor(0);
                }
                if (vibrantColor == 0) {
                    vibrantColor = palette.getMutedColor(0);
                }
                drawable = new BitmapDrawable(context.getResources(), StyleHelper.getDockIcon(context, drawable, vibrantColor));
            }
        }
        return IconHelper.getIconString(drawable);
    }

    /**
     * The icon pack's drawables (see IconPackUtils.loadIcons) as ShortcutIcons.
     */
    public static List<ShortcutIcon> loadIcons(PackageManager packageManager, String packageName) {
        // Keeps the order of IconPackUtils.loadIcons. Each entry stores the pack package, so its
        // resource id can later be resolved against that package.
        List<ShortcutIcon> icons = new ArrayList<>();
        for (IconObject iconObject : IconPackUtils.loadIcons(packageManager, packageName)) {
            icons.add(new ShortcutIcon(packageName, iconObject.iconRes, iconObject.name));
        }
        return icons;
    }

    /**
     * A stored package icon is rebuilt as an adaptive bitmap only when the user has not edited the
     * icon, a package is set, and the loaded drawable is adaptive with a foreground wider than
     * 10px. In every other case, including a missing package, the plain bitmap b is used.
     */
    public static IconCompat getIconCompact(Context activityContext, ShortcutObj shortcutObj, Bitmap b) {
        IconCompat iconCompact = null;
        if (!shortcutObj.iconEdit && shortcutObj.iconPackage != null) {
            Resources r;
            Drawable drawable;
            String iconPackage = shortcutObj.iconPackage;
            String iconResourceId = shortcutObj.iconResourceId;
            try {
                // Without a resource name, the package's app icon is used; otherwise the named
                // resource is looked up inside that package.
                if (iconResourceId == null) {
                    drawable = Utils.getIconFromPackageName(activityContext, iconPackage);
                } else {
                    r = activityContext.getPackageManager().getResourcesForApplication(iconPackage);
                    int resId = r.getIdentifier(iconResourceId, "id", iconPackage);
                    drawable = Icon.createWithResource(iconPackage, resId).loadDrawable(activityContext);
                }
                if (drawable instanceof AdaptiveIconDrawable) {
                    Drawable foreground = ((AdaptiveIconDrawable) drawable).getForeground();
                    Drawable background = ((AdaptiveIconDrawable) drawable).getBackground();
                    // Foregrounds 10px wide or less are not rebuilt and fall back to b. A negative
                    // intrinsic width also fails this check, which keeps getSizedBitmap from
                    // getting a size it cannot allocate.
                    if (foreground != null && foreground.getIntrinsicWidth() > 10) {
                        Bitmap foreGroundBitmap = getSizedBitmap(activityContext, foreground, foreground.getIntrinsicWidth());
                        Bitmap bAdaptive = null;

                        if (background != null) {
                            // A background with no intrinsic size, such as a plain ColorDrawable,
                            // which reports -1, cannot be rasterized at its own size, so it is
                            // passed to ImageUtils as it is.
                            if (background.getIntrinsicWidth() <= 0) {
                                bAdaptive = ImageUtils.getAdaptiveSquareIcon(new BitmapDrawable(activityContext.getResources(), foreGroundBitmap), background);
                            } else {
                                Bitmap backgroundBitmap = getSizedBitmap(activityContext, background, background.getIntrinsicWidth());
                                bAdaptive = ImageUtils.getAdaptiveSquareIcon(new BitmapDrawable(activityContext.getResources(),
                                                foreGroundBitmap),
                                        new BitmapDrawable(activityContext.getResources(),
                                                backgroundBitmap));
                            }
                        }
                        // Still null when the adaptive drawable had no background, or when
                        // ImageUtils returned none; the installed app's icon is used instead.
                        if (bAdaptive == null) {
                            bAdaptive = Utils.getAppIcon(activityContext, iconPackage);
                        }

                        iconCompact = IconCompat.createWithAdaptiveBitmap(bAdaptive);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Reached when no adaptive icon was built, so the caller's bitmap becomes the shortcut
        // icon.
        if (iconCompact == null) {
            iconCompact = IconCompat.createWithBitmap(b);
        }

        return iconCompact;
    }

}
