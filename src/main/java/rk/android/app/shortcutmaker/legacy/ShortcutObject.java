/*
 * Wraps a shortcut stored as JSON in four sections, ShortcutName, ShortcutIcon, ShortcutIntent and
 * ShortcutFeature, plus an optional icon byte array. The constructors parse the string once into
 * the four section objects. Each section getter then reads one key and, when it is missing or has
 * the wrong type, returns a fallback instead of throwing. The fallback is "NULL_STRING", false, 0,
 * an empty Bundle, null or another field's value. getShortcutObject writes the four sections back
 * into one JSON string.
 */
package rk.android.app.shortcutmaker.legacy;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutObject {

    /*
     *  Shortcut JSON layout read by this class:
     *  {
     *      "ShortcutName" : {
     *                       "Name" : shortcut name,
     *                       "AppName" : app name
     *      },
     *
     *      "ShortcutIcon" : {
     *                       "IconPackage" : icon package; the component package is used when absent
     *      },
     *
     *      "ShortcutIntent" : {
     *                       "IntentAction" : action of shortcut,
     *                       "IntentData" : data of shortcut,
     *                       "IntentCategory" : JSON string whose values are the categories,
     *                       "IntentType" : type of shortcut,
     *                       "IntentFlags" : flags of shortcut,
     *                       "IntentComponentPresent" : whether a component is set,
     *                       "IntentComponent" : JSON string {
     *                                              "ComponentPackage" : pkg name,
     *                                              "ComponentActivity" : activity name
     *                                              },
     *                       "IntentExtras" : JSON string of string extras, key to value
     *      },
     *
     *      "ShortcutFeature" : {
     *                      "Feature" : feature of shortcut,
     *                      "ShortcutAuth" : if protected shortcut
     *      }
     *  }
     */

    private JSONObject shortcutName = new JSONObject();
    /**
     * Public, so callers can read or edit the icon section directly; getShortcutObject writes back
     * whatever it then holds.
     */
    public JSONObject shortcutIcon = new JSONObject();
    private JSONObject shortcutIntent = new JSONObject();
    private JSONObject shortcutFeature = new JSONObject();
    private byte[] iconArray;

    /**
     * Sections are read in order; on a parse error or a missing section, the exception is printed
     * and the sections not yet read keep their empty defaults, so their getters return fallbacks
     * later.
     */
    public ShortcutObject(String shObj) {
        try {
            JSONObject jsonObject = new JSONObject(shObj);
            shortcutName = jsonObject.getJSONObject("ShortcutName");
            shortcutIcon = jsonObject.getJSONObject("ShortcutIcon");
            shortcutIntent = jsonObject.getJSONObject("ShortcutIntent");
            shortcutFeature = jsonObject.getJSONObject("ShortcutFeature");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * iconArray is assigned only after all four sections parse, so any JSONException leaves it
     * null.
     */
    public ShortcutObject(String shObj, byte[] bArray) {
        try {
            JSONObject jsonObject = new JSONObject(shObj);
            shortcutName = jsonObject.getJSONObject("ShortcutName");
            shortcutIcon = jsonObject.getJSONObject("ShortcutIcon");
            shortcutIntent = jsonObject.getJSONObject("ShortcutIntent");
            shortcutFeature = jsonObject.getJSONObject("ShortcutFeature");
            iconArray = bArray;
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A missing Name falls back to AppName, and a missing AppName in turn gives "NULL_STRING".
     */
    public String getShortcutNameLabel() {
        try {
            return shortcutName.getString("Name");
        } catch (JSONException exception) {
            exception.printStackTrace();
            return getShortcutNameAppName();
        }
    }

    public String getShortcutNameAppName() {
        try {
            return shortcutName.getString("AppName");
        } catch (JSONException ignored) {
            return "NULL_STRING";
        }
    }

    /**
     * Falls back to the component package, which itself falls back to the app's own package name,
     * so a package string is always returned.
     */
    public String getShortcutIconPackage() {
        try {
            return shortcutIcon.getString("IconPackage");
        } catch (JSONException ignored) {
            return getShortcutIntentComponentPackage();
        }
    }

    public String getShortcutIntentAction() {
        try {
            return shortcutIntent.getString("IntentAction");
        } catch (JSONException exception) {
            exception.printStackTrace();
            return "NULL_STRING";
        }
    }

    public String getShortcutIntentData() {
        try {
            return shortcutIntent.getString("IntentData");
        } catch (JSONException ignored) {
            return "NULL_STRING";
        }
    }

    /**
     * IntentCategory holds a JSON object encoded as a string; its keys are ignored and its values
     * become the categories. For example, '{"0":"android.intent.category.DEFAULT"}' gives a set
     * with that one category. Duplicate values collapse, and a missing or malformed entry returns
     * null rather than an empty set.
     */
    public Set<String> getShortcutIntentCategory() {
        try {
            Set<String> shortcutCategories = new HashSet<>();
            JSONObject catObj = new JSONObject(shortcutIntent.getString("IntentCategory"));
            Iterator<String> cat = catObj.keys();
            while (cat.hasNext()) {
                String categoryItem = cat.next();
                shortcutCategories.add(catObj.getString(categoryItem));
            }
            return shortcutCategories;
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public String getShortcutIntentType() {
        try {
            return shortcutIntent.getString("IntentType");
        } catch (JSONException exception) {
            exception.printStackTrace();
            return "NULL_STRING";
        }
    }

    public boolean getShortcutIntentComponentPresent() {
        try {
            return shortcutIntent.getBoolean("IntentComponentPresent");
        } catch (JSONException exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * IntentComponent is parsed again from its string on each call, as in
     * getShortcutIntentComponentActivity; missing data gives the app's own package name.
     */
    public String getShortcutIntentComponentPackage() {
        try {
            JSONObject intentComponent = new JSONObject(shortcutIntent
                                            .getString("IntentComponent"));
            return intentComponent.getString("ComponentPackage");
        } catch (JSONException ignored) {
            return "rk.android.app.shortcutmaker";
        }
    }

    public String getShortcutIntentComponentActivity() {
        try {
            JSONObject intentComponent = new JSONObject(shortcutIntent
                                            .getString("IntentComponent"));
            return intentComponent.getString("ComponentActivity");
        } catch (JSONException exception) {
            exception.printStackTrace();
            return "NULL_STRING";
        }
    }

    /**
     * Each value is stored with putString, and getString turns numbers and booleans into text. If
     * parsing fails midway, entries already added stay in the returned bundle.
     */
    public Bundle getShortcutIntentExtras() {
        Bundle extrasBundle = new Bundle();
        try {
            JSONObject extrasObj = new JSONObject(shortcutIntent
                                            .getString("IntentExtras"));
            for (Iterator<String> i = extrasObj.keys(); i.hasNext(); ) {
                String keyItem = i.next();
                extrasBundle.putString(keyItem, extrasObj.getString(keyItem));
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return extrasBundle;
    }

    public int getShortcutIntentFlags() {
        try {
            // getInt also accepts numeric strings and truncates decimals; a missing or non-numeric
            // value returns 0.
            return shortcutIntent.getInt("IntentFlags");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * A missing Feature key gives "NULL_STRING" without printing the exception.
     */
    public String getShortcutFeatureName() {
        try {
            return shortcutFeature.getString("Feature");
        } catch (JSONException ignored) {
            return "NULL_STRING";
        }
    }

    /**
     * Writes only the four sections, so iconArray is not part of the output.
     */
    public String getShortcutObject() {
        JSONObject shortcutObject = new JSONObject();
        try {
            shortcutObject.put("ShortcutName", shortcutName);
            shortcutObject.put("ShortcutIcon", shortcutIcon);
            shortcutObject.put("ShortcutIntent", shortcutIntent);
            shortcutObject.put("ShortcutFeature", shortcutFeature);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return shortcutObject.toString();
    }

    /**
     * A missing or non-boolean ShortcutAuth is treated as false.
     */
    public boolean getShortcutAuth() {
        try {
            return shortcutFeature.getBoolean("ShortcutAuth");
        } catch (JSONException ignored) {
            return false;
        }
    }

    public byte[] getIconArray() {
        return iconArray;
    }
}
