/*
 * Builds Shortcut records for each kind of target the app can pin: installed apps and single
 * activities, contacts to call or text, folders and files, settings pages and legacy shortcuts
 * handed over by other apps, raw intent URIs, websites, split-screen pairs and collections. Each
 * builder assembles an Intent, stores it as a URI string, and sets an icon either as a package
 * plus resource id or as an image turned into a string through ImageUtils. Other helpers describe
 * an intent for display, test whether any activity resolves it, and turn a stored ShortcutObj into
 * the intent to launch. History and favourites are kept by loading the data from
 * SerializationTools, changing one list and writing all of it back.
 */
package rk.android.app.shortcutmaker.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.os.BundleCompat;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.collection.CollectionBottomSheetActivity;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.AppShortcut;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsObject;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.features.ContactUtils;
import rk.android.app.shortcutmaker.utils.features.FileUtils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;
import rk.android.app.shortcutmaker.utils.icon.ShortcutIconUtils;
import rk.android.app.shortcutmaker.utils.intent.IntentUtils;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;

/**
 * Only static methods and no fields, so nothing is shared between calls and no setup or call order
 * is needed beyond a valid Context.
 */
public class ShortcutUtils {

    // App
    public static Shortcut getAppShortcut(Context context, App app) {
        // The app's uid, as text, becomes the shortcut id, so every shortcut made here for the
        // same app has the same id; the launch URI comes from App.getIntentUri and
        // ShortcutIconUtils.setIcon fills in the icon last.
        Shortcut shortcut = new Shortcut(String.valueOf(app.uid),
                app.name,
                app.name, app.packageName,
                app.packageName,
                app.icon,
                app.getIntentUri(context));
        return ShortcutIconUtils.setIcon(context, shortcut);
    }

