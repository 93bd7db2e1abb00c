package rk.android.app.shortcutmaker.serilization.objects;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;

/**
 * Class representing a shortcut
 */
public class ShortcutObj implements Serializable {

    /**
     * Changing this breaks loading of saved shortcuts, collections and widgets.
     */
    private static final long serialVersionUID = 584968759160131812L;

    public ShortcutObj (){}

    public String name = "";
    public boolean iconEdit = true;
    public boolean auth = false;
    public boolean file = false;

    public String URI;
    /**
     * Set by cacheIcon, or from deserialized data.
     */
    String iconLocation;

    public String iconString;
    public String iconPackage;
    public String iconResourceId;
    public String UUIDIdentifier;

    public boolean fix = false;

    public transient Drawable icon;


    /**
     * Returns the icon as a Bitmap
     * @param context context
     * @return shortcut icon bitmap
     */
    public Bitmap getIcon(Context context){
        return IconHelper.getShortcutBitmap(context, iconString);
    }

    /**
     * Returns the UUID, If not found then generates one
     * @return the UUID
     */
    public String getUUIDIdentifier(){
        // The id is generated lazily and only becomes stable once this object is serialized with
        // it.
        if(UUIDIdentifier == null)
            UUIDIdentifier = UUID.randomUUID().toString();

        return UUIDIdentifier;
    }

    /**
     * Sets the shortcut icon
     * @param shortcutIcon icon that is wrapped by the ShortcutIcon class
     */
    public void setIcon(ShortcutIcon shortcutIcon){
        iconString = shortcutIcon.getString();
        // An id of -1 means no resource icon. Only the string form is kept, and the icon stays
        // editable.
        if(shortcutIcon.getId() != -1){
            iconPackage = shortcutIcon.getPackageName();
            iconResourceId = String.valueOf(shortcutIcon.getId());
            iconEdit = false;
        }
        else {
            iconPackage = null;
            iconResourceId = null;
            iconEdit = true;
        }
    }
    /**
     * No resource id means getIconResource falls back to the package's application icon.
     */
    public void setIconData(String packageName){
        iconPackage = packageName;
        iconResourceId = null;

        iconEdit = false;
    }

    public void setIconData(String packageName, String resourceName){
        iconPackage = packageName;
        iconResourceId = resourceName;
        iconEdit = false;
    }

    public void removeIconData(){
        iconEdit = true;
        iconPackage = null;
        iconResourceId = null;
    }

    /**
     * Returns the icon as a Shortcut resource object
     * @param context context
     * @return convert icon into shortcut icon resource
     */
    @SuppressWarnings("ConstantConditions")
    public Intent.ShortcutIconResource getIconResource(Context context){

        // This is the default when iconPackage is null or the package cannot be found.
        Intent.ShortcutIconResource resource = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);

        // The braceless if covers the whole try/catch.
        if(iconPackage != null)
            try {
                Context foreignPackageContext = context
                        .createPackageContext(iconPackage, Context.CONTEXT_IGNORE_SECURITY| Context.CONTEXT_INCLUDE_CODE);

                //no resource id: use the application icon of the package
                if(iconResourceId == null)
                    resource = Intent.ShortcutIconResource.fromContext(foreignPackageContext,
                            context
                                    .getPackageManager()
                                    .getApplicationInfo(iconPackage, 0)
                                    .icon);
                else
                    //look up the resource id in the package
                    resource = Intent.ShortcutIconResource.fromContext(foreignPackageContext,
                            context
                                    .getPackageManager()
                                    .getResourcesForApplication(iconPackage)
                                    .getIdentifier(iconResourceId, "id", iconPackage)
                    );
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return resource;
    }

    /**
     * Returns the cached icon string
     * @return the cached icon string
     */
    public String getCachedIcon(){
        // A stored iconString wins. Otherwise the icon is decoded from the file at iconLocation.
        // If neither is available, the result is null.
        String s = iconString;
        if(s == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // false decodes the full pixels, not just the dimensions.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig= Bitmap.Config.ARGB_8888;
            options.inDither = true;

            if(iconLocation != null){
                File file = new File(iconLocation);

                if(file.exists()){
                    s = IconHelper.getIconString(
                            BitmapFactory.decodeFile(file.getAbsolutePath(), options)
                    );
                }
            }
        }
        return s;
    }

    /**
     * Writes icon to a file and keeps its path in iconLocation
     * @param context context
     */
    public void cacheIcon(Context context){
        Bitmap bitmap = IconHelper.getBitmap(icon);
        if(bitmap == null)
            return;

        File folder = new File(context.getFilesDir() + "/icons/");
        if(!folder.exists())
            folder.mkdir();

        String path = folder + "/" + getUUIDIdentifier();
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            iconLocation = path;
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * delete the cached icon file
     * @see ShortcutObj#iconLocation
     */
    public void deleteIcon(){
        if(iconLocation != null){
            // The delete result is ignored and iconLocation is kept. Later getCachedIcon calls
            // then fall back to iconString or null.
            new File(iconLocation).delete();
        }
    }
}
