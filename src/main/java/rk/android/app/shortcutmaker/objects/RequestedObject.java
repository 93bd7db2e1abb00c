/*
 * Plain string holder for a requested item's type, name, app name and URI.
 */
package rk.android.app.shortcutmaker.objects;

public class RequestedObject {
    public String type;
    public String name;
    public String appName;
    public String uri;
}
