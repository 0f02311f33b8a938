// Stand-in for the Imaging library's (me.kareluo.imaging) brush chooser, which is not served: a
// small replacement written from the app's callers and layouts, not the library's code.
package me.kareluo.imaging.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A group of brush-size buttons. Each child's android:tag holds its stroke width in dp.
 */
public class IMGColorGroupPaint extends RadioGroup {

    /** Width in dp when no button is checked. */
    private static final float DEFAULT_SIZE_DP = 14f;

    public IMGColorGroupPaint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The checked button's stroke width in px.
     */
    public float getSize() {
        float dp = DEFAULT_SIZE_DP;
        int checkedId = getCheckedRadioButtonId();
        if (checkedId != View.NO_ID) {
            dp = Float.parseFloat(String.valueOf(findViewById(checkedId).getTag()));
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
