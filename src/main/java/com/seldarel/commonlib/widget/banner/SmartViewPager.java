/*
 * A ViewPager that loops over a data list and advances itself on a timer. When there is more than
 * one item, the adapter adds a copy of the last item before the first and a copy of the first item
 * after the last. The scroll listener then jumps from those copies to the matching real page
 * without animation. A Handler reposts mRunnable every playSpeed milliseconds to move one page on.
 * Touches pause the timer, and releasing or detaching affects it as well. Each page is either an
 * ImageView filled from the listener's image path or a view inflated from the listener's layout,
 * and its data index is tagged for click reporting.
 */
package com.seldarel.commonlib.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartViewPager<T> extends ViewPager {

    private LayoutInflater mInflater;

    private OnOperationListener<T> mOnOperationListener;

    private List<T> mData = new ArrayList<>();

    private ViewGroup.LayoutParams lp;

    /**
     * Delay in milliseconds between automatic page moves.
     */
    private int playSpeed = 5000;

    /**
     * Bound to the Looper of the thread that constructs the view, so the runnable runs on that
     * thread.
     */
    private Handler mHandler = new Handler();

    private MyPagerAdapter mAdapter;
    private boolean isAuto = true;

    public SmartViewPager(Context context) {
        super(context);
        init();
    }

    public SmartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAdapter = new MyPagerAdapter();
        setAdapter(mAdapter);
        onResume();
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int pos = getCurrentItem();
                // Wrapping happens when scrolling settles or a new drag begins; with 3 items
                // (count 5), page 4 jumps to 1 and page 0 jumps to 3.
                if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (pos == mAdapter.getCount() - 1) {
                        setCurrentItem(1, false);
                    } else if (pos == 0) {
                        setCurrentItem(mAdapter.getCount() - 2, false);
                    }
                }
            }
        });
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setIsAuto(boolean auto) {
        this.isAuto = auto;
        if (auto) {
            onResume();
        } else {
            onPause();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressing stops auto-advance so it does not fight the finger, and lifting or cancelling
        // restarts the countdown; the event is still passed on.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                onResume();
                break;
            case MotionEvent.ACTION_DOWN:
                onPause();
                break;
            case MotionEvent.ACTION_UP:
                onResume();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onResume() {
        if (mHandler != null && isAuto) {
            // Removing first keeps repeated calls from stacking several pending advances.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, playSpeed);
        }
    }

    public void onPause() {
        if (mHandler != null) {
            // Clears every callback and message on this handler, not only mRunnable.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onResume();
    }

    public void setData(List<T> list) {
        if (list == null) return;
        mData.clear();
        mData.addAll(list);
        // A fresh adapter makes the pager rebuild all pages. mAdapter still reads the same mData,
        // so the wrap logic sees the right count. Item 1 is the first real entry.
        setAdapter(new MyPagerAdapter());
        setCurrentItem(1);
        onResume();
    }

    public void setOnOperationListener(OnOperationListener<T> onOperationListener) {
        this.mOnOperationListener = onOperationListener;
    }

    public OnOperationListener getOnOperationListener() {
        return this.mOnOperationListener;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnOperationListener != null) {
                // The tag holds the data index, already mapped in instantiateItem, so it can index
                // mData directly.
                int position = (int) v.getTag(R.id.tag_smart_viewpager);
                mOnOperationListener.onClick(position, mData.get(position));
            }
        }
    };

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With 0 or 1 items there are no wrap copies; n items give n + 2 pages.
            return mData.size() <= 1 ? mData.size() : mData.size() + 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a page to a data index; with 3 items (count 5), page 0 maps to 2, page 4 to 0
            // and page 2 to 1. A single item needs no mapping.
            if (getCount() != 1) {
                if (position == 0) {
                    position = getCount() - 1 - 2;
                } else if (position == getCount() - 1) {
                    position = 0;
                } else {
                    position = position - 1;
                }
            }
            if (mOnOperationListener == null || (mOnOperationListener != null && mOnOperationListener.getLayout() == 0)) {
                ImageView itemView = new ImageView(getContext());
                itemView.setTag(R.id.tag_smart_viewpager, position);
                itemView.setOnClickListener(mOnClickListener);
                itemView.setLayoutParams(lp);
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (mOnOperationListener != null) {
                    ImageUtils.getInstance().with(getContext()).display(mOnOperationListener.getImage(mData.get(position), position)).into(itemView);
                }
                container.addView(itemView);
                return itemView;
            } else {
                // Passing the pager as parent gives the layout's params, while attachToRoot false
                // leaves adding the view to container.
                View itemView = mInflater.inflate(mOnOperationListener.getLayout(), SmartViewPager.this, false);
                itemView.setTag(R.id.tag_smart_viewpager, position);
                itemView.setOnClickListener(mOnClickListener);
                itemView.setLayoutParams(lp);
                if (mOnOperationListener != null) {
                    mOnOperationListener.setView(itemView, mData.get(position));
                }
                container.addView(itemView);
                return itemView;
            }
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void finishUpdate(ViewGroup container) {
        }
    }

    /**
     * Moves one page forward with animation and schedules the next move; the scroll listener
     * handles wrapping off the copy pages.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1);
            onResume();
        }
    };

}
