/*
 * Turns a held press into repeated clicks. ACTION_DOWN clicks once and schedules a runnable on the
 * main looper; the runnable reschedules itself and clicks again while the view stays enabled;
 * ACTION_UP or ACTION_CANCEL cancels it. touchedView links the touch events to the runnable and is
 * cleared whenever the repeating stops.
 */
package rk.android.app.shortcutmaker.views.search;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks once on press, then again after initialInterval and every normalInterval while held.
 */
public class RepeatListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (touchedView.isEnabled()) {
                // Reposting before the click means a click that disables the view is caught on the
                // next run, which then stops.
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(touchedView);
            } else {
                handler.removeCallbacks(this);
                touchedView.setPressed(false);
                touchedView = null;
            }
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any chain left by an earlier press so only one runs.
                handler.removeCallbacks(handlerRunnable);
                // With 400 and 100, clicks fall at 0, 400, 500, 600 ms and so on.
                handler.postDelayed(handlerRunnable, initialInterval);
                touchedView = view;
                touchedView.setPressed(true);
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(handlerRunnable);
                if (touchedView != null)
                    touchedView.setPressed(false);
                touchedView = null;
                return true;
        }
        // ACTION_MOVE and other actions are not consumed and leave the repeating running.
        return false;
    }
}
