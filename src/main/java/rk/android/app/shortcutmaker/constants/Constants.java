/*
 * Holds the app's shared string keys, intent actions, package names, fixed numbers and icon-shape
 * tables as static final fields, with no behaviour of its own. Each key has to match between the
 * code that writes an extra or preference and the code that reads it. Changing a value therefore
 * stops anything written with the old one from matching.
 */
package rk.android.app.shortcutmaker.constants;

import rk.android.app.shortcutmaker.R;

public class Constants {

    public static final String APP_PACKAGE = "rk.android.app.shortcutmaker";

    // Collection Sheet
    public static final String COLLECTION_BOTTOM_SHEET = "Collection.BottomSheet";
    public static final String COLLECTION_DIALOG = "Collection.Dialog";
    public static final String COLLECTION_FULL_SCREEN = "Collection.FullScreen";

    public static final String SHORTCUT_URI = "shortcut.uri";
    public static final String SHORTCUT_ICON = "shortcut.icon";
    public static final String SHORTCUT_ID = "shortcut.id";
    public static final String SHORTCUT_NAME = "shortcut.name";

    // From ShortcutMaker
    public static final String ACTION_WIDGET_CALLBACK = APP_PACKAGE + ".ACTION_WIDGET_CALLBACK";
    public static final String ACTION_SHORTCUT_ADDED_CALLBACK = "ACTION_SHORTCUT_ADDED_CALLBACK";

    // From Settings Page
    public static final String SETTINGS_PACKAGE = "com.android.settings";

    public static final String DEFAULT_NAME = "";


    // Play Store Link
    public static final String PLAY_STORE_SEARCH_LINK = "https://play.google.com/store/apps/details?id=";
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";

    // Icon Pack
    public static final String ICON_PACK_DEFAULT = "icon.pack.default";
    public static final String ICON_PACK_STORE = "icon.pack.store";
    // Link
    public static final String ICON_PACK_LINK = "https://play.google.com/store/search?q=icon%20packs";

    // Files Package
    public static final String FOLDER_FILES_PKG = "com.google.android.apps.nbu.files";

    // Samsung Files
    public static final String SAMSUNG_FILES_PKG = "com.sec.android.app.myfiles";

    // User Shortcuts
    public static final String USER_SAMSUNG_FILES_PKG = "com.sec.android.app.myfiles";
    public static final String USER_SAMSUNG_FILES_ACTION = "samsung.myfiles.intent.action.LAUNCH_MY_FILES";
    public static final String USER_SAMSUNG_FILES_EXTRA_PATH = "samsung.myfiles.intent.extra.START_PATH";


    // Invalids
    public static final String INVALID_STRING = "invalid.string";
    /**
     * INVALID_INT and INVALID_ICON share the value -1, so a check against either one matches both.
     */
    public static final int INVALID_INT = -1;
    public static final int INVALID_COLOR = -999;
    public static final int INVALID_ICON = -1;

    // Extras
    public static final String EXTRA_GET_APP = "extra.get.app";
    public static final String EXTRA_COLLECTION_NAME = "extra.collection.name";


    // Animation Direction
    public static final int SCROLL_DIRECTION_UP = -1;


    // Toolbar Elevation
    public static final int TOOLBAR_DEFAULT_ELEVATION = 0;
    public static final int TOOLBAR_SCROLL_ELEVATION = 8;

    // Icon Bottom Sheet Tabs
    public static final String SHEET_ICON_PACK = "sheet.icon.pack";
    public static final String SHEET_ICON_SHAPE = "sheet.icon.shape";
    public static final String SHEET_ICON_SHAPE_SETTINGS = "sheet.icon.shape.settings";
    public static final String SHEET_ICON_THEMED = "sheet.icon.themed";
    public static final String SHEET_COLLECTION = "sheet.collection";

    // Open With Sheet
    public static final String SHEET_OPEN_WITH = "sheet.open.with";
    public static final String SHEET_LINK_OPEN_WITH = "sheet.link.open.with";

    // Special
    public static final String SPECIAL_EMPTY_STRING = "\u00A0";

    // Collection
    public static final String COLLECTION_ACTION = "shortcutmaker.intent.action.COLLECTION";

    // Special Shortcuts
    public static final int APP_SPLIT_SHORTCUT = 2;
    public static final int APP_SETTINGS_SHORTCUT = 1;

    public static final String LINK_TELEGRAM = "https://chat.example/app_channel";
    public static final String LINK_TWITTER = "https://social.example/app_designer";

    // Preview List
    public static final int COLLECTION_PREVIEW_LIST_MAX = 8;

    // Icon Shapes (same order as ShapeUtils.getShapes)
    public static final String[] SHAPE_TITLES = {"Circle", "Square", "Rounded square", "Squircle",
            "Clover", "Snow", "Cat", "Teardrop"};
    /**
     * Parallel to SHAPE_TITLES: the drawable at index i goes with the title at index i, so both
     * arrays need the same eight entries in the same order.
     */
    public static final int[] SHAPE_ICONS = {R.drawable.shape_circle, R.drawable.shape_square,
            R.drawable.shape_rouncded_square, R.drawable.shape_squircle_samsung, R.drawable.shape_clover,
            R.drawable.shape_snow, R.drawable.ic_shape_cat, R.drawable.shape_teardrop};
    /**
     * SHAPES is the same array object as SHAPE_ICONS, not a copy, so a write to an element through
     * either name shows through the other.
     */
    public static final int[] SHAPES = SHAPE_ICONS;
}
