/*
 * Builds and refreshes home-screen widgets that launch saved shortcuts. addWidgetToHome stores the
 * shortcut under a placeholder id and asks the launcher to pin a widget. The first updateWidget
 * call for a widget id that has no shortcut yet claims that placeholder row and gives it a fresh
 * id plus the widget id. updateWidget then draws the icon and a bitmap label into RemoteViews and
 * attaches a launch PendingIntent. updateAllWidgets repeats this for every widget of the
 * ShortcutWidget provider.
 */
package rk.android.app.shortcutmaker.utils.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;

import java.util.UUID;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.database.utils.ShortcutIntent;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.features.DatabaseUtils;
import rk.android.app.shortcutmaker.widget.ShortcutWidget;

public class WidgetUtils {

    /**
     * Placeholder shortcut id used between requesting a pin and the first update of the new
     * widget; updateWidget deletes the row once it is bound.
     */
    private static final String TEMP_SHORTCUT_ID = "temp.shortcut";

    public static void updateWidget(Context context, int widgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout._widget_shortcut);

        PreferenceManager prefs = new PreferenceManager(context);

        // Apply spacing preferences as paddings in xml layout.
        remoteViews.setViewPadding(R.id.root, 0, Utils.getDP(context, prefs.getWidgetSpacingTop()), 0, Utils.getDP(context, prefs.getWidgetSpacingBottom()));
        remoteViews.setViewPadding(R.id.middle_view, 0, Utils.getDP(context, prefs.getWidgetSpacingMiddle()), 0, 0);

        ShortcutDatabase shortcutDatabase = ShortcutDatabase.getDatabase(context);
        // A shortcut already bound to this widget takes priority; the placeholder row is consulted
        // only when none is found.
        Shortcut shortcut = shortcutDatabase.shortcutDao().getShortcutByWidgetId(widgetId);
        if (shortcut == null) {
            shortcut = shortcutDatabase.shortcutDao().getShortcutById(TEMP_SHORTCUT_ID);
            if (shortcut != null) {
                // The claimed row is re-keyed with a random UUID and the widget id, saved, and the
                // placeholder deleted, so a later unbound widget cannot claim the same row.
                shortcut.shortcutId = UUID.randomUUID().toString();
                shortcut.widgetId = widgetId;
                DatabaseUtils.saveToHistory(context, shortcut);
                shortcutDatabase.shortcutDao().removeByShortcutById(TEMP_SHORTCUT_ID);
            }
        }

        // Nothing to show without a shortcut.
        if (shortcut == null) return;

        // Widget option sizes are in dp and read as 0 when the key is absent, in which case the
        // width becomes Utils.getDP(context, 10).
        int containerWidth = appWidgetManager.getAppWidgetOptions(widgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int containerHeight = appWidgetManager.getAppWidgetOptions(widgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        containerWidth = Utils.getDP(context, containerWidth + 10);

        ShortcutIcon shortcutIcon = new ShortcutIcon(context, shortcut);
        Bitmap bitmap = shortcutIcon.getShortcutSizedBitmap();
        remoteViews.setImageViewBitmap(R.id.icon, bitmap);

        // The icon-size preference is a percentage of a scaled container height, e.g. pref 50 and
        // height 200 give 0.5 × 200 × 0.67391306 ≈ 67.39, truncated to 67 before Utils.getDP.
        int iconSize = (int) (prefs.getWidgetIconSize() / 100f * (containerHeight * .67391306f));
        iconSize = Utils.getDP(context, iconSize);
        // Layout width and height can only be set through RemoteViews on API 31+; unit 0 is
        // TypedValue.COMPLEX_UNIT_PX, so iconSize is applied as pixels and older versions keep the
        // layout's own size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews.setViewLayoutWidth(R.id.icon, iconSize, 0);
            remoteViews.setViewLayoutHeight(R.id.icon, iconSize, 0);
        }

        // The label is hidden when either the shortcut or the global preference says so; otherwise
        // it is drawn as a bitmap into the title ImageView using the app font and the preferred sp
        // size converted to pixels.
        if (!shortcut.hideName && !prefs.hasWidgetLabelHide()) {
            Typeface tf = ResourcesCompat.getFont(context, R.font.regular);
            float textSize = prefs.getWidgetLabelSize();
            textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    textSize,
                    context.getResources().getDisplayMetrics());
            int color = prefs.getWidgetLabelColor();

            remoteViews.setImageViewBitmap(R.id.title, textAsBitmap(shortcut.name, textSize, color, tf, containerWidth, prefs.isWidgetLabelMultiline()));
            remoteViews.setViewVisibility(R.id.title, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.title, View.GONE);
        }

