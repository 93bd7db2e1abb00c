/*
 * Parses a stored JSON shortcut string into four sections (name, icon, intent, feature) and
 * exposes getters that each read one key from one section. Most getters return a fallback when the
 * key is missing or unreadable, so callers get a value instead of an exception. getShortcutObject
 * puts the four sections back together into one JSON string. Parsing stops at the first section
 * that can't be read, so the sections before it are kept and the rest stay empty.
 */
package rk.android.app.shortcutmaker.ListAdapters;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutObject {

    /**
     * The sections start as empty objects, so if parsing fails, the getters still run and return
     * their fallbacks instead of hitting null.
     */
    private JSONObject shortcutName = new JSONObject();
    public JSONObject shortcutIcon = new JSONObject();
    private JSONObject shortcutIntent = new JSONObject();
    private JSONObject shortcutFeature = new JSONObject();
    /**
     * Set only by the two-argument constructor, and only if all four sections parse, because it is
     * assigned after them. Otherwise it stays null.
     */
    private byte[] iconArray;

    public ShortcutObject(String mShortcutObject){
        try {
            JSONObject jsonObject = new JSONObject(mShortcutObject);
            shortcutName = jsonObject.getJSONObject("ShortcutName");
            shortcutIcon = jsonObject.getJSONObject("ShortcutIcon");
            shortcutIntent = jsonObject.getJSONObject("ShortcutIntent");
            shortcutFeature = jsonObject.getJSONObject("ShortcutFeature");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ShortcutObject(String mShortcutObject , byte[] iconArray){
        try {
            JSONObject jsonObject = new JSONObject(mShortcutObject);
            shortcutName = jsonObject.getJSONObject("ShortcutName");
            shortcutIcon = jsonObject.getJSONObject("ShortcutIcon");
            shortcutIntent = jsonObject.getJSONObject("ShortcutIntent");
            shortcutFeature = jsonObject.getJSONObject("ShortcutFeature");
            this.iconArray = iconArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the app name, which in turn falls back to "NULL_STRING", so a shortcut with
     * neither key reads as "NULL_STRING".
     */
    public  String getShortcutNameLabel() {
        try {
            return shortcutName.getString("Name");
        } catch (JSONException jse) {
            jse.printStackTrace();
            return getShortcutNameAppName();
        }
    }

    public String getShortcutNameAppName() {
        try {
            return shortcutName.getString("AppName");
        } catch (JSONException jse) {
            return "NULL_STRING";
        }
    }

    /**
     * With no icon package stored, the component's package is used, and that defaults to the app's
     * own package name.
     */
    public String getShortcutIconPackage() {
        try {
            return shortcutIcon.getString("IconPackage");
        } catch (JSONException jse) {
            return getShortcutIntentComponentPackage();
        }
    }

    public String getShortcutIntentAction() {
        try {
            return shortcutIntent.getString("IntentAction");
        } catch (JSONException jse) {
            jse.printStackTrace();
            return "NULL_STRING";
        }
    }

    public String getShortcutIntentData() {
        try {
            return shortcutIntent.getString("IntentData");
        } catch (JSONException jse) {
            return "NULL_STRING";
        }
    }

    /**
     * "IntentCategory" holds a JSON object encoded as a string. The set takes its values, not its
     * keys, so {"0":"a","1":"a"} gives {"a"}. Any parse failure returns null, not a partly filled
     * set.
     */
    public Set<String> getShortcutIntentCategory() {
        try {
            final Set<String> categorySet = new HashSet<>();
            final JSONObject categoryJsonObject = new JSONObject(shortcutIntent.getString("IntentCategory"));
            final Iterator<?> categoryKeys = categoryJsonObject.keys();
            while (categoryKeys.hasNext()) {
                categorySet.add(categoryJsonObject.getString((String) categoryKeys.next()));
            }
            return categorySet;
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
        return null;
    }

    public String getShortcutIntentType() {
        try {
            return shortcutIntent.getString("IntentType");
        } catch (JSONException jse) {
            jse.printStackTrace();
            return "NULL_STRING";
        }
    }

    public boolean getShortcutIntentComponentPresent() {
        try {
            return shortcutIntent.getBoolean("IntentComponentPresent");
        } catch (JSONException jse) {
            jse.printStackTrace();
            return false;
        }
    }

    /**
     * "IntentComponent" is a string that holds JSON, so it is parsed again on every call.
     */
    public String getShortcutIntentComponentPackage() {
        try {
            JSONObject componentJsonObject = new JSONObject(shortcutIntent.getString("IntentComponent"));
            return componentJsonObject.getString("ComponentPackage");
        } catch (JSONException jse) {
            return "rk.android.app.shortcutmaker";
        }
    }

    public String getShortcutIntentComponentActivity() {
        try {
            JSONObject componentJsonObject = new JSONObject(shortcutIntent.getString("IntentComponent"));
            return componentJsonObject.getString("ComponentActivity");
        } catch (JSONException jse) {
            jse.printStackTrace();
            return "NULL_STRING";
        }
    }

    /**
     * "IntentExtras" is a string-encoded JSON object. Each entry becomes a string extra. If
     * reading fails partway, the extras added before the failure are still returned.
     */
    public Bundle getShortcutIntentExtras() {
        final Bundle extras = new Bundle();
        try {
            final JSONObject extrasJsonObject = new JSONObject(shortcutIntent.getString("IntentExtras"));
            final Iterator<?> extraKeys = extrasJsonObject.keys();
            while (extraKeys.hasNext()) {
                final String key = (String) extraKeys.next();
                extras.putString(key, extrasJsonObject.getString(key));
            }
        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        return extras;
    }

    /**
     * 0 is the fallback and means no intent flags.
     */
    public int getShortcutIntentFlags() {
        try {
            return shortcutIntent.getInt("IntentFlags");
        } catch (JSONException jse) {
            jse.printStackTrace();
            return 0;
        }
    }

    public String getShortcutFeatureName() {
        try {
            return shortcutFeature.getString("Feature");
        } catch (JSONException jse) {
            return "NULL_STRING";
        }
    }

    /**
     * Only the four JSON sections are written. iconArray is not part of the output.
     */
    public String getShortcutObject() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ShortcutName", shortcutName);
            jsonObject.put("ShortcutIcon", shortcutIcon);
            jsonObject.put("ShortcutIntent", shortcutIntent);
            jsonObject.put("ShortcutFeature", shortcutFeature);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Missing or non-boolean values count as false.
     */
    public boolean getShortcutAuth() {
        try {
            return shortcutFeature.getBoolean("ShortcutAuth");
        } catch (JSONException jse) {
            return false;
        }
    }
    public byte[] getIconArray(){
        return iconArray;
    }
}
