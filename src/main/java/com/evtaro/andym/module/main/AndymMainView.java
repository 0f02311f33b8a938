/*
 * Contract the main activity fulfils so a presenter can switch tabs by fragment or by tag name and
 * read the current and tab fragments.
 */
package com.evtaro.andym.module.main;

import androidx.fragment.app.Fragment;

import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.seldarel.commonlib.mvp.ViewTemplate;

public interface AndymMainView extends ViewTemplate {

    void onSelectFragment(Fragment fragment);

    void onSelectFragment(String name);

    Fragment getCurrentFragment();

    BaseFragmentTemp getHomeFragment();

    BaseFragmentTemp getMineFragment();

}
