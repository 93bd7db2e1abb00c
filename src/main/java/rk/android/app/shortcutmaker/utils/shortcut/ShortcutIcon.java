package rk.android.app.shortcutmaker.utils.shortcut;

import android.graphics.drawable.Icon;

/**
 * Holds a shortcut's intent string and its icon. The icon is either a resource (packageName plus
 * id) or a ready Icon. id stays -1 when no resource was given, and packageName defaults to this
 * app's package.
 */
public class ShortcutIcon {

	String shortcutString = null;
	String packageName = "rk.android.app.shortcutmaker";
	int id = -1;
	public Icon icon = null;
	String name = "";

	/**
	 * Leaves icon null. The StyleUtils methods call getIcon().loadDrawable, so they need an icon
	 * set.
	 */
	public ShortcutIcon() {

	}

	/**
	 * @param string
	 * Intent used to be launched while shortcut is clicked
	 */
	public ShortcutIcon(String string) {
		shortcutString = string;
	}

	/**
	 * @param icon
	 * Icon
	 */
	public ShortcutIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * @param packageName_IN
	 * Package name of apk where the icon resides
	 * @param id_IN
	 * Resource identifier of the icon in package
	 */
	public ShortcutIcon(String packageName_IN, int id_IN) {
		packageName = packageName_IN;
		id = id_IN;

		icon = Icon.createWithResource(packageName_IN, id_IN);
	}

	/**
	 * @param packageName_IN
	 * Package name of apk where the icon resides
	 * @param id_IN
	 * Resource identifier of the icon in package
	 * @param name_IN
	 * Title of icon
	 */
	public ShortcutIcon(String packageName_IN, int id_IN, String name_IN) {
		packageName = packageName_IN;
		id = id_IN;
		name = name_IN;

		icon = Icon.createWithResource(packageName_IN, id_IN);
	}

	/**
	 * @param string_IN
	 * Intent used to be launched while shortcut is clicked
	 * @param packageName_IN
	 * Package name of apk where the icon resides
	 * @param id_IN
	 * Resource identifier of the icon in package
	 */
	public ShortcutIcon(String string_IN, String packageName_IN,
						int id_IN) {
		shortcutString = string_IN;
		packageName = packageName_IN;
		id = id_IN;

		icon = Icon.createWithResource(packageName_IN, id_IN);
	}

	/**
	 * @param string_IN
	 * Intent used to be launched while shortcut is clicked
	 * @param packageName_IN
	 * Package name of apk where the icon resides
	 * @param id_IN
	 * Resource identifier of the icon in package
	 * @param icon_IN
	 * If {@code id} is {@code -1}, the icon will be considered
	 * as the {@code ShortcutIcon}'s icon
	 */
	public ShortcutIcon(String string_IN, String packageName_IN,
						int id_IN, Icon icon_IN) {

		// -1 means there is no resource, so icon_IN is used. packageName then keeps its default,
		// and any fallback app icon comes from this app.
		if (id_IN != -1) {
			id = id_IN;
			packageName = packageName_IN;

			icon = Icon.createWithResource(packageName_IN, id_IN);
		} else {
			icon = icon_IN;
		}
		shortcutString = string_IN;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getId() {
		return id;
	}

	public String getString() {
		return shortcutString;
	}

	public String getName() {
		return name;
	}

	public Icon getIcon() {
		return icon;
	}

}
