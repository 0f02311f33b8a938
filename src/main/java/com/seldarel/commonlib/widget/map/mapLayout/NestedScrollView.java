/*
 * Reads the base class's private scroller by reflection when it is built and uses it to tell when
 * motion stops. On touch up or cancel it reports the finish at once if the scroller is idle;
 * otherwise it sets mFlinging, and computeScroll reports the finish once the scroller is done.
 * Every scroll position change is passed to the same listener.
 */
package com.seldarel.commonlib.widget.map.mapLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import java.lang.reflect.Field;

/**
 * androidx NestedScrollView whose scroller is reachable in this package (so a fling can be stopped
 * or checked), and whose listener also hears when a drag or fling has come to rest.
 */
public class NestedScrollView extends androidx.core.widget.NestedScrollView {

    /**
     * The scroller the view flings with.
     */
    OverScroller mScroller;

    private OnScrollChangeListener mOnScrollChangeListener;
    private boolean mFlinging;

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // getDeclaredField only sees fields declared on the class it is called on, so the
            // lookup names the androidx class; if the field can't be found or read, the view can't
            // be built.
            Field field = androidx.core.widget.NestedScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mScroller = (OverScroller) field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Holds one listener: a new call replaces the old one, and null silences both callbacks.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Super runs first, so a fling started by this up event is already running when the
        // scroller is checked.
        boolean result = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // An idle scroller here means the drag ended without a fling.
            if (mScroller.isFinished()) {
                notifyScrollFinish();
            } else {
                mFlinging = true;
            }
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Super advances the scroller, so isFinished reflects the latest step; the flag is cleared
        // before notifying, so each fling reports only once.
        super.computeScroll();
        if (mFlinging && mScroller.isFinished()) {
            mFlinging = false;
            notifyScrollFinish();
        }
    }

    private void notifyScrollFinish() {
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollFinish();
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        /**
         * A drag or fling has come to rest.
         */
        void onScrollFinish();
    }
}
