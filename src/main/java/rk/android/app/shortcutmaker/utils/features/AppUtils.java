/*
 * Finds an installed app's exported activities and collects the static shortcuts that launcher
 * apps declare in their shortcuts XML resource. getAppShortcuts queries launcher activities along
 * with their meta-data. It hands each shortcuts resource id to getManifestShortcuts and turns each
 * returned JSON object into an AppShortcut. getManifestShortcuts walks the XML events in order,
 * holding the shortcut being built from its start tag to its end tag, and getAttr reads each
 * attribute with or without the Android namespace. Exceptions are caught and printed, so callers
 * get a partial or empty list instead of an error.
 */
package rk.android.app.shortcutmaker.utils.features;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rk.android.app.shortcutmaker.activities.features.apps.adapter.AppShortcut;

public class AppUtils {
    /**
     * Namespace URI under which compiled XML stores android: attributes; getAttr tries it before
     * the bare attribute name.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Keeps only activities whose exported flag is set; a package that is not installed, or that
     * has no activities, yields an empty list instead of an exception.
     */
    public static List<ActivityInfo> getExportedActivities(PackageManager packageManager, String packageName) {
        List<ActivityInfo> result = new ArrayList<>();

        try {
            PackageInfo pi = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            if (pi != null && pi.activities != null) {
                for (ActivityInfo ai : pi.activities) {
                    if (ai.exported) {
                        result.add(ai);
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // package not found
        }

        return result;
    }

    public static List<AppShortcut> getAppShortcuts(PackageManager packageManager) {
        // Matches every activity that appears in the launcher; GET_META_DATA is needed, or
        // activityInfo.metaData stays null and no shortcuts resource is found.
        final Intent intent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> ril = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);

        final List<AppShortcut> list = new ArrayList<>();

        for (final ResolveInfo ri : ril) {
            final Bundle meta = ri.activityInfo.metaData;

            if (meta != null) {
            // The meta-data value is the resource id of the app's shortcuts XML, and zero is
            // treated as no resource. An app with two launcher activities that both carry this
            // entry is parsed once for each activity.
            if (meta.containsKey("android.app.shortcuts")) {
                final int resId = meta.getInt("android.app.shortcuts");

                if (resId != 0) {
                    final ApplicationInfo appInfo = ri.activityInfo.applicationInfo;

                    // appInfo is passed so that resource ids resolve inside the target app's
                    // package, not this one.
                    List<JSONObject> jsonObjectList = getManifestShortcuts(packageManager, appInfo, resId);

                    for (JSONObject j : jsonObjectList) {
                        // A shortcut without a shortcutId attribute was stored with a null id,
                        // which JSONObject.put removes, so getString throws here and only that
                        // entry is skipped. The uid is stored as text, and the label is the
                        // launcher activity's label, not the shortcut's.
                        try {
                            final AppShortcut c = new AppShortcut(
                                    j.getString("shortcut.id"),
                                    String.valueOf(appInfo.uid),
                                    appInfo.packageName,
                                    ri.loadLabel(packageManager).toString(),
                                    j.getString("shortcut.name"),
                                    j.getInt("shortcut.icon"),
                                    j.getString("shortcut.uri")
                            );
                            list.add(c);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        }

        return list;
    }

    /**
     * Returns one JSON object per enabled shortcut element that has an intent and a usable label,
     * with the keys shortcut.id, shortcut.name, shortcut.icon and shortcut.uri. Any exception,
     * such as an unknown package or a bad resource id, stops parsing, and the entries gathered up
     * to that point are still returned.
     */
    public static List<JSONObject> getManifestShortcuts(
            PackageManager pm, ApplicationInfo appInfo, int resId) {
        List<JSONObject> list = new ArrayList<>();

        try {
            final Resources res = pm.getResourcesForApplication(appInfo.packageName);

            try (final XmlResourceParser parser = res.getXml(resId)) {

                String shortcutId = null;
                String shortcutName = null;
                Intent shortcutIntent = null;

                // writeNow and sc carry state from a shortcut start tag to its end tag, and intent
                // tags in between fill in shortcutIntent.
                boolean writeNow = true;
                JSONObject sc = null;

                int eventType;

                eventType = parser.getEventType();

                while (eventType != XmlResourceParser.END_DOCUMENT) {

                    switch (eventType) {

                        case XmlResourceParser.START_TAG: {

                            final String tag = parser.getName();

                            if ("shortcut".equals(tag)) {

                                // A shortcut with android:enabled set to false leaves sc null, so
                                // its intent tags and its end tag add nothing.
                                writeNow = parser.getAttributeBooleanValue(
                                        ANDROID_NS, "enabled", true);

                                if (writeNow) {
                                    sc = new JSONObject();

                                    // id
                                    shortcutId = getAttr(parser, "shortcutId");
                                    sc.put("shortcut.id", shortcutId);

                                    // name
                                    shortcutName = null;

                                    // The label is looked up in this order: short label resource,
                                    // then long label resource, then the raw shortcutShortLabel
                                    // attribute text. A resource that fails to load falls through
                                    // to the raw text.
                                    int labelId = parser.getAttributeResourceValue(
                                            ANDROID_NS, "shortcutShortLabel", 0);

                                    if (labelId == 0) {
                                        labelId = parser.getAttributeResourceValue(
                                                ANDROID_NS, "shortcutLongLabel", 0);
                                    }

                                    if (labelId != 0) {
                                        try {
                                            shortcutName = res.getString(labelId);
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    // The raw text of an attribute that holds a reference starts
                                    // with "@", and the end tag check rejects such labels.
                                    if (shortcutName == null || shortcutName.isEmpty()) {
                                        shortcutName = getAttr(parser, "shortcutShortLabel");
                                    }

                                    if (shortcutName == null) shortcutName = "";
                                    sc.put("shortcut.name", shortcutName);

                                    // icon
                                    int iconRes = parser.getAttributeResourceValue(
                                            ANDROID_NS, "icon", 0);

                                    // Without its own icon, the shortcut takes the app's icon
                                    // resource id, which can itself be zero.
                                    if (iconRes == 0) {
                                        iconRes = appInfo.icon;
                                    }

                                    sc.put("shortcut.icon", iconRes);
                                }

                            } else if ("intent".equals(tag)) {

                                // Each intent tag replaces shortcutIntent, so when a shortcut has
                                // several intent tags, only the last one is kept.
                                if (sc != null && writeNow) {

                                    String action = getAttr(parser, "action");
                                    if (action == null) action = Intent.ACTION_VIEW;

                                    shortcutIntent = new Intent(action);

                                    String pkg = getAttr(parser, "targetPackage");
                                    String cls = getAttr(parser, "targetClass");

                                    // An explicit component is set only when both the target
                                    // package and the target class are given. Otherwise the intent
                                    // is limited to the app's own package, so a targetPackage
                                    // given without a targetClass is ignored.
                                    if (pkg != null && cls != null) {
                                        shortcutIntent.setComponent(new ComponentName(pkg, cls));
                                    } else {
                                        shortcutIntent.setPackage(appInfo.packageName);
                                    }

                                    String data = getAttr(parser, "data");
                                    if (data != null) {
                                        shortcutIntent.setData(Uri.parse(data));
                                    }

                                    // The flags are carried into the serialized URI, so launching
                                    // from it starts a new task and clears activities above the
                                    // target.
                                    shortcutIntent.addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    );
                                }
                            }

                            break;
                        }

                        case XmlResourceParser.END_TAG: {

                            if ("shortcut".equals(parser.getName())) {

                                // A shortcut is kept only if it was enabled, had an intent, and
                                // has a label that is neither empty nor a raw reference beginning
                                // with "@".
                                if (writeNow && sc != null && shortcutIntent != null) {

                                    final String label = sc.optString("shortcut.name", "");

                                    if (!label.isEmpty() && !label.startsWith("@")) {

                                        // toUri(0) serializes the whole intent, including
                                        // component, data and flags, into a string that
                                        // Intent.parseUri can turn back into an equal intent.
                                        final String uri =
                                                shortcutIntent.toUri(0);

                                        sc.put("shortcut.uri", uri);

                                        list.add(sc);
                                    }
                                }

                                // reset
                                writeNow = true;
                                // Clearing sc and shortcutIntent here keeps a later shortcut that
                                // has no intent tag from reusing this one's intent.
                                sc = null;
                                shortcutIntent = null;
                            }

                            break;
                        }
                    }

                    eventType = parser.next();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the value in the Android namespace first, then the value with no namespace, and null
     * when both are absent.
     */
    private static String getAttr(XmlResourceParser parser, String name) {
        String v = parser.getAttributeValue(ANDROID_NS, name);

        if (v == null) {
            v = parser.getAttributeValue(null, name);
        }

        return v;
    }
}
