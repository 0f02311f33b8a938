/*
 * Builds a horizontal bar with one clickable child per MenuBarBean and, when an item is chosen,
 * shows that item's fragment. setData stores the FragmentManager, inflates a child per bean and,
 * on a fresh start, selects position 0; with a saved Bundle it instead refills the fragment cache
 * from the FragmentManager by each bean's tag. choose clamps the position, lets the listener veto,
 * marks the child selected, then takes the fragment from the tag-keyed cache or from the listener
 * and passes it to FragmentUtil for container R.id.fl_content. The selected index is saved and
 * restored with the view state.
 */
package com.seldarel.commonlib.widget.menuBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.utils.fragment.FragmentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuBar extends LinearLayout implements View.OnClickListener {

    /**
     * Index of the selected child; stays CHOOSE_NONE until a choose call gets past its checks.
     */
    private int choosePosition = CHOOSE_NONE;
    public static final int CHOOSE_NONE = -1;//特殊值  表示未选中任何一个item

    public OnMenuBarChooseListener mOnMenuBarChooseListener;

    private FragmentManager mFragmentManager;
    private List<MenuBarBean> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Cache keyed by bean tag, so the listener is asked for an item's fragment only while its
     * entry is null; beans with equal tags share one entry.
     */
    private HashMap<String, Fragment> fragmentHash = new HashMap<>();

    public MenuBar(Context context) {
        super(context);
        init();
    }

    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Lets the framework call onSaveInstanceState and onRestoreInstanceState for this view,
        // which together carry choosePosition across recreation.
        setSaveEnabled(true);
        setOrientation(HORIZONTAL);
        mInflater = LayoutInflater.from(getContext());
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.setChooseItem(choosePosition);
        savedState.setData(mData);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on state being the SavedState built by onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        choosePosition = savedState.getChooseItem();
        // Forced because choosePosition already equals the saved index; after setData with a
        // non-null Bundle this is what selects and shows the item, since initView skips choose(0)
        // in that mode.
        choose(choosePosition, true);
    }


    /**
     * 设置数据
     *
     * @param mFragmentManager fragment管理器
     * @param mData            数据
     * @param savedInstance    onSaveInstance为null 就是正常情况   非null 就是恢复模式
     */
    public void setData(FragmentManager mFragmentManager, List<MenuBarBean> mData, Bundle savedInstance) {
        this.mFragmentManager = mFragmentManager;
        // The manager is stored even for a null or empty list, in which case the existing children
        // and cache are left untouched.
        if (mData == null || mData.size() < 1) return;
        //如果处于恢复模式  恢复fragment
        if (savedInstance != null) {
            for (int i = 0; i < mData.size(); i++) {
                String tag = mData.get(i).getTag();
                // A tag not found yields a null entry, so choose later asks the listener for that
                // item's fragment.
                fragmentHash.put(tag, this.mFragmentManager.findFragmentByTag(tag));
            }
        }
        initView(mData, savedInstance);
    }

    private void initView(List<MenuBarBean> mData, Bundle savedInstance) {
        this.mData = mData;
        removeAllViews();//移除所有  防止上次残留
        for (int i = 0; i < mData.size(); i++) {
            View view;//文字模式和图片模式 view不同
            MenuBarBean menuBarBean = mData.get(i);
            // Type 1 gets the icon-plus-name layout; any other type gets the picture-only layout.
            // A pic of -1 means no image.
            if (menuBarBean.getType() == 1) {
                view = mInflater.inflate(R.layout.widget_menu_bar, this, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                if (menuBarBean.getPic() != -1) {
                    imageView.setImageResource(menuBarBean.getPic());
                } else {
                    imageView.setVisibility(GONE);
                }
                TextView textView = (TextView) view.findViewById(R.id.tv_name);
                textView.setText(menuBarBean.getName());
                if (TextUtils.isEmpty(menuBarBean.getName())) {
                    textView.setVisibility(GONE);
                }
            } else {//图片
                view = mInflater.inflate(R.layout.widget_menu_bar_pic, this, false);
                if (menuBarBean.getPic() != -1) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                    imageView.setImageResource(menuBarBean.getPic());
                }
            }
            // The child's index is stored as its tag for onClick; it matches child order because
            // removeAllViews ran first.
            view.setTag(i);
            view.setOnClickListener(this);
            addView(view);
        }

        // Only fresh mode clears the cache and selects 0; restore mode leaves selection to
        // onRestoreInstanceState.
        if (savedInstance == null) {//正常模式
            fragmentHash.clear();
            choose(0, true);
        }
    }


    public void setData(FragmentManager mFragmentManager, List<MenuBarBean> mData) {
        setData(mFragmentManager, mData, null);
    }


    /**
     * 选中某一个item
     *
     * @param position 位置 小于0时保持当前选中，当前未选中则选中第一个；越界时保持当前选中，当前未选中则选中最后一个
     * @param force    是否强制更新  一般给false
     */
    public void choose(int position, boolean force) {
        int count = getChildCount();
        if (count == 0 || mData.isEmpty())
            return;
        //position< 0 保持当前选中不变，如果当前没有选中，就自动选0
        if (position < 0) {
            // With nothing selected, choose(-3, false) becomes choose(0).
            position = this.getChoosePosition() == CHOOSE_NONE ? 0 : this.getChoosePosition();
        }

        //防止position越界 保持当前选中不变，如果当前没有选中，就选最后一个
        if (position > count - 1 || position > mData.size() - 1) {
            // With 3 items and nothing selected, 5 becomes 2; with item 1 selected, 5 becomes 1
            // and, unless forced, the next check returns.
            position = this.getChoosePosition() == CHOOSE_NONE ? Math.min(count - 1, mData.size() - 1) : this.getChoosePosition();
        }

        if (this.choosePosition == position && !force) return; //不是强制更新  并且选项主位置相同 直接return
        boolean preventChoose = false; //是否阻止选中
        // The veto is asked only when a valid selection exists, so the first selection cannot be
        // blocked; it receives the target position but the currently selected bean.
        if (mOnMenuBarChooseListener != null && this.choosePosition >= 0 && this.choosePosition < mData.size()) { //回调选中前的choose事件
            if (mOnMenuBarChooseListener.onChoose(position, mData.get(this.choosePosition))) {
                preventChoose = true;
            }
        }
        if (preventChoose) return; //如果选中操作被拦截 则不能继续操作下去
        // Selection and child state change before the fragment lookup, so a null fragment from the
        // listener leaves the item selected with no fragment shown, and the listener is asked
        // again next time.
        this.choosePosition = position;
        String tag = mData.get(this.choosePosition).getTag();
        setChildSelect(position);//设置孩子状态 让可以显示出效果

        Fragment fragment = fragmentHash.get(tag);
        // 未缓存时通过监听器获取item对应的fragment并缓存到fragmentHash
        if (fragment == null && mOnMenuBarChooseListener != null) {
            fragment = mOnMenuBarChooseListener.getFragment(position, mData.get(this.choosePosition));
            fragmentHash.put(tag, fragment);
        }
        if (fragment != null) {
            FragmentUtil.addAndHideOther(mFragmentManager, R.id.fl_content, fragment, tag);
        }
    }

    /**
     * 获取当前选中位置
     */
    public int getChoosePosition() {
        return choosePosition;
    }

    /**
     * 设置监听器
     */
    public void setOnMenuBarChooseListener(OnMenuBarChooseListener mOnMenuBarChooseListener) {
        this.mOnMenuBarChooseListener = mOnMenuBarChooseListener;
        // Re-runs the current selection forced so the new listener can supply its fragment now;
        // its onChoose can still veto this.
        if (choosePosition != CHOOSE_NONE && this.mOnMenuBarChooseListener != null) {
            choose(choosePosition, true);
        }

    }

    @Override
    public void onClick(View v) {
        // Reads back the Integer index set in initView; unforced, so tapping the selected item
        // does nothing.
        choose((int) v.getTag(), false);
    }

    /**
     * 根据点击位置 设置孩子的选中状态
     *
     * @param position 点击位置
     */
    private void setChildSelect(int position) {
        int count = getChildCount();
        for (int j = 0; j < count; j++) {
            View childAt = getChildAt(j);
            // Exactly the chosen child is selected and every other one is cleared, so selector
            // drawables follow the choice.
            childAt.setSelected(j == position);
        }
    }

    /**
     * 小红点显示隐藏
     */
    public void showOrHideRedPoint(int position, boolean showOrNot) {
        // Both bounds checks keep the index valid for data and children; INVISIBLE keeps the dot's
        // layout space, and children without ivRedPoint are skipped.
        if (position < 0 || position > mData.size() - 1) return;
        if (position > getChildCount() - 1) return;
        View childView = getChildAt(position).findViewById(R.id.ivRedPoint);
        if (childView != null) {
            childView.setVisibility(showOrNot ? View.VISIBLE : View.INVISIBLE);
        }

    }
}
