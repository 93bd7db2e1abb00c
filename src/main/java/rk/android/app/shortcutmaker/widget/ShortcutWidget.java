/*
 * Connects home-screen widgets to saved shortcuts: each update or callback broadcast redraws the
 * affected widget through WidgetUtils. Removing a widget calls the DAO's removeByWidgetId with its
 * id.
 */
package rk.android.app.shortcutmaker.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.utils.widget.WidgetUtils;

/**
 * Home-screen widget showing one shortcut; a newly pinned widget claims the pending shortcut through its callback.
 */
public class ShortcutWidget extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first keeps the standard dispatch to onUpdate and onDeleted for the
        // platform's own broadcasts.
        super.onReceive(context, intent);
        if (Constants.ACTION_WIDGET_CALLBACK.equals(intent.getAction())) {
            // A callback without a widget id reads as INVALID_APPWIDGET_ID and is ignored.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
                WidgetUtils.updateWidget(context, widgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetUtils.updateWidget(context, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Runs once per removed id, on the thread that delivered the broadcast.
            ShortcutDatabase.getDatabase(context).shortcutDao().removeByWidgetId(appWidgetId);
        }
    }
}
