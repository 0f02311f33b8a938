package com.seldarel.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * With a full-screen or translucent status bar, adjustResize does not shrink the layout when the
 * soft keyboard opens (Android issue 5497). This watches the visible part of the window and makes
 * the activity's layout end where the keyboard starts, and fill the screen again once it closes.
 */
public class AndroidBug5497Workaround {

    private final FrameLayout mContent;
    private final View mChildOfContent;
    private int mUsableHeightPrevious = -1;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        mContent = activity.findViewById(android.R.id.content);
        mChildOfContent = mContent.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildOfContent();
            }
        });
    }

    private void resizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        mContent.getLocationOnScreen(location);
        int usableHeight = visible.bottom - location[1];
        if (usableHeight == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeight;
        int screenHeight = mChildOfContent.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        // Less than a quarter of the screen covered: no keyboard (only navigation bars).
        boolean keyboardShown = keyboardHeight > screenHeight / 4 && usableHeight > 0;
        int height = keyboardShown ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        if (params.height != height) {
            params.height = height;
            mChildOfContent.requestLayout();
        }
    }
}
