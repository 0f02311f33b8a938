package com.seldarel.commonlib.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches outside the focused EditText.
 */
public class TouchEmptyCloseKeyBoardUtils {

    /**
     * Call from dispatchTouchEvent. On a touch down outside the focused EditText the keyboard is hidden.
     *
     * @return true when this touch hid the keyboard
     */
    public boolean autoClose(Activity activity, MotionEvent ev) {
        // Only the start of a gesture counts, so a drag that moves out of the field does not close
        // the keyboard.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        if (!(focus instanceof EditText)) {
            return false;
        }
        Rect rect = new Rect();
        focus.getGlobalVisibleRect(rect);
        // A touch inside the field's visible area keeps the keyboard open, so taps that move the
        // cursor still work.
        if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus stays on the EditText; only the keyboard is hidden.
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
