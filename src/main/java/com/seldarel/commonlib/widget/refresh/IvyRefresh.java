/*
 * Pull-to-refresh container that installs a material-style header in every constructor and keeps
 * sideways drags away from the refresh gesture. dispatchTouchEvent sums horizontal and vertical
 * travel since the last press. Once a move is mostly horizontal, that move and each following move
 * go to dispatchTouchEventSupper instead of the PtrFrameLayout dispatch. Any other kind of event
 * clears that lock.
 */
package com.seldarel.commonlib.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * 自定义下拉刷新
 */
public class IvyRefresh extends PtrFrameLayout {
	/**
     * 下拉刷新头部控件
     */
    private MaterialHeader mPtrClassicHeader;

    public IvyRefresh(Context context) {
        super(context);
        initViews();
    }

    public IvyRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IvyRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews() {
        // In the layout editor the header is never built, so getHeader returns null there.
        if (isInEditMode()) {
            return;
        }
        mPtrClassicHeader = new MaterialHeader(getContext());
        setRatioOfHeaderHeightToRefresh(2f);
        // Converts 70 dp to pixels for this screen, e.g. 210 px at density 3.
        int dis = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0F,
                this.getResources().getDisplayMetrics());
        setOffsetToKeepHeaderWhileLoading(dis);
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
        setPinContent(true);
        setDurationToClose(200);
        setDurationToCloseHeader(600);
        disableWhenHorizontalMove(true);
    }

    public MaterialHeader getHeader() {
        return mPtrClassicHeader;
    }

    private float mLastX, mLastY;
    private float mDistanceX, mDistanceY;
    boolean mIntercept = false;
    private int mLastAct = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x, y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                mDistanceX = mDistanceY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                x = ev.getX();
                y = ev.getY();

                // Travel is summed as absolute steps, so a press moving (5,2) then (3,1) reaches X
                // 8 and Y 3 and counts as horizontal.
                mDistanceX += Math.abs(x - mLastX);
                mDistanceY += Math.abs(y - mLastY);
                mLastX = x;
                mLastY = y;

                // After one horizontal decision, later moves skip the comparison, so the stream
                // stays on the same path even if vertical travel catches up.
                if (mIntercept && mLastAct == MotionEvent.ACTION_MOVE) {
                    return super.dispatchTouchEventSupper(ev);
                }

                if (mDistanceX > mDistanceY) {
                    //HORIZONTAL
                    mIntercept = true;
                    mLastAct = MotionEvent.ACTION_MOVE;
                    return super.dispatchTouchEventSupper(ev);
                }
                break;
        }
        // The press, vertical-leaning moves and every other action end up here, and each of them
        // clears the horizontal lock.
        mLastAct = ev.getAction();
        mIntercept = false;
        return super.dispatchTouchEvent(ev);
    }

    public void setContentView(View content) {
        this.mContent = content;
    }
}
