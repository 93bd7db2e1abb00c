/*
 * Holds one icon, from either a package resource (iconPack plus iconRes) or a bitmap, with an
 * optional name and a cached drawable. It converts to and from the Shortcut record. When both
 * sources are set, the bitmap wins, both in createDrawable and in getShortcut.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;

public class IconObject{
    public Bitmap bitmap;
    public Drawable drawable;
    public String iconPack;
    /**
     * -1 means no resource icon.
     */
    public int iconRes = -1;
    public String name;
    public boolean isAdaptive = false;

    public IconObject(String iconPack, int iconRes, String name) {
        this.iconPack = iconPack;
        this.iconRes = iconRes;
        this.name = name;
    }

    public IconObject(String iconPack, int iconRes) {
        this.iconPack = iconPack;
        this.iconRes = iconRes;
    }

    public IconObject(Bitmap bitmap, boolean isAdaptive) {
        this.bitmap = bitmap;
        this.isAdaptive = isAdaptive;
    }

    /**
     * createDrawable runs while isAdaptive is still false, so a decoded bitmap loads as a plain
     * bitmap icon. The flag can therefore end up true only when no bitmap is present and the
     * resource drawable is an AdaptiveIconDrawable.
     */
    public IconObject(Context context, Shortcut shortcut) {
        this.iconPack = shortcut.iconPackage;
        this.iconRes = shortcut.iconRes;
        this.name = shortcut.name;
        if (shortcut.iconString != null){
            this.bitmap = ImageUtils.convertStringToBitmap(shortcut.iconString);
        }
        createDrawable(context);
        isAdaptive = drawable instanceof AdaptiveIconDrawable;
    }


    /**
     * The bitmap reference is shared with the source object, but the drawable is loaded afresh for
     * this context.
     */
    public IconObject(Context context, IconObject shortcut) {
        this.iconPack = shortcut.iconPack;
        this.iconRes = shortcut.iconRes;
        this.name = shortcut.name;
        this.bitmap = shortcut.bitmap;
        this.isAdaptive = shortcut.isAdaptive;
        createDrawable(context);
    }

    public IconObject() {
    }

    /**
     * Loads synchronously on the calling thread. With neither a resource nor a bitmap, the
     * drawable is left as it was.
     */
    public void createDrawable(Context context){
        if (iconPack != null && iconRes != -1){
            drawable = Icon.createWithResource(iconPack, iconRes).loadDrawable(context);
        }
        if (bitmap != null){

            if (isAdaptive){
                drawable = Icon.createWithAdaptiveBitmap(bitmap).loadDrawable(context);
            }else{
                drawable = Icon.createWithBitmap(bitmap).loadDrawable(context);
            }
        }
    }



    public Drawable getDrawable(){
        return drawable;
    }

    /**
     * Writes into the given shortcut and returns that same instance. The bitmap branch encodes
     * drawable, not bitmap, so createDrawable must have run first. It also points iconPackage back
     * at the shortcut's own package, with iconRes -1.
     */
    public Shortcut getShortcut(Shortcut shortcut){
        if (iconPack != null && iconRes != -1){
            shortcut.iconPackage = iconPack;
            shortcut.iconRes = iconRes;
            // reset icon if custom icon were present
            shortcut.iconString = null;
            shortcut.iconEdit = false;
        }
        if (bitmap != null){
            shortcut.iconPackage = shortcut.packageName;
            shortcut.iconRes = -1;
            shortcut.iconString = ImageUtils.convertDrawableToString(drawable);
            shortcut.iconEdit = true;
        }
        return shortcut;
    }



}
