/*
 * Collects the string keys for shortcut types, intent actions and intent extras, plus two icon
 * sizes, as static final fields. A value written into an intent or saved with a shortcut must be
 * read back through the same constant. Renaming a field is harmless, but changing its string means
 * anything written with the old value no longer matches.
 */
package rk.android.app.shortcutmaker.constants;

public class ShortcutConstants {

    // Shortcut Types
    public static final String SHORTCUT_APP = "shortcut.app";

    public static final String SHORTCUT_APP_SHORTCUT = "shortcut.app.shortcut";
    public static final String SHORTCUT_CONTACT = "shortcut.contact";
    public static final String SHORTCUT_MESSAGE = "shortcut.message";
    public static final String SHORTCUT_FOLDER = "shortcut.folder";
    public static final String SHORTCUT_FILE = "shortcut.file";
    public static final String SHORTCUT_LINK = "shortcut.link";
    public static final String SHORTCUT_ACTIVITY = "shortcut.activity";
    public static final String SHORTCUT_SETTING = "shortcut.setting";
    public static final String SHORTCUT_OLD_UNKNOWN = "shortcut.old.unknown";
    public static final String SHORTCUT_SPLIT = "shortcut.split";
    public static final String SHORTCUT_COLLECTION = "shortcut.collection";
    public static final String SHORTCUT_INTENT = "shortcut.intent";

    // Temp Shortcut
    public static final String TEMP_SHORTCUT = "temp.shortcut";

    // Shortcut Constants
    public static final int SHORTCUT_ICON_SIZE = 72;
    public static final int SHORTCUT_LINK_ICON_SIZE = 128;

    // Shortcut Action
    public static final String SHORTCUT_MAKER_WORK_APPS_ACTION = "shortcutmaker.intent.action.WORK_APP_LAUNCH";
    public static final String SHORTCUT_MAKER_INTENT_ACTION = "shortcutmaker.intent.action.LAUNCH_SHORTCUT";
    public static final String SPLIT_SHORTCUT_LAUNCH_ACTION = "shortcutmaker.intent.action.SPLIT";
    /**
     * The launcher's install-shortcut broadcast action, a name the launcher defines rather than
     * one of this app's own actions above.
     */
    public static final String LAUNCHER_INSTALL_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";

    // Extra keys
    public static final String EXTRA_SHORTCUT = "extra.shortcut";
    public static final String EXTRA_PACKAGE = "extra.package";
    public static final String EXTRA_IS_WIDGET = "extra.is.widget";
    public static final String EXTRA_SHORTCUT_ID = "extra.shortcut.id";
    public static final String EXTRA_SHORTCUT_INTENT = "extra.shortcut.intent";
    public static final String EXTRA_SHORTCUT_ACTION = "extra.shortcut.action";
    public static final String EXTRA_SHORTCUT_EDIT = "extra.shortcut.edit";
    public static final String EXTRA_ICON_RES_ID = "extra.icon.res.id";
    public static final String EXTRA_ICON_PHOTO = "extra.icon.photo";
    public static final String EXTRA_SHORTCUT_LAUNCH_DELAY = "extra.launch.delay";
    public static final String EXTRA_IS_INTENT_SHORTCUT = "extra.is.intent.shortcut";
    public static final String EXTRA_WIDGET_ACTION = "extra.widget.action";
    /**
     * These four keys use underscores, unlike the dotted keys above; each must be read back with
     * exactly the string it was written with.
     */
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_AUTH = "extra_auth";
    public static final String EXTRA_FILE = "extra_file";
    public static final String EXTRA_INTENT = "extra_intent";

    // Collection Keys
    public static final String EXTRA_COLLECTION_ID = "extra.collection.id";
    public static final String COLLECTION_HISTORY = "collection.history";
    public static final String COLLECTION_FAVOURITE = "collection.favourite";
    public static final String EXTRA_IS_COLLECTION = "extra.is.collection";

    /**
     * Same value as Constants.COLLECTION_ACTION, so an intent built with either constant carries
     * the same action.
     */
    public static final String COLLECTION_ACTION = "shortcutmaker.intent.action.COLLECTION";

}
