/*
 * Finds installed icon packs and maps apps to drawables inside them. Packs are found by querying
 * activities for two theme intent actions. An app's launch component, as ComponentName.toString()
 * text, is then looked up first in the pack's appfilter XML and then in its drawable XML; each is
 * read from compiled res/xml if present, or else from an assets file of the same name. Single
 * lookups return a drawable resource id or an Icon, with -1 or null on no match, while the listing
 * methods return IconObject lists sorted case-insensitively by name.
 */
package rk.android.app.shortcutmaker.utils.icon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Icon;
import android.os.UserHandle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconObject;

public class IconPackUtils {

    /**
     * Returns one ResolveInfo per icon-pack package, ordered by display label. GET_META_DATA is
     * requested so callers can read each pack activity's meta-data.
     */
    public static List<ResolveInfo> getIconPacks(PackageManager pm) {
        Intent adwIntent = new Intent("org.adw.launcher.THEMES");
        Intent goIntent = new Intent("com.gau.go.launcherex.theme");

        List<ResolveInfo> adwPacks = pm.queryIntentActivities(adwIntent, PackageManager.GET_META_DATA);
        List<ResolveInfo> goPacks = pm.queryIntentActivities(goIntent, PackageManager.GET_META_DATA);
        List<ResolveInfo> availableIcons = new ArrayList<>(adwPacks);

        availableIcons.addAll(goPacks);
        // Sorting happens before de-duplication, so when a package answers both actions, the entry
        // kept is the one whose label sorts first.
        availableIcons.sort(new ResolveInfo.DisplayNameComparator(pm));

        List<ResolveInfo> list = new ArrayList<>();
        List<String> seenApps = new ArrayList<>();

        // A pack may answer both theme intents; keep only its first entry
        for (ResolveInfo ri : availableIcons) {
            // De-duplication is keyed on package name, not activity, so two theme activities in
            // one package still yield a single entry.
            String appName = ri.activityInfo.packageName;
            if (!seenApps.contains(appName)) {
                list.add(ri);
                seenApps.add(appName);
            }
        }
        return list;
    }

