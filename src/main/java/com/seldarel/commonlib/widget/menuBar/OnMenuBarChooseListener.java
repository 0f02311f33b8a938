package com.seldarel.commonlib.widget.menuBar;

import androidx.fragment.app.Fragment;

/**
 * 菜单栏选中监听，负责提供各item对应的fragment
 */
public abstract class OnMenuBarChooseListener {

    /**
     * 选中前回调
     * @param position 将要选中的位置
     * @param bean     当前选中的item
     * @return true 拦截点击 false 不拦截点击
     */
    public boolean onChoose(int position, MenuBarBean bean) {
        // By default a selection is never vetoed.
        return false;
    }

    /**
     *  获取对应位置的fragment
     */
    public abstract Fragment getFragment(int position, MenuBarBean bean);
}