        // Create an intent to launch app
        Intent intent = new ShortcutIntent(context, shortcut).getShortcutIntent();
        // NEW_TASK is required to start an activity from a non-activity context such as a widget.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Using the widget id as request code keeps one distinct PendingIntent per widget; with a
        // shared code, FLAG_UPDATE_CURRENT would overwrite the extras of other widgets' intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                widgetId,
                intent,
                PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT // Update the intent extras if the PendingIntent already exists
        );

        remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent);

        // Update the widget using the AppWidgetManager
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * Does nothing when the launcher cannot pin widgets. Note that the passed shortcut's
     * shortcutId is overwritten with the placeholder id before saving.
     */
    public static void addWidgetToHome(Context context, Shortcut shortcut) {
        ComponentName provider = new ComponentName(context, ShortcutWidget.class);
        AppWidgetManager mAppWidgetManager = context.getSystemService(AppWidgetManager.class);
        if (mAppWidgetManager.isRequestPinAppWidgetSupported()) {
            shortcut.shortcutId = TEMP_SHORTCUT_ID;
            DatabaseUtils.saveToHistory(context, shortcut);

            // The preview uses fixed defaults (14sp white single-line label, 100dp wide) because
            // no widget size or preferences apply before pinning.
            RemoteViews pinnedWidgetView = new RemoteViews(context.getPackageName(), R.layout._widget_shortcut);
            pinnedWidgetView.setImageViewBitmap(R.id.icon, new ShortcutIcon(context, shortcut).getShortcutSizedBitmap());

            // Set default label text while pinning widget
            Typeface tf = ResourcesCompat.getFont(context, R.font.regular);
            float textSize = 14f;
            textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    textSize,
                    context.getResources().getDisplayMetrics());
            int color = Color.WHITE;
            int width = Utils.getDP(context, 100);
            pinnedWidgetView.setImageViewBitmap(R.id.title, textAsBitmap(shortcut.name, textSize, color, tf, width, false));

            Bundle extras = new Bundle();
            extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, pinnedWidgetView);
            // The callback broadcast goes to ShortcutWidget; on API 31+ it must be mutable so the
            // system can fill in the new widget id.
            mAppWidgetManager.requestPinAppWidget(provider, extras, PendingIntent.getBroadcast(context, 0,
                    new Intent(context, ShortcutWidget.class)
                            .setAction("rk.android.app.shortcutmaker.ACTION_WIDGET_CALLBACK"),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT
                    )
            );
        }
    }

    /**
     * Renders text centred into a bitmap with a 5px padding on each side (1px border plus 4). For
     * example, maxWidth 300 gives a 290px layout width and a 300px-wide bitmap. A null text throws
     * at text.length().
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface, int maxWidth, boolean isMultiLine) {
        // Create the paint instance with antialiasing flag
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        int borderWidth = 1;
        int padding = borderWidth + 4;
        // Clamped at zero so widths of 10px or less do not produce a negative layout width.
        int safeMaxWidth = Math.max(0, maxWidth - (padding * 2));

        StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, safeMaxWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0f, 1f)
                .setIncludePad(false);

        // Both modes ellipsize at the end; single-line allows one line, multiline at most two.
        if (!isMultiLine) {
            layoutBuilder.setMaxLines(1);
            layoutBuilder.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            layoutBuilder.setMaxLines(2);
            layoutBuilder.setEllipsize(TextUtils.TruncateAt.END);
        }

        StaticLayout staticLayout = layoutBuilder.build();

        // Create New Canvas
        int bitmapWidth = staticLayout.getWidth() + (padding * 2);
        int bitmapHeight = staticLayout.getHeight() + (padding * 2);

        // Each dimension is forced to at least 1 because Bitmap.createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(1, bitmapWidth),
                Math.max(1, bitmapHeight),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);

        // Draw Shadow Layer
        paint.setShadowLayer(1f, 1f, 1f, Color.BLACK);

        // Draw the text on canvas with padding offset
        canvas.save();
        canvas.translate(padding, padding);
        staticLayout.draw(canvas);
        canvas.restore();

        return bitmap;
    }

    /**
     * Refreshes every placed ShortcutWidget; the null check guards the id array before looping.
     */
    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, ShortcutWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        if (appWidgetIds != null) {
            for (int appWidgetId: appWidgetIds) {
                updateWidget(context, appWidgetId);
            }
        }
    }

}
