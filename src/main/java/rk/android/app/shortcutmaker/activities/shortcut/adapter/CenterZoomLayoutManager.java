/*
 * Scales each visible child of a LinearLayoutManager by how far its centre sits from the middle of
 * the RecyclerView along the scroll axis. The scaling runs right after the parent class has
 * scrolled. A child at the exact centre is drawn at full size. The scale then falls in a straight
 * line down to 0.40, reached at a quarter of the view's length from the centre, and stays at 0.40
 * beyond that.
 */
package rk.android.app.shortcutmaker.activities.shortcut.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenterZoomLayoutManager extends LinearLayoutManager {
    /**
     * Children far from the centre are drawn at 1 - 0.60 = 0.40 of their size.
     */
    private final float mShrinkAmount = 0.60f;
    /**
     * Fraction of half the view's length over which the shrinking happens; past this distance the
     * scale no longer changes.
     */
    private final float mShrinkDistance = 0.50f;

    public CenterZoomLayoutManager(Context context) {
        super(context);
    }

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == VERTICAL) {
            // Despite its name, this holds the distance the parent class actually scrolled, which
            // must be returned so RecyclerView knows how much of dy was consumed.
            int orientation = super.scrollVerticallyBy(dy, recycler, state);

            float midpoint = getHeight() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.f;
                // The distance is capped at d1 so the scale never drops below s1. Example: height
                // 1000 gives midpoint 500 and d1 250; a child centred at 625 gets d = 125 and
                // scale 1 + (0.4 - 1) * 125 / 250 = 0.7.
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return orientation;
        }
        // When the layout is horizontal, vertical scrolling consumes nothing.
        return 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same interpolation as the vertical case, measured along the width with left and right
        // edges.
        if (getOrientation() == HORIZONTAL) {
            int orientation = super.scrollHorizontallyBy(dx, recycler, state);

            float midpoint = getWidth() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.f;
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return orientation;
        }
        return 0;
    }
}
