package com.seldarel.commonlib.widget.map.mapLayout.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

/**
 * Behavior of a scrolling view that follows a header (found among its dependencies); subclasses say
 * which view is the header and how the view follows it.
 */
public abstract class HeaderScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Use the no-argument constructor when the behavior is attached in code. CoordinatorLayout
     * uses the (Context, AttributeSet) constructor for a behavior named in XML.
     */
    public HeaderScrollingViewBehavior() {
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the header among the view's dependencies, null when there is none
     */
    public abstract View findFirstDependency(List<View> views);
}
