/*
 * Finds the drawable resource id that an installed icon pack assigns to an app's launcher
 * component. It prepares two parsers, one for the pack's appfilter mapping and one for its
 * drawable list, each from an xml resource or, failing that, an asset file of the same name. It
 * then scans appfilter and then the drawable list for the first item whose component attribute
 * equals the app's launch component string. The id found belongs to the pack's Resources; -1
 * covers no launch intent, no match, a match without a resolvable drawable, and load or parse
 * errors.
 */
package rk.android.app.shortcutmaker.utils.shortcut;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IconPackUtils {
    public static int loadIcon(PackageManager pm, String iconPack, String pkgName) {
        Intent intent = pm.getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            // ComponentName.toString gives the "ComponentInfo{package/class}" form, so a pack
            // entry only matches when its component attribute is written exactly that way.
            String cn = intent.getComponent().toString();
            InputStream appfilterstream = null;
            InputStream drawablestream = null;
            try {
                XmlPullParser xrp = null;
                Resources res = pm.getResourcesForApplication(iconPack);
                // getIdentifier returns 0 for a missing resource, which is why the checks below
                // test for a value greater than 0.
                int appFilterId = res.getIdentifier("appfilter", "xml", iconPack);
                int drawableId = res.getIdentifier("drawable", "xml", iconPack);

                if (appFilterId > 0) {
                    xrp = res.getXml(appFilterId);
                } else {
                    try {
                        // fall back to the asset file when there is no xml resource
                        appfilterstream = res.getAssets().open("appfilter.xml");
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        xrp = factory.newPullParser();
                        xrp.setInput(appfilterstream, "utf-8");
                    } catch (IOException ignored) {
                    }
                }

                // Same resource-then-asset lookup for the drawable list; a missing asset leaves
                // this parser null and the list is skipped.
                XmlPullParser xrpDrawable = null;
                if (drawableId > 0) {
                    xrpDrawable = res.getXml(drawableId);
                } else {
                    try {
                        drawablestream = res.getAssets().open("drawable.xml");
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        xrpDrawable = factory.newPullParser();
                        xrpDrawable.setInput(drawablestream, "utf-8");
                    } catch (IOException ignored) {
                    }
                }

                if (xrp != null) {
                    // Walks the whole document event by event, acting only on item start tags and
                    // ignoring everything else.
                    int event = xrp.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        if (event == XmlPullParser.START_TAG) {
                            if ("item".equals(xrp.getName())) {
                                String component = null;
                                String drawable = null;
                                // Attributes are picked out by name in any order; if one repeats,
                                // the last value wins.
                                for (int i = 0; i < xrp.getAttributeCount(); i++) {
                                    if (xrp.getAttributeName(i).equals("component"))
                                        component = xrp.getAttributeValue(i);
                                    else if (xrp.getAttributeName(i).equals("drawable"))
                                        drawable = xrp.getAttributeValue(i);
                                }
                                // The first matching item ends the whole search, so a match whose
                                // drawable cannot be resolved returns -1 without consulting the
                                // drawable list.
                                if (cn.equals(component)) {
                                    // A missing drawable attribute, or a name the pack has no
                                    // drawable for, yields 0 and therefore -1.
                                    int id = drawable == null ? 0 : res.getIdentifier(drawable, "drawable", iconPack);
                                    if (id > 0) return id;
                                    else return -1;
                                }
                            }
                        }
                        event = xrp.next();
                    }
                }
                // Reached only when appfilter was absent or had no item for this component.
                if (xrpDrawable != null) {
                    int event = xrpDrawable.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        if (event == XmlPullParser.START_TAG) {
                            if ("item".equals(xrpDrawable.getName())) {
                                String component = null;
                                String drawable = null;
                                for (int i = 0; i < xrpDrawable.getAttributeCount(); i++) {
                                    if (xrpDrawable.getAttributeName(i).equals("component"))
                                        component = xrpDrawable.getAttributeValue(i);
                                    else if (xrpDrawable.getAttributeName(i).equals("drawable"))
                                        drawable = xrpDrawable.getAttributeValue(i);
                                }
                                if (cn.equals(component)) {
                                    int id = drawable == null ? 0 : res.getIdentifier(drawable, "drawable", iconPack);
                                    if (id > 0) return id;
                                    else return -1;
                                }
                            }
                        }
                        event = xrpDrawable.next();
                    }
                }
                return -1;
            } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
                e.printStackTrace();
            } finally {
                // Resource parsers leave these streams null, so only asset streams that were
                // actually opened get closed.
                closeQuietly(appfilterstream);
                closeQuietly(drawablestream);
            }
        }
        return -1;
    }

    private static void closeQuietly(InputStream in) {
        // Accepts null so the finally block can pass both streams unconditionally.
        if (in == null) return;
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
