/*
 * Declares an empty class; it has no fields or methods.
 */
package rk.android.app.shortcutmaker.utils.shortcut;

public class ShortcutUtils {
}
