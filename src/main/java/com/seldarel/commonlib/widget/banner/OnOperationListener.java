/*
 * Per-item callbacks for SmartViewPager. getImage supplies the image path for the default picture
 * page, getLayout and setView build a custom page instead, and onClick reports taps with the data
 * index; a layout of 0 means use the default page.
 */
package com.seldarel.commonlib.widget.banner;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class OnOperationListener<T> {

    public void setView(View convertView, T t) {
    }

    public int getLayout() {
        return 0;
    }

    public int getEmptyLayout() {
        return 0;
    }

    public abstract String getImage(T t, int position);

    public abstract void onClick(int position, T t);

    public Fragment getFragment(int position) {
        return null;
    }

    public FragmentManager getFragmentManager() {
        return null;
    }

}
