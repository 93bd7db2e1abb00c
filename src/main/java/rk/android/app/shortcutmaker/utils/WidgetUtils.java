/*
 * Renders saved shortcuts into home-screen widgets and asks the launcher to pin new ones.
 * addWidgetToHome stores the shortcut under slot 999 and then requests a pin whose callback
 * broadcast carries the shortcut's UUID. updateWidget later reads a widget's shortcut back through
 * SerializationTools by widget id and pushes its icon, label and click intent to the launcher.
 */
package rk.android.app.shortcutmaker.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import java.net.URISyntaxException;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.utils.IconUtils;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.widget.ShortcutWidget;

public class WidgetUtils {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void updateWidget(Context context, int id){
        RemoteViews updateViews = new RemoteViews(context.getPackageName(),R.layout.shortcut_widget);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ShortcutObj obj = SerializationTools.getWidget(id,context);
        if(obj != null){
            updateViews.setIcon(R.id.icon,"setImageIcon", IconUtils.getIcon(context,obj));
            updateViews.setTextViewText(R.id.text,obj.name);
            try {
                // The widget id is the request code, so each widget keeps its own PendingIntent,
                // and FLAG_UPDATE_CURRENT replaces an older intent for the same id; if the URI
                // fails to parse, the widget keeps its icon and label but has no click action.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, id, Intent.parseUri(obj.URI,0), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                updateViews.setOnClickPendingIntent(R.id.root,pendingIntent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        appWidgetManager.updateAppWidget(id,updateViews);
    }

    public static void addWidgetToHome(Context context, ShortcutObj obj){
        // The shortcut is written before the pin request, so it is already stored when the
        // callback broadcast arrives.
        SerializationTools.serializeWidget(obj,context,999);
        ComponentName compName = new ComponentName(context, ShortcutWidget.class);
        AppWidgetManager sm = context.getSystemService(AppWidgetManager.class);
        if(sm.isRequestPinAppWidgetSupported()){
            Intent intent = new Intent("action.widget.shortcut.callback")
                    .setPackage(context.getPackageName())
                    .putExtra("shortcut",obj.getUUIDIdentifier());
            PendingIntent pintent;
            // From Android S on, the callback must be explicitly mutable so the system can add the
            // new widget's id to it. If pinning is not supported, nothing is requested but the
            // shortcut stays serialized.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }else {
                pintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            sm.requestPinAppWidget(compName,null,pintent);
        }
    }

}
