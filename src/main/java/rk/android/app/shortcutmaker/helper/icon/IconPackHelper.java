/*
 * Finds installed icon packs by querying activities for two launcher theme intent actions, then
 * reads a pack's appfilter.xml and drawable.xml to list its drawables or to find the icon it
 * assigns to one app. Each reader prefers the compiled XML resource and falls back to a raw asset
 * file of the same name. loadIcons gathers every item's drawable name that resolves to a drawable
 * resource, while loadIcon compares each item's component attribute with the app's launch
 * component and stops at the first match. Both release their parsers and streams in finally
 * through closeQuietly, and they print caught errors instead of throwing, so callers get partial,
 * empty or null results.
 */
package rk.android.app.shortcutmaker.helper.icon;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Icon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconObject;

public class IconPackHelper {

    /**
     * Both query results are merged and sorted by activity label with
     * ResolveInfo.DisplayNameComparator before package names are taken, so the returned order
     * follows the label of each package's first sorted activity.
     */
    public static List<String> getIconPacks(PackageManager packageManager){
        List<String> packs = new ArrayList<>();
        Intent mainIntent = new Intent("org.adw.launcher.THEMES");
        List<ResolveInfo> orgResolves = packageManager.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);

        Intent intent2 = new Intent("com.gau.go.launcherex.theme");
        List<ResolveInfo> gauResolves = packageManager.queryIntentActivities(intent2, PackageManager.GET_META_DATA);

        // A new list holds both result sets so they can be sorted together as one list.
        final List<ResolveInfo> resolves = new ArrayList<>(orgResolves);
        resolves.addAll(gauResolves);
        resolves.sort(new ResolveInfo.DisplayNameComparator(packageManager));

