// Stand-in for the SwipeLayout library (ru.rambler.android:swipe-layout), which no registry
// serves: its first child is the panel on the left, its second the content; swiping right slides
// the content aside to show the panel, swiping left closes it.
package ru.rambler.libs.swipe_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
    }

    private OnSwipeListener listener;
    private int offset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    /** How far the content is slid to the right: 0 when the panel is closed. */
    public int getOffset() {
        return offset;
    }

    public void animateSwipeRight() {
        View panel = getChildAt(0);
        slide(panel == null ? 0 : panel.getWidth(), true);
    }

    public void animateSwipeLeft() {
        slide(0, false);
    }

    private void slide(int to, boolean toRight) {
        if (listener != null) listener.onBeginSwipe(this, toRight);
        offset = to;
        View content = getChildAt(1);
        if (content != null) content.setTranslationX(to);
        if (listener != null) {
            // Opening ends on the panel's edge, closing on the layout's left edge.
            if (toRight) listener.onRightStickyEdge(this, true);
            else listener.onLeftStickyEdge(this, false);
        }
    }
}
