/*
 * Runs a circular reveal centred near the right end of a view, growing from nothing to cover it,
 * and relays start, end and cancel to an optional listener.
 */
package rk.android.app.shortcutmaker.views.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal for the search bar; a listener returning false from onAnimationStart lets reveal show the view.
 */
public class AnimationUtil {

    public static final int ANIMATION_DURATION_MEDIUM = 400;

    public interface AnimationListener {
        boolean onAnimationStart(View view);

        boolean onAnimationEnd(View view);

        boolean onAnimationCancel(View view);
    }

    public static void reveal(final View view, final AnimationListener listener) {
        // Example: a 1000 x 100 view gives cx 950 and cy 50, so the radius hypot(950, 50) ≈ 951.3
        // reaches the farthest corner.
        int cx = view.getWidth() - view.getHeight() / 2;
        int cy = view.getHeight() / 2;
        float finalRadius = (float) Math.hypot(Math.max(cx, view.getWidth() - cx), cy);

        // A reveal cannot start on a detached view, so the start and end steps run at once with no
        // animation.
        if (!view.isAttachedToWindow()) {
            if (listener == null || !listener.onAnimationStart(view))
                view.setVisibility(View.VISIBLE);
            if (listener != null)
                listener.onAnimationEnd(view);
            return;
        }

        // cx goes negative when the height exceeds twice the width (40 x 100 gives -10), so the
        // centre is clamped to the left edge; the radius still uses the unclamped cx.
        Animator anim = ViewAnimationUtils.createCircularReveal(view, Math.max(cx, 0), cy, 0, finalRadius);
        anim.setDuration(ANIMATION_DURATION_MEDIUM);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener == null || !listener.onAnimationStart(view))
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.onAnimationEnd(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null)
                    listener.onAnimationCancel(view);
            }
        });
        anim.start();
    }
}