    /**
     * Targets one activity of an app rather than its default launcher entry. The id is package
     * plus class, e.g. "com.example/com.example.Main", so each activity gets its own id;
     * getIconResource gives the activity's icon, or the application's icon when the activity
     * declares none.
     */
    public static Shortcut getAppPagesShortcut(Context context, ActivityInfo info) {
        PackageManager pm = context.getPackageManager();
        String pack = info.applicationInfo.packageName;
        String name = info.name;
        String uid = pack + "/" + name;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pack, name));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is required when the start comes from outside an Activity, such as a home
        // screen; CLEAR_TOP removes activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // URI_INTENT_SCHEME gives an "intent:" string that Intent.parseUri turns back into the
        // same component, action, category and flags.
        String uri = intent.toUri(Intent.URI_INTENT_SCHEME);
        String label = info.loadLabel(pm).toString();
        String appName = info.applicationInfo.loadLabel(pm).toString();
        int iconId = info.getIconResource();

        Shortcut shortcut = new Shortcut(uid, label, appName, pack, pack, iconId, uri);
        shortcut.type = "shortcut.activity";

        return shortcut;
    }

    // Contact
    public static Shortcut getContactShortcut(Context context, Uri contact, boolean sms) {
        String contactName = "";
        // The sms flag picks both scheme and action: true gives "smsto:" with ACTION_SENDTO, false
        // gives "tel:" with ACTION_DIAL, which opens the dialer without placing the call.
        String numberType = sms ? "smsto:" : "tel:";
        String id = numberType + contact.toString();
        String action = sms ? Intent.ACTION_SENDTO : Intent.ACTION_DIAL;

        // These empty defaults remain if the query throws or returns no cursor; the intent is then
        // built with an empty number, e.g. "tel:".
        String number = "", photo = "";
        try {
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
            // try-with-resources closes the cursor even when a helper throws; the exception is
            // only printed, so a shortcut is still returned.
            try (Cursor cursor = context.getContentResolver()
                    .query(contact, projection, null, null, null)) {
                if (cursor != null) {
                    cursor.moveToFirst();

                    contactName = ContactUtils.getContactName(cursor);
                    number = ContactUtils.getContactNumber(cursor);
                    // The icon is a generated text icon from the first character of the name, or
                    // "?" when the name is null or empty.
                    Bitmap bitmap = ImageUtils.createTextIcon(context,
                            contactName == null || contactName.isEmpty() ? "?" : contactName.substring(0, 1));
                    photo = ImageUtils.convertBitmapToString(bitmap);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }

        // Uri.encode escapes characters that have URI meaning, e.g. "+1 555" becomes "%2B1%20555",
        // so the whole number stays in the data part.
        Intent intent = new Intent(action, Uri.parse(numberType + Uri.encode(number)));

        // The last argument picks the type, "shortcut.message" for texting and "shortcut.contact"
        // for calling; toUri(0) stores the intent in the "#Intent;...;end" form instead of the
        // intent: scheme.
        return new Shortcut(
                numberType + id,
                contactName,
                "Contacts",
                null,
                photo,
                intent.toUri(0),
                sms ? "shortcut.message" : "shortcut.contact");
    }

    // Folders
    public static Shortcut getFolderShortcut(Context context, Uri uri) {
        // FileUtils.getPath resolves the URI to a file-system path; the File is used only to take
        // its last segment as the shortcut name.
        String path = FileUtils.getPath(uri);
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The data is the plain path typed "resource/folder", while the original URI travels as a
        // string in EXTRA_STREAM, the form getShortcutIntent reads back with getString when
        // IntentUtils.isDefaultFiles matches.
        intent = intent.setDataAndType(Uri.parse(file.getPath()), "resource/folder");
        intent.putExtra(Intent.EXTRA_STREAM, uri.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        String uriStr = intent.toUri(Intent.URI_INTENT_SCHEME);
        String name = file.getName();
        int color = "".hashCode();
        Bitmap bitmap = IconUtils.getAdaptiveBitmap(context, R.drawable.ic_folders, R.attr.colorPrimary);

        // Null is returned when no folder icon could be drawn, so callers must handle a missing
        // shortcut.
        if (bitmap != null) {
            String str = "folder_" + color;
            String bitmapStr = ImageUtils.convertBitmapToString(bitmap);
            return new Shortcut(str, name, "Folder", null, bitmapStr,
                    uriStr, "shortcut.folder");
        } else return null;
    }

    // Files
    public static Shortcut getFileShortcut(Context context, Uri uri) {
        // The File wraps the whole URI string and only serves FileUtils.getFileName as a naming
        // fallback.
        File file = new File(uri.toString());
        // The read-grant flag is stored in the intent so the opening app may read the content URI;
        // EXTRA_STREAM here holds a Uri object, not a string.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(uri)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String uriStr = intent.toUri(Intent.URI_INTENT_SCHEME);
        // The resolver's type wins; only when it is null is the type guessed from the extension,
        // lowercased first, e.g. "photo.JPG" gives "jpg" and then "image/jpeg".
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }

        Bitmap bitmap = null;
        // Thumbnails are tried only for image or video types; any exception is printed and leaves
        // bitmap null, so the type icon below is used.
        if (mimeType != null && (mimeType.contains("image/") || mimeType.contains("video/"))) {
            try {
                // On Android 10 and later the resolver makes a thumbnail at the requested 256x256
                // size; older releases first need the MediaStore row id, read from the _ID column,
                // for the older thumbnail calls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    bitmap = context.getContentResolver().loadThumbnail(uri, new Size(256, 256), null);
                } else {
                    long id = -1;
                    try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                            null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                        }
                    }

                    // -1 means no row was found, so no thumbnail is attempted and the fallback
                    // icon is used.
                    if (id != -1) {
                        if (mimeType.contains("image/")) {
                            bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id,
                                    MediaStore.Images.Thumbnails.MINI_KIND, null);
                        } else {
                            bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id,
                                    MediaStore.Video.Thumbnails.MINI_KIND, null);
                        }
                    }
                }

                if (bitmap != null) {
                    bitmap = ImageUtils.getMaskedAdaptiveBitmap(context, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without a thumbnail the icon is chosen from the MIME type by FileUtils.getFileIcon, or
        // the generic file drawable when the type stays unknown.
        if (bitmap == null) {
            int iconRes = mimeType != null ? FileUtils.getFileIcon(mimeType) : R.drawable.ic_files;
            bitmap = IconUtils.getAdaptiveBitmap(context, iconRes, R.attr.colorPrimary);
        }

        String bitmapStr = ImageUtils.convertBitmapToString(bitmap);
        String name = FileUtils.getFileName(uri, context, file);
        // The id depends only on the URI, so picking the same file twice yields the same id.
        String str = "file_" + uri.hashCode();

        return new Shortcut(str, name, "File", null, bitmapStr,
                uriStr, "shortcut.file");
    }

    /**
     * Converts the extras of a legacy shortcut result, labelling it as Settings. A bitmap icon
     * takes priority; otherwise the icon resource name is looked up as a drawable in its package,
     * where an id of 0 means not found. Null is returned when there is no intent, no icon was
     * resolved, or anything throws, such as a value of the wrong type under a key.
     */
    public static Shortcut getSettingsAppShortcut(Context context, Bundle extras) {
        try {
            String name = extras.getString(Intent.EXTRA_SHORTCUT_NAME);
            Intent shortcutIntent = extras.getParcelable(Intent.EXTRA_SHORTCUT_INTENT);
            Bitmap icon = extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON);
            Intent.ShortcutIconResource resource = extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);

            String iconStr = null, iconPackage = null;
            int iconRes = 0;

            if (icon != null) {
                iconStr = ImageUtils.convertBitmapToString(icon);
            } else if (resource != null) {
                try {
                    Resources res = context.getPackageManager().getResourcesForApplication(resource.packageName);
                    iconRes = res.getIdentifier(resource.resourceName, "drawable", resource.packageName);
                    iconPackage = resource.packageName;
                } catch (PackageManager.NameNotFoundException ignored) {}
            }

            if (shortcutIntent != null) {
                // The resource form needs both a package and a non-zero id; a bitmap icon leaves
                // iconRes at 0 and so falls to the string form. A name "Wi-Fi" gives the id
                // "settings_Wi-Fi", and a missing name gives "settings_null".
                if (iconPackage != null && iconRes != 0) {
                    Shortcut shortcut = new Shortcut(
                            "settings_" + name,
                            name,
                            "Settings",
                            "com.android.settings",
                            iconPackage,
                            iconRes,
                            shortcutIntent.toUri(Intent.URI_INTENT_SCHEME)
                    );
                    shortcut.type = "shortcut.app.shortcut";
                    return shortcut;
                } else if (iconStr != null) {
                    return new Shortcut(
                            "settings_" + name,
                            name,
                            "Settings",
                            "com.android.settings",
                            iconStr,
                            shortcutIntent.toUri(Intent.URI_INTENT_SCHEME),
                            "shortcut.app.shortcut"
                    );
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    public static Shortcut getAppInfoShortcut(Context context, App app) {
        // Opens the system app-details screen for the package, e.g. data "package:com.example";
        // the id is the app uid, equal to the id getAppShortcut gives the same app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + app.packageName);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        String uriStr = intent.toUri(Intent.URI_INTENT_SCHEME);

        Shortcut shortcut = new Shortcut(String.valueOf(app.uid), app.name,
                app.name, app.packageName, app.packageName, app.icon, uriStr);
        shortcut.type = "shortcut.setting";
        return ShortcutIconUtils.setIcon(context, shortcut);
    }

    // Settings Pages
    public static Shortcut getSettingsShortcut(Context context, SettingsObject object) {
        // The page is reached by action alone, with no data or component, and the id comes from
        // the action's hash, so equal actions give equal ids.
        Intent intent = new Intent(object.action);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        String uriStr = intent.toUri(Intent.URI_INTENT_SCHEME);

        Shortcut shortcut = new Shortcut(
                "settings_item_" + object.action.hashCode(),
                object.name,
                "Settings",
                "com.android.settings",
                null,
                uriStr,
                "shortcut.intent"
        );

        // A known icon resource (not -1) is applied through ShortcutIconUtils.setIcon; otherwise a
        // generic settings icon is drawn, and only when the Shortcut still has neither a resource
        // id of its own nor an icon string.
        if (object.iconPackage != null && object.iconRes != -1) {
            shortcut.iconPackage = object.iconPackage;
            shortcut.iconRes = object.iconRes;
            return ShortcutIconUtils.setIcon(context, shortcut);
        } else if (shortcut.iconRes == -1 && shortcut.iconString == null) {
            Bitmap bitmap = IconUtils.getAdaptiveBitmap(
                    context, R.drawable.ic_settings2, R.attr.colorPrimary);
            if (bitmap != null) {
                shortcut.iconString = ImageUtils.convertBitmapToString(bitmap);
            }
        }

        return shortcut;
    }

    // URI
    public static Shortcut getIntentShortcut(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        Intent intent;
        try {
            // A malformed URI string returns null instead of a shortcut.
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            return null;
        }

        // Defaults used when nothing handles the intent: the name "Intent" and no icon.
        Shortcut shortcut = new Shortcut(
                "intent_item_" + intent.hashCode(),
                "Intent",
                "Settings",
                "",
                null,
                uri,
                "shortcut.intent"
        );

        // The outcome depends on how many activities match: none keeps the defaults, exactly one
        // takes that app's label, package and icon, and several keep the name "Intent" but get the
        // generic settings icon.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        if (!resolveInfoList.isEmpty()) {
            if (resolveInfoList.size() == 1) {
                ResolveInfo info = resolveInfoList.get(0);
                int iconRes = info.getIconResource();
                String packageName = info.activityInfo.applicationInfo.packageName;

                shortcut.name = info.activityInfo.applicationInfo.loadLabel(pm) + "";
                shortcut.appName = info.activityInfo.applicationInfo.loadLabel(pm) + "";
                shortcut.packageName = packageName;

                if (iconRes != 0) {
                    try {
                        Resources res = pm.getResourcesForApplication(packageName);
                        // getResourceName throws when the id does not exist in that package, which
                        // sends control to the catch that stores the loaded drawable as a string
                        // instead; the returned name itself is unused.
                        res.getResourceName(iconRes);
                        shortcut.iconPackage = packageName;
                        shortcut.iconRes = iconRes;
                    } catch (Exception ignored) {
                        Drawable icon = info.loadIcon(pm);
                        shortcut.iconString = ImageUtils.convertDrawableToString(icon);
                    }
                } else {
                    Drawable icon = info.loadIcon(pm);
                    shortcut.iconString = ImageUtils.convertDrawableToString(icon);
                }
            } else {
                Bitmap bitmap = IconUtils.getAdaptiveBitmap(
                        context, R.drawable.ic_settings2, R.attr.colorPrimary);
                if (bitmap != null) {
                    shortcut.iconString = ImageUtils.convertBitmapToString(bitmap);
                }
            }
        }

        return shortcut;
    }

    public static Shortcut getWebsiteShortcut(Context context, String url, Bitmap icon, ResolveInfo info) {
        String modifiedUrl = url;
        if (!modifiedUrl.startsWith("http://") && !modifiedUrl.startsWith("https://")) {
            modifiedUrl = "https://" + modifiedUrl;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(modifiedUrl))
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (info != null) {
            ComponentName component = new ComponentName(
                    info.activityInfo.applicationInfo.packageName,
                    info.activityInfo.name
            );
            intent.setComponent(component);
        }

        String uriStr = intent.toUri(Intent.URI_INTENT_SCHEME);
        String original = url.replace("https://", "").replace("http://", "").replace("www.", "");
        if (original.endsWith("/")) {
            original = original.substring(0, original.length() - 1);
        }

        String str = "website_" + modifiedUrl.hashCode();
        Shortcut shortcut = new Shortcut(str, original, "Website", null, null, uriStr, uriStr);

        Bitmap bitmap = icon;
        if (bitmap == null) {
            bitmap = IconUtils.getAdaptiveBitmap(context, R.drawable.ic_website, R.attr.colorPrimary);
        }

        if (bitmap != null) {
            shortcut.iconString = ImageUtils.convertBitmapToString(bitmap);
        }

        // The type is set after construction, replacing the value the constructor received.
        shortcut.type = "shortcut.link";
        return shortcut;
    }

    /**
     * Returns null when the AppShortcut's intent fails to parse. An icon of -1 means no resource
     * id, and the stored icon string is used instead.
     */
    public static Shortcut getAppShortcut(AppShortcut appShortcut) {
        Shortcut shortcut = null;

        try {
            shortcut = new Shortcut(
                    String.valueOf(appShortcut.uid),
                    appShortcut.name,
                    appShortcut.appName,
                    appShortcut.packageName,
                    appShortcut.packageName,
                    appShortcut.icon,
                    appShortcut.getIntent().toUri(0)
            );

            if (appShortcut.icon != -1) {
                shortcut.iconPackage = appShortcut.packageName;
                shortcut.iconRes = appShortcut.icon;
            } else {
                shortcut.iconString = appShortcut.iconStr;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return shortcut;
    }

    /**
     * Copies only the four legacy shortcut extras (name, intent, bitmap icon and icon resource)
     * into a fresh Intent, dropping anything else the result carried. Null is returned when there
     * are no extras, no shortcut intent, or reading throws; BundleCompat.getParcelable performs
     * the typed read across API levels.
     */
    public static Intent rebuildIntent(Intent data) {
        try {
            String name = "";
            Intent intent = null;
            Bitmap icon = null;
            Intent.ShortcutIconResource resource = null;

            Bundle extras = data.getExtras();
            if (extras != null) {
                name = extras.getString(Intent.EXTRA_SHORTCUT_NAME);
                intent = BundleCompat.getParcelable(extras, Intent.EXTRA_SHORTCUT_INTENT, Intent.class);
                icon = BundleCompat.getParcelable(extras, Intent.EXTRA_SHORTCUT_ICON, Bitmap.class);
                resource = BundleCompat.getParcelable(extras, Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.class);
            }

            if (intent != null) {
                return new Intent()
                        .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
                        .putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
                        .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, resource)
                        .putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves extras as getSettingsAppShortcut does, but the id is "shortcut_" plus the name,
     * e.g. "shortcut_Compose", and the app name and package come from appShortcut; a null
     * appShortcut ends in the catch and a null result.
     */
    public static Shortcut getAppShortcut(Context context, Bundle extras, AppShortcut appShortcut) {
        try {
            String name = extras.getString(Intent.EXTRA_SHORTCUT_NAME);
            Intent shortcutIntent;
            Bitmap icon;
            Intent.ShortcutIconResource resource;

            // API 33 added the typed getParcelable; older releases only have the untyped call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                shortcutIntent = extras.getParcelable(Intent.EXTRA_SHORTCUT_INTENT, Intent.class);
                icon = extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON, Bitmap.class);
                resource = extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.class);
            } else {
                shortcutIntent = extras.getParcelable(Intent.EXTRA_SHORTCUT_INTENT);
                icon = extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON);
                resource = extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            }

            // Same priority as getSettingsAppShortcut: a bitmap first, then a drawable name
            // resolved to an id, where 0 means not found.
            String iconStr = null, iconPackage = null;
            int iconRes = 0;

            if (icon != null) {
                iconStr = ImageUtils.convertBitmapToString(icon);
            } else if (resource != null) {
                try {
                    Resources res = context.getPackageManager().getResourcesForApplication(resource.packageName);
                    iconRes = res.getIdentifier(resource.resourceName, "drawable", resource.packageName);
                    iconPackage = resource.packageName;
                } catch (PackageManager.NameNotFoundException ignored) {}
            }

            if (shortcutIntent != null) {
                if (iconPackage != null && iconRes != 0) {
                    Shortcut shortcut = new Shortcut("shortcut_" + name,
                            name,
                            appShortcut.appName,
                            appShortcut.packageName,
                            iconPackage,
                            iconRes,
                            shortcutIntent.toUri(Intent.URI_INTENT_SCHEME));
                    shortcut.type = "shortcut.app.shortcut";
                    return shortcut;
                } else if (iconStr != null) {
                    return new Shortcut("shortcut_" + name,
                            name,
                            appShortcut.appName,
                            appShortcut.packageName,
                            iconStr,
                            shortcutIntent.toUri(Intent.URI_INTENT_SCHEME),
                            "shortcut.app.shortcut");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Launches this app's own SPLIT action, kept inside its package by setPackage, with the two
     * shortcuts' intent strings as top and bottom. The id joins both ids in order, so ids "1" and
     * "2" give "12" and the reversed pair "21"; names "A" and "B" give "A & B".
     */
    public static Shortcut getSplitShortcut(Context context, Shortcut one, Shortcut two) {
        Intent splitIntent = new Intent("shortcutmaker.intent.action.SPLIT")
                .setPackage("rk.android.app.shortcutmaker")
                .putExtra("shortcutmaker.split.top", one.intent)
                .putExtra("shortcutmaker.split.bottom", two.intent);
        String uid = one.uid + two.uid;
        String name = one.name + " & " + two.name;
        Drawable splitIcon = IconUtils.getSplitIcon(context, one, two);
        String iconStr = ImageUtils.convertDrawableToString(splitIcon);

        return new Shortcut(uid, name, iconStr,
                splitIntent.toUri(0),
                "shortcut.split");
    }

    public static Shortcut getCollectionShortcut(Context context,
                                                 Collection collection,
                                                 List<Shortcut> shortcuts) {
        // Every collection shortcut gets the fixed id "collection" and starts with collection.uri
        // as its intent.
        Shortcut shortcut = new Shortcut("collection", collection.name, collection.name,
                null, null, collection.uri, "shortcut.collection");
        try {
            Intent intent = Intent.parseUri(collection.uri, 0);
            // A stored URI without a component is pointed at CollectionBottomSheetActivity and
            // serialized again; one that has a component, or fails to parse, is kept exactly as
            // stored.
            if (intent.getComponent() == null) {
                intent.setComponent(new ComponentName(
                        context, CollectionBottomSheetActivity.class));
                shortcut.intent = intent.toUri(0);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // The icon is composed from the member shortcuts by IconUtils.getCollectionIcon.
        shortcut.iconString = ImageUtils.convertDrawableToString(
                IconUtils.getCollectionIcon(context, shortcuts));
        return shortcut;
    }

    public static String getIntentInfo(Intent intent) {
        StringBuilder stringBuilder = new StringBuilder();

        if (intent.getPackage() != null) {
            stringBuilder.append(intent.getPackage());
            if (intent.getComponent() != null) {
                stringBuilder.append("\n");
                stringBuilder.append(intent.getComponent().getClassName());
            }
        } else if (intent.getComponent() != null) {
            stringBuilder.append(intent.getComponent().getPackageName());
            stringBuilder.append("\n");
            stringBuilder.append(intent.getComponent().getClassName());
        } else if (intent.getData() != null && !intent.getData().toString().equals("")) {
            stringBuilder.append(intent.getData().toString());
        } else if (intent.getAction() != null) {
            stringBuilder.append(intent.getAction());
        } else {
            stringBuilder.append("rk.android.app.shortcutmaker");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns GONE for exactly the intents whose getIntentInfo text comes from a package or
     * component, and VISIBLE otherwise.
     */
    public static int getIntentInfoVisibility(Intent intent) {
        if (intent.getPackage() != null) {
            return View.GONE;
        } else if (intent.getComponent() != null) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    public static boolean isIntentLaunchable(PackageManager packageManager, Intent intent) {
        // A null intent is false; otherwise true when at least one activity matches with no query
        // flags.
        return intent != null && packageManager.queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * Turns a stored ShortcutObj into the intent to start, or null when Intents.shortcutIntent
     * yields no intent for the stored URI. Samsung Files intents are rewritten first, so the later
     * checks see the rewritten intent.
     */
    public static Intent getShortcutIntent(Context activityContext, ShortcutObj shortcutObj) {
        Intent launchIntent = null;
        Intent shortcutIntentOriginal = Intents.shortcutIntent(shortcutObj.URI);
        if (shortcutIntentOriginal != null) {
            if (IntentUtils.isSamsungFiles(activityContext, shortcutIntentOriginal)) {
                shortcutIntentOriginal = IntentUtils.getSamsungFilesIntent(shortcutIntentOriginal);
            }

            if (IntentUtils.isDefaultFiles(shortcutIntentOriginal)) {
                // The stream extra is read as a String, the form getFolderShortcut stores. The
                // persistable read grant keeps the URI usable across device restarts;
                // takePersistableUriPermission throws SecurityException when no persistable grant
                // was offered, and that exception leaves this method.
                Uri uri = Uri.parse(shortcutIntentOriginal.getExtras().getString("android.intent.extra.STREAM"));

                activityContext.getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Shortcuts flagged auth, file or fix are wrapped in the LAUNCH_SHORTCUT action,
            // carrying the real intent as a URI string plus the flags and name; the wrapper sets
            // no package or component, so it resolves by action alone.
            if (shortcutObj.auth || shortcutObj.file || shortcutObj.fix) {

                launchIntent = new Intent("shortcutmaker.intent.action.LAUNCH_SHORTCUT");
                launchIntent.putExtra("extra_intent", shortcutIntentOriginal.toUri(0));
                launchIntent.putExtra("extra_auth", shortcutObj.auth);
                launchIntent.putExtra("extra_name", shortcutObj.name);
                launchIntent.putExtra("extra_file", shortcutObj.file);
            } else {
                // Unflagged shortcuts get a copy of the parsed intent.
                launchIntent = new Intent(shortcutIntentOriginal);
            }

        }
        return launchIntent;
    }

    public static void addShortcutToHistory(Context context, Intent shortcutHistoryIntent) {
        // Load, change, save: the whole data is read, a missing object or list is created, and
        // everything is written back.
        ShortcutSerializableData shortcutSerializableData = SerializationTools.loadSerializedShortcutsData(context);
        if (shortcutSerializableData == null) {
            shortcutSerializableData = new ShortcutSerializableData();
        }
        if (shortcutSerializableData.historyShortcuts == null) {
            shortcutSerializableData.historyShortcuts = new ArrayList<>();
        }

        // Nothing is saved when the intent has no extras; the value under "Shortcut" is cast to
        // ShortcutObj, so another type throws ClassCastException, while a missing key inserts
        // null.
        if (shortcutHistoryIntent.getExtras() != null) {
            ShortcutObj shortcutObj = (ShortcutObj) shortcutHistoryIntent.getExtras().getSerializable("Shortcut");
            // Newest entries go first, and duplicates are not removed.
            shortcutSerializableData.historyShortcuts.add(0, shortcutObj);
            SerializationTools.serializeData(shortcutSerializableData, context);
        }
    }

    /**
     * The return value always equals fav. true inserts at the front of the list; false removes
     * favShortcutHistory from the list.
     */
    public static boolean addShortcutToFav(Context context, ShortcutObj favShortcutHistory, boolean fav) {

        // Same load-or-create pattern as addShortcutToHistory; adding never checks for an existing
        // entry, so the same shortcut can appear twice.
        ShortcutSerializableData shortcutSerializableData = SerializationTools.loadSerializedShortcutsData(context);
        if (shortcutSerializableData == null) {
            shortcutSerializableData = new ShortcutSerializableData();
        }
        if (shortcutSerializableData.favShortcuts == null) {
            shortcutSerializableData.favShortcuts = new ArrayList<>();
        }
        if (fav) {
            shortcutSerializableData.favShortcuts.add(0, favShortcutHistory);
            SerializationTools.serializeData(shortcutSerializableData, context);
            return true;
        } else {
            // The list is freshly loaded, so the entry is found by its link and name, not by
            // identity.
            for (int i = 0; i < shortcutSerializableData.favShortcuts.size(); i++) {
                ShortcutObj obj = shortcutSerializableData.favShortcuts.get(i);
                // Only the first entry matching both URI and name is removed; TextUtils.equals
                // treats two nulls as equal. With no match the list is unchanged yet still written
                // back.
                if (TextUtils.equals(obj.URI, favShortcutHistory.URI) && TextUtils.equals(obj.name, favShortcutHistory.name)) {
                    shortcutSerializableData.favShortcuts.remove(i);
                    break;
                }
            }
            SerializationTools.serializeData(shortcutSerializableData, context);
            return false;
        }
    }
}
