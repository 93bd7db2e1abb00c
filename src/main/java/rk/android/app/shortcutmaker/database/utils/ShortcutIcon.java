/*
 * Resolves a Shortcut's icon from its iconPackage, iconRes and iconString fields into a platform
 * Icon, and hands it out as a Drawable, a sized Bitmap, an IconCompat or a ShortcutIconResource.
 * initIcon builds the Icon each time the shortcut is set, so the update methods first rewrite the
 * shortcut's icon fields and then call setShortcut to rebuild it. Several of them save the
 * previous fields into a four-slot iconBackup array that restoreIcon reads back. Some getters also
 * write a fallback icon string into the shortcut when no Icon could be built.
 */
package rk.android.app.shortcutmaker.database.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconObject;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.icon.AppIconUtils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;
import rk.android.app.shortcutmaker.utils.icon.ShortcutIconUtils;

public class ShortcutIcon {
    Shortcut shortcut;
    Context context;
    /**
     * Built by initIcon; stays null when none of its branches apply, which getShortcutSizedBitmap
     * treats as a cue to use the adaptive default drawable.
     */
    Icon icon;

    public ShortcutIcon(Context context, Shortcut shortcut) {
        this.shortcut = shortcut;
        this.context = context;
        initIcon();
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * Falls back to the adaptive default drawable if loading throws. When no Icon was built, the
     * drawable obtained is stored into shortcut.iconString, so the shortcut carries it from then
     * on.
     */
    public Drawable getDrawable() {
        Drawable drawable;
        try {
            drawable = IconUtils.getDrawable(context, icon , R.drawable.ic_shortcut2);
        } catch (Exception e) {
            drawable = IconUtils.getAdaptiveDrawable(context, R.drawable.ic_shortcut2);
        }
        if (icon == null)
            shortcut.iconString = ImageUtils.convertDrawableToString(drawable);
        return drawable;
    }

    public Bitmap getShortcutSizedBitmap() {
        Drawable drawable;
        try {
            drawable = IconUtils.getDrawable(context, icon, R.drawable.ic_shortcut2);
        } catch (Exception e) {
            drawable = IconUtils.getAdaptiveDrawable(context, R.drawable.ic_shortcut2);
        }
        // Replaces a null drawable as well as a null Icon, and saves the default into iconString
        // before scaling.
        if (icon == null || drawable == null) {
            drawable = IconUtils.getAdaptiveDrawable(context, R.drawable.ic_shortcut2);
            shortcut.iconString = ImageUtils.convertDrawableToString(drawable);
        }
        // Scales to the platform launcher icon size on both sides.
        int iconSize=(int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        return ImageUtils.drawableToBitmap(drawable,iconSize,iconSize);
    }

    /**
     * Order of preference: first a resource from iconPackage and iconRes when the package is
     * installed or the shortcut is in a work profile, then the stored iconString bitmap, then the
     * package's own icon with iconRes reset to -1. For example, iconPackage set, iconRes -1 and
     * iconString null skips the first two and takes the third.
     */
    private void initIcon() {
        boolean workProfile = Utils.isWorkProfile(context, shortcut);
        if (shortcut.iconPackage != null && shortcut.iconRes != -1 && (Utils.isPackageInstalled(context, shortcut.iconPackage) || workProfile)) {
            if (!workProfile)
                icon = Icon.createWithResource(shortcut.iconPackage, shortcut.iconRes);
            else {
                PreferenceManager p = new PreferenceManager(context);
                icon = Icon.createWithBitmap(ImageUtils.drawableToBitmap(
                        AppIconUtils.getIcon(context, p, Utils.getWorkApp(context,shortcut)).loadDrawable(context)));
            }
        } else if (shortcut.iconString != null) {
            icon = Icon.createWithBitmap(ImageUtils.convertStringToBitmap(shortcut.iconString));
        } else if (shortcut.iconPackage != null) {
            icon = IconUtils.getIcon(context, shortcut.iconPackage);
            shortcut.iconRes = -1;
        }
        // Second pass: if the chosen Icon cannot load a drawable, retry with iconString and then
        // with the package icon. The second check is a separate if, so it only replaces the Icon
        // when the iconString attempt also fails to load.
        if(!isIconObjectValid() && shortcut.iconPackage != null){
            if (shortcut.iconString != null) {
                icon = Icon.createWithBitmap(ImageUtils.convertStringToBitmap(shortcut.iconString));
            } if (!isIconObjectValid()) {
                icon = IconUtils.getIcon(context, shortcut.iconPackage);
            }
            shortcut.iconRes = -1;
        }
    }

    public void setShortcut(Shortcut shortcut) {
        this.shortcut = shortcut;
        initIcon();
    }

    public Shortcut updateIcon(Shortcut shortcut, ResolveInfo resolveInfo) {
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        // Backup layout shared with restoreIcon: package, iconRes as text, iconString, iconEdit as
        // text.
        shortcut.iconBackup = new String[]{shortcut.iconPackage, String.valueOf(shortcut.iconRes), shortcut.iconString,String.valueOf(shortcut.iconEdit)};
        shortcut.iconPackage=activityInfo.applicationInfo.packageName;
        // Points the icon at the chosen activity's resource in its app and clears any custom
        // bitmap.
        shortcut.iconRes=activityInfo.getIconResource();
        shortcut.iconString=null;
        shortcut.iconEdit=false;
        setShortcut(shortcut);
        return shortcut;
    }

    public void backupIcon(Shortcut shortcut){
        shortcut.iconBackup = new String[]{shortcut.iconPackage, String.valueOf(shortcut.iconRes), shortcut.iconString,String.valueOf(shortcut.iconEdit)};
        setShortcut(shortcut);
    }

    /**
     * Static variant that only records the backup and does not rebuild any Icon.
     */
    public static void backupEditIcon(Shortcut shortcut){
        shortcut.iconBackup = new String[]{shortcut.iconPackage, String.valueOf(shortcut.iconRes), shortcut.iconString,String.valueOf(shortcut.iconEdit)};
    }

    /**
     * Mirrors the shortcut's icon fields for a picker: a resource pair only when iconRes is not
     * -1, and a decoded bitmap when iconString is set; both can be filled at once.
     */
    public IconObject getIconObject() {
        IconObject object=new IconObject();
        if(shortcut.iconPackage!=null && shortcut.iconRes!=-1){
            object.iconPack=shortcut.iconPackage;
            object.iconRes=shortcut.iconRes;
        }
        if(shortcut.iconString!=null){
            object.bitmap=ImageUtils.convertStringToBitmap(shortcut.iconString);
        }
        return object;
    }

    public void updateIcon(Shortcut shortcut, IconObject object) {
        if (object.iconPack != null && object.iconRes != -1) {
            shortcut.iconPackage= object.iconPack;
            shortcut.iconRes=object.iconRes;
            shortcut.iconString=null;
            shortcut.iconEdit=false;
        }
        // Checked after the resource branch, so when the object carries both, the bitmap wins and
        // iconPackage becomes the shortcut's own packageName.
        if (object.bitmap != null) {
            shortcut.iconPackage=shortcut.packageName;
            shortcut.iconRes=-1;
            shortcut.iconString=ImageUtils.convertBitmapToString(object.bitmap);
            shortcut.iconEdit=true;
        }
        setShortcut(shortcut);
    }

    public Shortcut updateIcon(Shortcut shortcut, String packageName, int iconID) {
        shortcut.iconBackup = new String[]{shortcut.iconPackage, String.valueOf(shortcut.iconRes), shortcut.iconString,String.valueOf(shortcut.iconEdit)};
        shortcut.iconPackage=packageName;
        shortcut.iconRes=iconID;
        shortcut.iconString=null;
        shortcut.iconEdit=false;
        setShortcut(shortcut);
        return shortcut;
    }

    public Shortcut updateCollectionIcon(Shortcut shortcut, String icon) {
        shortcut.iconBackup = new String[]{shortcut.iconPackage, String.valueOf(shortcut.iconRes), shortcut.iconString,String.valueOf(shortcut.iconEdit)};
        shortcut.iconPackage=null;
        // A collection icon is held only as a string with no package, so initIcon takes its
        // iconString branch.
        shortcut.iconRes=-1;
        shortcut.iconString=icon;
        shortcut.iconEdit=true;
        setShortcut(shortcut);
        return shortcut;
    }

    public Shortcut restoreIcon(Shortcut shortcut) {
        // Without a four-slot backup nothing is restored, but the Icon is still rebuilt. Slot 1
        // must hold an integer as the backup methods write it, for example "-1", or parseInt
        // throws.
        if (shortcut.iconBackup != null && shortcut.iconBackup.length == 4) {
            shortcut.iconPackage=shortcut.iconBackup[0];
            shortcut.iconRes=Integer.parseInt(shortcut.iconBackup[1]);
            shortcut.iconString=shortcut.iconBackup[2];
            shortcut.iconEdit=Boolean.parseBoolean(shortcut.iconBackup[3]);
        }
        setShortcut(shortcut);
        return shortcut;
    }

    /**
     * Applies to adaptive drawables whose foreground is wider than 10 pixels. Foreground and
     * background are redrawn as bitmaps at their own intrinsic widths and combined into a square
     * adaptive bitmap; a background with no positive width is used as is. A null background falls
     * back to the app icon of iconPackage. Any other drawable goes through getShortcutSizedBitmap.
     */
    public IconCompat getIconCompact() {
        Drawable drawable=getDrawable();
        if(drawable instanceof AdaptiveIconDrawable){
            AdaptiveIconDrawable d = ((AdaptiveIconDrawable) drawable);
            Drawable drawable1=d.getForeground();
            Drawable drawable2=d.getBackground();
            if(drawable1 != null && drawable1.getIntrinsicWidth()>10){
                Bitmap bitmap1,bitmap2,squareIcon;
                int w=drawable1.getIntrinsicWidth();
                bitmap1=ShortcutIconUtils.getSizedBitmap(context,drawable1,w);
                Drawable d1=new BitmapDrawable(context.getResources(),bitmap1);
                if(drawable2!=null){
                    int iW=drawable2.getIntrinsicWidth();
                    if(iW>0){
                        bitmap2=ShortcutIconUtils.getSizedBitmap(context,drawable2,iW);
                        squareIcon=ImageUtils.getAdaptiveSquareIcon(d1,new BitmapDrawable(context.getResources(),bitmap2));
                    }else
                        squareIcon=ImageUtils.getAdaptiveSquareIcon(d1,drawable2);
                }else
                    squareIcon=null;
                return IconCompat.createWithAdaptiveBitmap(squareIcon==null? Utils.getAppIcon(context,shortcut.iconPackage) :squareIcon);
            }
        }
        return IconCompat.createWithBitmap(getShortcutSizedBitmap());
    }

    public Intent.ShortcutIconResource getIconResource() {
        // This app's launcher mipmap is the default, returned when there is no iconPackage or it
        // cannot be found.
        Intent.ShortcutIconResource resource = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);
        if (shortcut.iconPackage != null) {
            try {
                Context packageContext = context.createPackageContext(shortcut.iconPackage, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
                // An iconRes of -1 means no explicit resource, so the application's own icon id is
                // used.
                if (shortcut.iconRes == -1) {
                    return Intent.ShortcutIconResource.fromContext(packageContext, context.getPackageManager().getApplicationInfo(shortcut.iconPackage, 0).icon);
                } else
                    return Intent.ShortcutIconResource.fromContext(packageContext,shortcut.iconRes);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return resource;
            }
        } else {
            return resource;
        }
    }

    /**
     * Valid only when an Icon exists and loads a non-null drawable without throwing.
     */
    public boolean isIconObjectValid() {
        if(icon==null)
            return false;
        try {
            Drawable drawable=icon.loadDrawable(context);
            if(drawable==null)
                return false;
        } catch (Exception e){
            return false;
        }
        return true;
    }
}
