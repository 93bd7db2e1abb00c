/*
 * Reads the static shortcuts an installed app declares through its manifest. getShortcuts opens
 * the app's AndroidManifest.xml, parses it with XmlParser into a DOM, serialises that DOM to text,
 * and scans it for the resource id on the android.app.shortcuts meta-data element.
 * getManifestShortcuts then walks that XML resource through the app's own Resources, building a
 * StaticObject with a label, icon and intent URI for each shortcut element. shortcut converts one
 * StaticObject into a ShortcutObj. Both readers return empty lists for the failures they catch.
 */
package rk.android.app.shortcutmaker.activities.features.inner.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Icon;
import android.net.Uri;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rk.android.app.shortcutmaker.objects.StaticObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;
import rk.android.app.shortcutmaker.utils.xml.XmlParser;

public class StaticUtils {

    /**
     * Returns the app's shortcuts, or an empty list when the package file cannot be opened or its
     * manifest cannot be parsed.
     */
    public static List<StaticObject> getShortcuts(PackageManager packageManager, ApplicationInfo app) {
        List<StaticObject> shortcuts = new ArrayList<>();
        String sourceDir = app.sourceDir;
        InputStream xml = null;
        ZipFile zipFile = null;
        try {
            // APK and zip paths are opened as archives so the manifest entry can be extracted. Any
            // other path is read directly as a file.
            if (sourceDir.endsWith(".apk") || sourceDir.endsWith(".zip")) {
                zipFile = new ZipFile(sourceDir);
                xml = zipFile.getInputStream(zipFile.getEntry("AndroidManifest.xml"));
            } else {
                xml = new FileInputStream(sourceDir);
            }
            try {
                // This stays 0 when no shortcuts meta-data is found, and getManifestShortcuts
                // treats 0 as "no shortcuts".
                int metaDataResId = 0;
                final Document doc = new XmlParser().parseDOM(xml);
                DOMSource domSource = new DOMSource(doc);
                StringWriter writer = new StringWriter();
                StreamResult result = new StreamResult(writer);
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                // The DOM is written back out as text so that a namespace-aware pull parser can
                // stream over it.
                transformer.transform(domSource, result);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(writer.toString()));
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String tag = xpp.getName();
                        // This assumes a fixed attribute order: attribute 0 is the meta-data name
                        // and attribute 1 the resource reference. Example: "@id/0x1a" becomes
                        // "1a", which parses in base 16 to 26. If several such elements match, the
                        // last one wins.
                        if (tag.equals("meta-data") && xpp.getAttributeValue(0).equals("android.app.shortcuts")) {
                            metaDataResId = Integer.parseInt(xpp.getAttributeValue(1).replace("@id/0x", ""), 16);
                        }
                    }
                    eventType = xpp.next();
                }
                // This returns from inside the try, and the finally block still closes both
                // streams.
                return getManifestShortcuts(packageManager, app, metaDataResId);
            } catch (Exception e) {
                // unparsable manifest: no shortcuts
            }
        } catch (IOException e) {
            // unreadable package file: no shortcuts
        } finally {
            // The entry stream is closed before the archive it came from.
            closeQuietly(xml);
            closeQuietly(zipFile);
        }
        // Reached only after one of the caught exceptions, so the list is empty.
        return shortcuts;
    }

    /**
     * currentShortcut and currentIntent persist across parser events. Tags belonging to an intent
     * only take effect after an intent tag has opened it. The intent's URI is copied onto the
     * shortcut when an intent or extra element closes.
     */
    public static List<StaticObject> getManifestShortcuts(PackageManager packageManager, ApplicationInfo app, int metaDataId) {
        List<StaticObject> shortcuts = new ArrayList<>();
        XmlResourceParser resourceParser = null;
        try {
            String packageName = app.packageName;
            Resources res = packageManager.getResourcesForApplication(packageName);
            // An id of 0 leaves the parser null, so no shortcuts are built and an empty list is
            // returned.
            if (metaDataId > 0) {
                resourceParser = res.getXml(metaDataId);
            }
            if (resourceParser != null) {
                StaticObject currentShortcut = null;
                Intent currentIntent = null;
                int eventType = resourceParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String staticTagName = resourceParser.getName();
                            switch (staticTagName) {
                                case "shortcut":
                                    currentShortcut = new StaticObject();
                                    // The app label is stored as appName for every shortcut.
                                    currentShortcut.appName = app.loadLabel(packageManager) + "";
                                    for (int i = 0; i < resourceParser.getAttributeCount(); i++) {
                                        switch (resourceParser.getAttributeName(i)) {
                                            case "shortcutShortLabel":
                                            case "shortcutLongLabel":
                                                // The value, with its leading "@" removed, is
                                                // resolved by getIdentifier with "id" as the default
                                                // type. If both the short and long label are
                                                // present, whichever attribute comes later
                                                // overwrites the name. A lookup that fails (returns
                                                // 0) leaves name null, and the end tag later falls
                                                // back to the app label.
                                                String shortcut_label_resource = resourceParser.getAttributeValue(i).replace("@", "");
                                                int labelResId = res.getIdentifier(shortcut_label_resource, "id", packageName);
                                                if (labelResId != 0) {
                                                    currentShortcut.name = res.getString(labelResId);
                                                }
                                                break;
                                            case "icon":
                                                // A failed lookup gives iconID 0, but the icon is
                                                // still set here, so the end-tag fallback to the app
                                                // icon does not apply.
                                                int iconID = res.getIdentifier(resourceParser.getAttributeValue(i).replace("@", ""), "id", packageName);
                                                currentShortcut.icon = Icon.createWithResource(packageName, iconID);
                                                currentShortcut.iconResPackage = packageName;
                                                currentShortcut.iconResId = String.valueOf(iconID);
                                                break;
                                        }
                                    }
                                    break;
                                case "categories":
                                case "category":
                                    if (currentIntent != null) {
                                        for (int x = 0; x < resourceParser.getAttributeCount(); x++) {
                                            currentIntent.addCategory(resourceParser.getAttributeValue(x));
                                        }
                                    }
                                    break;
                                case "flags":
                                    // Flags are parsed as a decimal integer. A non-numeric value
                                    // raises NumberFormatException, and the catch then discards
                                    // every shortcut of this app.
                                    if (currentIntent != null) currentIntent.setFlags(Integer.parseInt(resourceParser.getAttributeValue(0)));
                                    break;
                                case "extra":
                                    // Attribute 0 becomes the extra's key and attribute 1 its
                                    // string value.
                                    if (currentIntent != null) currentIntent.putExtra(resourceParser.getAttributeValue(0), resourceParser.getAttributeValue(1));
                                    break;
                                case "intent":
                                    // Each intent tag starts a fresh Intent. The previous intent's
                                    // URI was already copied when its element closed.
                                    currentIntent = new Intent();
                                    for (int x = 0; x < resourceParser.getAttributeCount(); x++) {
                                        String attr = resourceParser.getAttributeName(x);
                                        switch (attr) {
                                            case "action":
                                                currentIntent.setAction(resourceParser.getAttributeValue(x));
                                                break;
                                            case "targetPackage":
                                                // The attribute's value is not read. The package is
                                                // always set to the app's own package name.
                                                currentIntent.setPackage(packageName);
                                                break;
                                            case "targetClass":
                                                // The component pairs the app's own package with the
                                                // declared class name.
                                                currentIntent.setComponent(new ComponentName(packageName, resourceParser.getAttributeValue(x)));
                                                break;
                                            case "data":
                                                currentIntent.setData(Uri.parse(resourceParser.getAttributeValue(x)));
                                                break;
                                        }
                                    }
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            String rn = resourceParser.getName();
                            switch (rn) {
                                case "shortcut":
                                    if (currentShortcut != null) {
                                        // A shortcut whose name was never resolved falls back to
                                        // the app label. One with no icon falls back to the app's
                                        // own icon resource.
                                        if (currentShortcut.name == null)
                                            currentShortcut.name = app.loadLabel(packageManager) + "";
                                        if (currentShortcut.icon == null) {
                                            currentShortcut.icon = Icon.createWithResource(packageName, app.icon);
                                            currentShortcut.iconResPackage = packageName;
                                            currentShortcut.iconResId = String.valueOf(app.icon);
                                        }
                                        if (currentShortcut.icon != null) shortcuts.add(currentShortcut);
                                    }
                                    break;
                                case "extra":
                                case "intent":
                                    // The URI is rebuilt each time an extra or intent element
                                    // closes, so it includes the extras added so far. If a
                                    // shortcut has several intents, the last one closed wins.
                                    if (currentShortcut != null && currentIntent != null) currentShortcut.URI = currentIntent.toUri(0);
                                    break;
                            }
                            break;
                    }
                    eventType = resourceParser.next();
                }
            }
        } catch (PackageManager.NameNotFoundException | XmlPullParserException | NumberFormatException | IOException e) {
            // Any caught failure discards the shortcuts already collected for this app.
            return new ArrayList<>();
        } finally {
            // The parser is closed on every path, including the early return in the catch.
            if (resourceParser != null) resourceParser.close();
        }
        return shortcuts;
    }

    /**
     * Copies the name and intent URI, and builds the icon through Icons.staticIcon from the stored
     * resource package and id.
     */
    public static ShortcutObj shortcut(Context context, StaticObject staticObject) {
        ShortcutObj shortcut = new ShortcutObj();
        shortcut.name = staticObject.name;
        shortcut.setIcon(Icons.staticIcon(context, staticObject));
        shortcut.URI = staticObject.URI;
        return shortcut;
    }

    /**
     * Close errors are swallowed so cleanup in a finally block never replaces the method's result
     * with an exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