    /**
     * Returns the pack's drawable resource id for the target app's launch activity, or -1 if the
     * target has no launchable component, the pack is not installed, or no item matches. For
     * example, a launch component com.example/.Main renders as
     * "ComponentInfo{com.example/com.example.Main}", and an item's component attribute must equal
     * that exact text.
     */
    public static int getIconRes(PackageManager pm, String iconPackPkg, String target) {
        Intent launchIntent = pm.getLaunchIntentForPackage(target);
        if (launchIntent == null || launchIntent.getComponent() == null) return -1;

        String targetComponent = launchIntent.getComponent().toString();

        try {
            Resources respacks = pm.getResourcesForApplication(iconPackPkg);

            // findDrawableInXml can return 0 when the matched item names a drawable the pack
            // lacks; the id > 0 check makes that fall through to drawable.xml.
            int id = findDrawableInXml(respacks, iconPackPkg, targetComponent, "appfilter");
            if (id > 0) return id;

            id = findDrawableInXml(respacks, iconPackPkg, targetComponent, "drawable");
            if (id > 0) return id;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns the resource id for the first item whose component equals targetComponent and that
     * has a drawable attribute. It returns 0 if that drawable name does not resolve, and -1 if no
     * XML source exists, nothing matches, or parsing fails. A compiled res/xml resource takes
     * priority over an asset file.
     */
    private static int findDrawableInXml(Resources res, String packageName, String targetComponent, String xmlName) {
        int xmlId = res.getIdentifier(xmlName, "xml", packageName);
        XmlPullParser parser = null;
        InputStream inputStream = null;

        if (xmlId > 0) {
            parser = res.getXml(xmlId);
        } else {
            try {
                // If the asset is missing, parser stays null and the method returns -1 below.
                inputStream = res.getAssets().open(xmlName + ".xml");
                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(inputStream, "UTF-8");
            } catch (IOException | XmlPullParserException ignored) {
            }
        }

        if (parser == null) {
            // Releases a stream that was opened before the parser factory threw.
            closeQuietly(null, inputStream);
            return -1;
        }

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");

                    // Items that match but lack a drawable attribute are passed over, so a later
                    // item for the same component can still supply one.
                    if (targetComponent.equals(component) && drawable != null) {
                        // Returning here still runs the finally block, so the parser and stream
                        // are closed.
                        return res.getIdentifier(drawable, "drawable", packageName);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(parser, inputStream);
        }

        return -1;
    }

    /**
     * Either argument may be null. Only resource parsers need closing; an asset parser is released
     * by closing its stream.
     */
    private static void closeQuietly(XmlPullParser parser, InputStream in) {
        if (parser instanceof XmlResourceParser) {
            ((XmlResourceParser) parser).close();
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Lists the own icons of installed apps that have a launch intent, skipping apps whose icon
     * resource id is 0. Each IconObject holds the package, that icon id and the app label, and the
     * list is sorted by label ignoring case.
     */
    public static List<IconObject> loadSystemIcons(PackageManager pm) {
        List<IconObject> results = new ArrayList<>();
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo app : installedApps) {
            if (pm.getLaunchIntentForPackage(app.packageName) != null) {
                String appName = pm.getApplicationLabel(app).toString();
                String packageName = app.packageName;
                int iconResId = app.icon;
                if (iconResId != 0) {
                    results.add(new IconObject(packageName, iconResId, appName));
                }
            }
        }
        results.sort(Comparator.comparing(a -> a.name, String.CASE_INSENSITIVE_ORDER));
        return results;
    }

    /**
     * Collects every resolvable drawable named by items in the pack's appfilter and drawable XML,
     * ignoring which component each item maps. The map, keyed by drawable name, merges both files
     * so each drawable appears once; 1000 is only an initial capacity. If the pack is not
     * installed, the result is an empty list.
     */
    public static List<IconObject> loadIcons(PackageManager pm, String iconPackPkg) {
        HashMap<String, IconObject> iconMap = new HashMap<>(1000);

        try {
            Resources res = pm.getResourcesForApplication(iconPackPkg);
            parseXmlToMap(res, iconPackPkg, "appfilter", iconMap);
            parseXmlToMap(res, iconPackPkg, "drawable", iconMap);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        List<IconObject> result = new ArrayList<>(iconMap.values());
        result.sort(Comparator.comparing(a -> a.name, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    /**
     * Parse errors are printed or ignored. Entries added to the map before a failure stay in it,
     * so a broken file can still contribute part of its items.
     */
    private static void parseXmlToMap(Resources res, String packageName, String xmlName, HashMap<String, IconObject> map) {
        int xmlId = res.getIdentifier(xmlName, "xml", packageName);
        if (xmlId > 0) {
            // try-with-resources closes the XmlResourceParser on both normal exit and exceptions.
            try (XmlResourceParser parser = res.getXml(xmlId)) {
                processParser(parser, res, packageName, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing asset throws IOException, which is silently ignored, so that file
            // contributes nothing.
            try (InputStream in = res.getAssets().open(xmlName + ".xml")) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(in, "UTF-8");
                processParser(parser, res, packageName, map);
            } catch (IOException | XmlPullParserException ignored) {
            }
        }
    }

    /**
     * Walks every item element and adds its drawable, keyed and named by the drawable string. The
     * containsKey check skips repeat getIdentifier calls for a drawable shared by many components.
     * Names that do not resolve to a positive id are not stored, so they are looked up again each
     * time they recur.
     */
    private static void processParser(XmlPullParser parser, Resources res, String pkg, HashMap<String, IconObject> map) throws XmlPullParserException, IOException {
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                String drawable = parser.getAttributeValue(null, "drawable");
                if (drawable != null && !map.containsKey(drawable)) {
                    int id = res.getIdentifier(drawable, "drawable", pkg);
                    if (id > 0) {
                        map.put(drawable, new IconObject(pkg, id, drawable));
                    }
                }
            }
            event = parser.next();
        }
    }

    /**
     * Like getIconRes, but returns an Icon pointing at the pack's resource. The first item whose
     * component matches settles the result: if its drawable is absent or unresolvable, this
     * returns null without checking drawable.xml. Both XML sources are opened up front and
     * released in finally.
     */
    public static Icon loadIcon(PackageManager pm, String iconPackPkg, String target) {
        Intent targetIntent = pm.getLaunchIntentForPackage(target);
        if (targetIntent == null) return null;

        String targetComponent = targetIntent.getComponent().toString();
        XmlPullParser parser = null;
        XmlPullParser parserDrawable = null;
        InputStream inputStream = null;
        InputStream inputStreamDrawable = null;

        try {
            Resources res = pm.getResourcesForApplication(iconPackPkg);

            int idXml = res.getIdentifier("appfilter", "xml", iconPackPkg);
            // getIdentifier returns 0 when no compiled drawable.xml exists, which selects the
            // assets fallback below.
            int idDrawable = res.getIdentifier("drawable", "xml", iconPackPkg);

            if (idXml > 0) {
                parser = res.getXml(idXml);
            } else {
                try {
                    inputStream = res.getAssets().open("appfilter.xml");
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    // Attributes are read by index and compared by name below, so each item's
                    // component and drawable are found wherever they appear in the tag.
                    factory.setNamespaceAware(true);
                    parser = factory.newPullParser();
                    parser.setInput(inputStream, "utf-8");
                } catch (IOException ignored) {
                }
            }

            if (idDrawable > 0) {
                parserDrawable = res.getXml(idDrawable);
            } else {
                try {
                    inputStreamDrawable = res.getAssets().open("drawable.xml");
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    parserDrawable = factory.newPullParser();
                    parserDrawable.setInput(inputStreamDrawable, "utf-8");
                } catch (IOException ignored) {
                }
            }

            if (parser != null) {
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if ("item".equals(parser.getName())) {
                            String component = null, drawable = null;

                            // If an attribute name repeats within one item, the last value wins.
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("component"))
                                    component = parser.getAttributeValue(i);
                                else if (parser.getAttributeName(i).equals("drawable"))
                                    drawable = parser.getAttributeValue(i);
                            }

                            if (targetComponent.equals(component)) {
                                // A missing drawable attribute maps to 0, which leads to the null
                                // return below.
                                int iconId = drawable == null ? 0 : res.getIdentifier(drawable, "drawable", iconPackPkg);
                                if (iconId > 0) {
                                    return Icon.createWithResource(iconPackPkg, iconId);
                                }
                                return null;
                            }
                        }
                    }
                    eventType = parser.next();
                }
            }

            // drawable.xml is scanned only when appfilter has no item for the target component at
            // all.
            if (parserDrawable != null) {
                int eventType = parserDrawable.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if ("item".equals(parserDrawable.getName())) {
                            String component = null, drawable = null;
                            for (int i = 0; i < parserDrawable.getAttributeCount(); i++) {
                                if (parserDrawable.getAttributeName(i).equals("component"))
                                    component = parserDrawable.getAttributeValue(i);
                                else if (parserDrawable.getAttributeName(i).equals("drawable"))
                                    drawable = parserDrawable.getAttributeValue(i);
                            }

                            if (targetComponent.equals(component)) {
                                int iconId = drawable == null ? 0 : res.getIdentifier(drawable, "drawable", iconPackPkg);
                                if (iconId > 0) {
                                    return Icon.createWithResource(iconPackPkg, iconId);
                                }
                                return null;
                            }
                        }
                    }
                    eventType = parserDrawable.next();
                }
            }

        } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early returns inside both loops.
            closeQuietly(parser, inputStream);
            closeQuietly(parserDrawable, inputStreamDrawable);
        }
        return null;
    }

    /**
     * Resolves the app's component through LauncherApps first, then falls back to the package's
     * launch intent. It then performs the same appfilter-then-drawable scan as the PackageManager
     * overload, where the first matching item decides between an Icon and null. It returns null
     * when no component can be found.
     */
    public static Icon loadIcon(Context context, String iconPackPkg, App app) {
        PackageManager pm = context.getPackageManager();
        String targetComponent = null;

        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        if (launcherApps != null) {
            // The user is derived from the app's uid, so apps installed for a different user
            // profile are looked up under that profile.
            UserHandle user = UserHandle.getUserHandleForUid(app.getUid());
            List<LauncherActivityInfo> activities = launcherApps.getActivityList(app.getPackageName(), user);
            if (activities != null && !activities.isEmpty()) {
                // When the package exposes several launcher activities, only the first one listed
                // is matched against the pack.
                ComponentName cn = activities.get(0).getComponentName();
                targetComponent = cn.toString();
            }
        }

        // This fallback is used when the LauncherApps service is unavailable or lists no activity
        // for the app.
        if (targetComponent == null) {
            Intent targetIntent = pm.getLaunchIntentForPackage(app.getPackageName());
            if (targetIntent != null && targetIntent.getComponent() != null) {
                targetComponent = targetIntent.getComponent().toString();
            }
        }

        if (targetComponent == null) return null;

        XmlPullParser parser = null;
        XmlPullParser parserDrawable = null;
        InputStream inputStream = null;
        InputStream inputStreamDrawable = null;

        try {
            // Throws NameNotFoundException if the icon pack is not installed; the catch below
            // prints it and the method returns null.
            Resources res = pm.getResourcesForApplication(iconPackPkg);

            int idXml = res.getIdentifier("appfilter", "xml", iconPackPkg);
            int idDrawable = res.getIdentifier("drawable", "xml", iconPackPkg);

            if (idXml > 0) {
                parser = res.getXml(idXml);
            } else {
                try {
                    inputStream = res.getAssets().open("appfilter.xml");
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    parser = factory.newPullParser();
                    parser.setInput(inputStream, "utf-8");
                } catch (IOException ignored) {
                }
            }

            if (idDrawable > 0) {
                parserDrawable = res.getXml(idDrawable);
            } else {
                try {
                    inputStreamDrawable = res.getAssets().open("drawable.xml");
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    parserDrawable = factory.newPullParser();
                    parserDrawable.setInput(inputStreamDrawable, "utf-8");
                } catch (IOException ignored) {
                }
            }

            if (parser != null) {
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if ("item".equals(parser.getName())) {
                            String component = null, drawable = null;

                            // Collects the component and drawable attributes of this item; other
                            // attributes are ignored.
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("component"))
                                    component = parser.getAttributeValue(i);
                                else if (parser.getAttributeName(i).equals("drawable"))
                                    drawable = parser.getAttributeValue(i);

                            }

                            // A matched item ends the scan even when its drawable cannot be
                            // resolved.
                            if (targetComponent.equals(component)) {
                                int iconId = drawable == null ? 0 : res.getIdentifier(drawable, "drawable", iconPackPkg);
                                if (iconId > 0) {
                                    return Icon.createWithResource(iconPackPkg, iconId);
                                }
                                return null;
                            }
                        }
                    }
                    eventType = parser.next();
                }
            }

            // Reached only when appfilter had no matching item, either because it lacks one or
            // because no appfilter source exists.
            if (parserDrawable != null) {
                int eventType = parserDrawable.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if ("item".equals(parserDrawable.getName())) {
                            String component = null, drawable = null;
                            for (int i = 0; i < parserDrawable.getAttributeCount(); i++) {
                                if (parserDrawable.getAttributeName(i).equals("component")) {
                                    component = parserDrawable.getAttributeValue(i);
                                } else if (parserDrawable.getAttributeName(i).equals("drawable")) {
                                    drawable = parserDrawable.getAttributeValue(i);
                                }
                            }
                            if (targetComponent.equals(component)) {
                                // getIdentifier returns 0 for a name the pack does not define,
                                // giving the null return below.
                                int iconId = drawable == null ? 0 : res.getIdentifier(drawable, "drawable", iconPackPkg);
                                if (iconId > 0) {
                                    return Icon.createWithResource(iconPackPkg, iconId);
                                }
                                return null;
                            }
                        }
                    }
                    eventType = parserDrawable.next();
                }
            }

        } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            // Both parser/stream pairs are closed here whichever source each came from, and any
            // left null are skipped.
            closeQuietly(parser, inputStream);
            closeQuietly(parserDrawable, inputStreamDrawable);
        }
        return null;
    }
}
