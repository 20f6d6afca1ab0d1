// Stand-in for the FadingEdgeLayout library (com.bosphere.android-fadingedgelayout), which no
// registry serves: it fades the edges it is given with the platform's own fading edges.
package com.bosphere.fadingedgelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FadingEdgeLayout extends FrameLayout {

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadeEdges(boolean top, boolean left, boolean bottom, boolean right) {
        setVerticalFadingEdgeEnabled(top || bottom);
        setHorizontalFadingEdgeEnabled(left || right);
    }

    public void setFadeSizes(int top, int left, int bottom, int right) {
        setFadingEdgeLength(Math.max(Math.max(top, bottom), Math.max(left, right)));
    }
}