        for (ResolveInfo app : resolves){
            // A package with several matching activities, or with activities for both actions, is
            // added once, at the position of its first entry in the sorted list.
            if(!packs.contains(app.activityInfo.packageName))
                packs.add(app.activityInfo.packageName);
        }
        return packs;
    }


    /**
     * Returns an empty list when the package cannot be found, and whatever was collected before
     * the failure when parsing throws partway through.
     */
    public static List<IconObject> loadIcons(PackageManager packageManager, String packageName){
        final HashMap<String, IconObject> originalMap = new HashMap<>();
        XmlPullParser appFilterXml = null;
        XmlPullParser drawableXml = null;
        InputStream appFilterInputStream = null;
        InputStream drawableInputStream = null;
        try{
            Resources resources = packageManager.getResourcesForApplication(packageName);
            // getIdentifier returns 0 when no such resource exists, so the tests below use the
            // compiled XML only when it is present and otherwise try the assets folder.
            int appfilterid = resources.getIdentifier("appfilter", "xml", packageName);
            int drawableid = resources.getIdentifier("drawable", "xml", packageName);
            if(appfilterid > 0){
                appFilterXml = resources.getXml(appfilterid);
            }
            else{
                try{
                    // A missing asset throws IOException, which is swallowed here; the parser
                    // stays null and that file is skipped below.
                    appFilterInputStream = resources.getAssets().open("appfilter.xml");
                    XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                    // With namespace awareness on, getAttributeName yields the local name, which
                    // the "drawable" and "component" checks compare against.
                    xmlPullParserFactory.setNamespaceAware(true);
                    appFilterXml = xmlPullParserFactory.newPullParser();
                    appFilterXml.setInput(appFilterInputStream, "utf-8");

                }catch (IOException ignored){}
            }
            if(drawableid > 0){
                drawableXml = resources.getXml(drawableid);
            }
            else{
                try{
                    drawableInputStream = resources.getAssets().open("drawable.xml");
                    XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                    xmlPullParserFactory.setNamespaceAware(true);
                    drawableXml = xmlPullParserFactory.newPullParser();
                    drawableXml.setInput(drawableInputStream, "utf-8");

                }catch (IOException ignored){}
            }

            if(appFilterXml != null){
                int eventType = appFilterXml.getEventType();
                // Walks every parse event; only start tags named item are examined, so nesting and
                // other tags are ignored.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if ("item".equals(appFilterXml.getName())) {
                            String drawable = null;
                            // If an item repeats the drawable attribute, the last value wins.
                            for(int i = 0; i<appFilterXml.getAttributeCount(); i++){
                                if(appFilterXml.getAttributeName(i).equals("drawable"))
                                    drawable = appFilterXml.getAttributeValue(i);
                            }
                            if (drawable != null) {
                                // The name is resolved against the icon pack's own resources; an
                                // item such as drawable="foo" with no drawable named foo gives 0
                                // and is dropped.
                                int res = resources.getIdentifier(drawable, "drawable", packageName);
                                if (res > 0) {
                                    // Keying by drawable name collapses the many items that reuse
                                    // one drawable for different components into a single entry.
                                    originalMap.put(drawable,getIconObject(drawable, res, packageName));
                                }
                            }
                        }
                    }
                    eventType = appFilterXml.next();
                }
            }

            // drawable.xml is read into the same map, so a name already found in appfilter.xml is
            // replaced by an equal entry rather than duplicated.
            if(drawableXml != null){
                int eventType = drawableXml.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if (drawableXml.getName().equals("item")) {
                            String drawable = null;
                            for(int i = 0; i<drawableXml.getAttributeCount(); i++){
                                if(drawableXml.getAttributeName(i).equals("drawable"))
                                    drawable = drawableXml.getAttributeValue(i);
                            }
                            if (drawable != null) {
                                int res = resources.getIdentifier(drawable, "drawable", packageName);
                                if (res > 0) {
                                    originalMap.put(drawable, getIconObject(drawable, res, packageName));
                                }
                            }
                        }
                    }
                    eventType = drawableXml.next();
                }
            }
        }catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            // closeQuietly is given all four handles, including nulls, because either parser or
            // stream may never have been created.
            closeQuietly(appFilterXml);
            closeQuietly(drawableXml);
            closeQuietly(appFilterInputStream);
            closeQuietly(drawableInputStream);
        }

        // HashMap iteration order is arbitrary, which is why the list is sorted before returning.
        final List<IconObject> iconList = new ArrayList<>(originalMap.values());

        // Names are compared in lower case so that, for example, "Camera" and "calendar" sort as
        // calendar then Camera.
        iconList.sort((iconObject1, iconObject2) -> iconObject1.name.toLowerCase().compareTo(iconObject2.name.toLowerCase()));
        return iconList;
    }

    /**
     * The IconObject only refers to the resource by package and id. No drawable is loaded here.
     */
    public static IconObject getIconObject(String drawable, int res, String packageName){
        return new IconObject(packageName, res, drawable);
    }

    /**
     * Closes an XmlResourceParser or an InputStream and does nothing for null or for any other
     * type; a parser built by the factory is released through its asset stream, which is passed
     * separately.
     */
    private static void closeQuietly(Object closeable){
        try{
            if(closeable instanceof XmlResourceParser) ((XmlResourceParser) closeable).close();
            else if(closeable instanceof InputStream) ((InputStream) closeable).close();
        }catch (IOException ignored){}
    }

    /**
     * Looks up the app's launch activity, converts it with ComponentName.toString into the form
     * ComponentInfo{package/class}, and compares that string exactly with each item's component
     * attribute.
     */
    public static Icon loadIcon(PackageManager packageManager, String iconsPackage, String appPackage){
        Intent intent = packageManager.getLaunchIntentForPackage(appPackage);
        // An app with no launch intent yields null without opening the icon pack.
        if(intent != null){
            String component = intent.getComponent().toString();
            XmlPullParser appFilterXml = null;
            XmlPullParser drawableXml = null;
            InputStream appFilterInputStream = null;
            InputStream drawableInputStream = null;
            try{
                Resources resources = packageManager.getResourcesForApplication(iconsPackage);
                int appfilterid = resources.getIdentifier("appfilter", "xml", iconsPackage);
                int drawableid = resources.getIdentifier("drawable", "xml", iconsPackage);
                if(appfilterid > 0){
                    appFilterXml = resources.getXml(appfilterid);
                }
                else{
                    try{
                        appFilterInputStream = resources.getAssets().open("appfilter.xml");
                        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                        xmlPullParserFactory.setNamespaceAware(true);
                        appFilterXml = xmlPullParserFactory.newPullParser();
                        appFilterXml.setInput(appFilterInputStream, "utf-8");

                    }catch (IOException ignored){}
                }
                if(drawableid > 0){
                    drawableXml = resources.getXml(drawableid);
                }
                else{
                    try{
                        drawableInputStream = resources.getAssets().open("drawable.xml");
                        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                        xmlPullParserFactory.setNamespaceAware(true);
                        drawableXml = xmlPullParserFactory.newPullParser();
                        drawableXml.setInput(drawableInputStream, "utf-8");

                    }catch (IOException ignored){}
                }

                if(appFilterXml != null){
                    int eventType = appFilterXml.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            if ("item".equals(appFilterXml.getName())) {
                                String componentName = null;
                                String drawable = null;
                                for(int i = 0; i<appFilterXml.getAttributeCount(); i++){
                                    if(appFilterXml.getAttributeName(i).equals("component"))
                                        componentName = appFilterXml.getAttributeValue(i);
                                    else if(appFilterXml.getAttributeName(i).equals("drawable"))
                                        drawable = appFilterXml.getAttributeValue(i);
                                }
                                // The first matching item ends the search; if its drawable does
                                // not resolve, null is returned without checking later items or
                                // drawable.xml.
                                if (component.equals(componentName)) {
                                    int res = resources.getIdentifier(drawable, "drawable", iconsPackage);
                                    Icon icon = null;
                                    if (res > 0) icon = Icon.createWithResource(iconsPackage, res);
                                    // Returning from inside try still runs the finally block, so
                                    // the parsers and streams are closed on this path too.
                                    return icon;
                                }
                            }
                        }
                        eventType = appFilterXml.next();
                    }
                }

                // drawable.xml is only searched when appfilter.xml is absent or has no item for
                // this component.
                if(drawableXml != null){
                    int eventType = drawableXml.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            if ("item".equals(drawableXml.getName())) {
                                String componentName = null;
                                String drawable = null;
                                for(int i = 0; i<drawableXml.getAttributeCount(); i++){
                                    if(drawableXml.getAttributeName(i).equals("component"))
                                        componentName = drawableXml.getAttributeValue(i);
                                    else if(drawableXml.getAttributeName(i).equals("drawable"))
                                        drawable = drawableXml.getAttributeValue(i);
                                }
                                if (component.equals(componentName)) {
                                    int res = resources.getIdentifier(drawable, "drawable", iconsPackage);
                                    Icon icon = null;
                                    if (res > 0) icon = Icon.createWithResource(iconsPackage, res);
                                    return icon;
                                }
                            }
                        }
                        eventType = drawableXml.next();
                    }
                }
            } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(appFilterXml);
                closeQuietly(drawableXml);
                closeQuietly(appFilterInputStream);
                closeQuietly(drawableInputStream);
            }
        }
        // Reached when there is no launch intent, no matching item, or a caught error.
        return null;
    }
}
