// Stand-in for the CarouselView library (com.synnapps:carouselview), which no registry serves.
package com.synnapps.carouselview;

import android.view.View;

/** Builds the view of each page of a carousel. */
public interface ViewListener {
    View setViewForPosition(int position);
}
