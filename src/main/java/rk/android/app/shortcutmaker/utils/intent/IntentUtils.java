/*
 * Inspects and resolves intents for folder and app shortcuts. Two checks recognise folder intents
 * (type "resource/folder" with data) aimed at this app or at the Samsung file manager, and
 * getSamsungFilesIntent rewrites such an intent's data into that manager's own launch action. The
 * resolve helpers map a package name or an intent URI string to matching activities, returning
 * null rather than throwing, and getIntentAsJson renders an intent as indented JSON.
 */
package rk.android.app.shortcutmaker.utils.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import rk.android.app.shortcutmaker.utils.Utils;

public class IntentUtils {

    public static boolean isDefaultFiles(Intent intent) {

        if (intent.getType() != null && intent.getType().equals("resource/folder") && intent.getData() != null) {
            if (intent.getComponent() != null) {
                // Only an explicit component in this app's own package counts; an implicit folder
                // intent returns false.
                return intent.getComponent().getPackageName().equals("rk.android.app.shortcutmaker");
            }
        }
        return false;
    }

    public static ResolveInfo getSamsungFiles(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();

        intent.setPackage("com.sec.android.app.myfiles");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        return packageManager.resolveActivity(intent, 0);
    }

    public static boolean isSamsungFiles(Context context, Intent intent) {

        if (intent.getType() != null && intent.getType().equals("resource/folder") && intent.getData() != null) {
            // An explicit component must belong to the Samsung file manager, while an implicit
            // folder intent counts whenever that package is installed.
            if (intent.getComponent() != null) {
                return intent.getComponent().getPackageName().equals("com.sec.android.app.myfiles");
            } else {
                return Utils.isPackageInstalled(context, "com.sec.android.app.myfiles");
            }
        }
        return false;
    }

    public static Intent getSamsungFilesIntent(Intent intent) {
        // The data URI is passed on as a string start path; a null data becomes the text "null".
        return new Intent("samsung.myfiles.intent.action.LAUNCH_MY_FILES")
                .putExtra("samsung.myfiles.intent.extra.START_PATH", String.valueOf(intent.getData()));

    }

    public static ResolveInfo getResolveInfo(Context context, String packageName) {

        // Null or empty names, and packages without a launch intent, yield null; otherwise the
        // launch intent is resolved to its activity.
        if (!(packageName == null || packageName.isEmpty())) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                return packageManager.resolveActivity(intent, 0);
            }
        }

        return null;
    }

    public static ResolveInfo getResolveinfo(Context context, String intentUri) {

        if (!(intentUri == null || intentUri.isEmpty())) {
            try {
                // Flags 0 parse the URI as written; a malformed string throws and is caught below,
                // so callers only ever see null.
                Intent intent = Intent.parseUri(intentUri, 0);

                PackageManager pm = context.getPackageManager();
                return pm.resolveActivity(intent, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    public static List<ResolveInfo> getResolveinfoList(Context context, String intentUri) {

        if (!(intentUri == null || intentUri.isEmpty())) {
            try {
                Intent intent = Intent.parseUri(intentUri, 0);

                PackageManager pm = context.getPackageManager();
                // Returns null for a null, empty or unparseable URI but a possibly empty list when
                // nothing matches, so callers need both checks.
                return pm.queryIntentActivities(intent, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    public static String getIntentAsJson(Intent intent) {
        if (intent == null) {
            return "{}";
        }

        // Null values such as a missing action are stored as JSON null, which Gson's default
        // settings leave out of the output.
        JsonObject obj = new JsonObject();
        obj.addProperty("action", intent.getAction());
        obj.addProperty("data", intent.getDataString());
        obj.addProperty("type", intent.getType());
        obj.addProperty("package", intent.getPackage());
        if (intent.getComponent() != null) {
            JsonObject componentObject = new JsonObject();
            componentObject.addProperty("packageName", intent.getComponent().getPackageName());
            componentObject.addProperty("className", intent.getComponent().getClassName());
            obj.add("component", componentObject);
        }
        if (intent.getCategories() != null && !intent.getCategories().isEmpty()) {
            JsonArray categoriesArray = new JsonArray();
            for (String str : intent.getCategories()) {
                categoriesArray.add(str);
            }
            obj.add("categories", categoriesArray);
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.keySet().isEmpty()) {
            JsonObject extrasObject = new JsonObject();
            for (String key : extras.keySet()) {
                // Each extra is flattened with toString and null extras are skipped, so the JSON
                // shows values but not their types.
                Object value = extras.get(key);
                if (value != null) {
                    extrasObject.addProperty(key, value.toString());
                }
            }
            obj.add("extras", extrasObject);
        }
        // Flags are written in hex, e.g. FLAG_ACTIVITY_NEW_TASK alone gives "0x10000000" and no
        // flags give "0x0".
        obj.addProperty("flags", "0x" + Integer.toHexString(intent.getFlags()));
        obj.addProperty("intent_uri", intent.toUri(0));

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(obj);
    }

}
