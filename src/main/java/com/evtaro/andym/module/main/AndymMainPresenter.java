/*
 * Presenter for the main screen; it only passes the view to its base class.
 */
package com.evtaro.andym.module.main;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;

public class AndymMainPresenter extends AbstractPresenter<AndymMainView> {
    public AndymMainPresenter(AndymMainView view) {
        super(view);
    }
}
