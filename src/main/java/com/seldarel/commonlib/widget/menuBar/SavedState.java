/*
 * Keeps MenuBar's chosen index and item list across a Parcel. writeToParcel writes the super
 * state, then the index, then the list, and the private Parcel constructor reads them back in that
 * order, so the two must stay matched.
 */
package com.seldarel.commonlib.widget.menuBar;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * MenuBar's saved state: the chosen index and the items.
 */
public class SavedState extends View.BaseSavedState {
    private int chooseItem;
    /**
     * Starts empty, so a state written without setData carries an empty list; setData stores the
     * caller's list itself.
     */
    private List<MenuBarBean> data = new ArrayList<>();

    public SavedState(Parcelable superState) {
        super(superState);
    }

    private SavedState(Parcel in) {
        super(in);
        chooseItem = in.readInt();
        // The items are rebuilt through MenuBarBean.CREATOR, the counterpart of writeTypedList
        // below.
        data = in.createTypedArrayList(MenuBarBean.CREATOR);
    }

    public int getChooseItem() {
        return chooseItem;
    }

    public void setChooseItem(int chooseItem) {
        this.chooseItem = chooseItem;
    }

    public void setData(List<MenuBarBean> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(chooseItem);
        out.writeTypedList(data);
    }

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
