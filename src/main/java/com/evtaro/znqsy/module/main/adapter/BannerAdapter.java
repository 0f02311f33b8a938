/*
 * Supplies pages for a ViewPager banner carousel from a list of banner entries. With two or more
 * entries the count is reported as Integer.MAX_VALUE and each position maps to an entry by
 * position modulo the list size, so the pager can keep scrolling; one entry gives a single page
 * and none gives zero. A page uses the entry's own view when it has one, otherwise it inflates an
 * image page that loads the picture and, when tapped, opens a web page or another activity.
 */
package com.evtaro.znqsy.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.ObjectUtils;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    /**
     * Owned by the adapter and refilled in place by refreshData, so a caller holding the list from
     * getBannerBean sees the change.
     */
    private ArrayList<BannerListBean> banners = new ArrayList<>();

    private Context mContext;

    public List<BannerListBean> getBannerBean() {
        return banners;
    }

    public BannerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clearing before adding means old entries never linger next to the new ones; the pager is
     * then told to rebuild.
     */
    public void refreshData(List<BannerListBean> list) {
        banners.clear();
        banners.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The number of distinct banners, unlike getCount, which can be Integer.MAX_VALUE for looping.
     */
    public int getRealCount() {
        return banners.size();
    }

    /**
     * Example: with three banners the pager sees Integer.MAX_VALUE pages, and page 7 shows entry 7
     * % 3 = 1.
     */
    @Override
    public int getCount() {
        if (ObjectUtils.isEmpty(banners)) {
            return 0;
        } else if (banners.size() == 1) {
            return 1;
        } else
            return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only logs; the view stays in the container.
        Log.e("==", "destroyItem: " + position + " " + object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Log.e("==", "instantiateItem: " + position + " " + container);
        // The position is wrapped into the list with modulo, and an entry that carries a ready
        // view has it used as is.
        View view = banners.get(position % banners.size()).getView();

        // With no prepared view, the default page is inflated and the entry's picture is loaded
        // into it.
        if (!ObjectUtils.isNotEmpty(view)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_layout, container, false);
            ImageView imageView = view.findViewById(R.id.sdv_banner);
            ImageUtils.getInstance().with(mContext).display(banners.get(position % banners.size()).getPicurl()).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up at tap time from the current list, so after
                    // refreshData a tap resolves against the new entries.
                    if (ObjectUtils.isNotEmpty(banners)) {
                        BannerListBean bannerListBean = banners.get(position % banners.size());
                        // Go type 1 opens the entry's URL in the web activity; type 2 with the URL
                        // "goPayPage" starts the member activity by class name; any other
                        // combination does nothing.
                        if (bannerListBean.getGotype() == 1) {
                            WebActivity.startActivity(mContext, bannerListBean.getGourl());
                            StatisticsManager.Companion.statistics("appvideo_wm_02", null);
                        } else if (bannerListBean.getGotype() == 2 && bannerListBean.getGourl().equals("goPayPage")) {
                            Intent intent = new Intent();
                            intent.setClassName(mContext.getPackageName(), "com.evtaro.andym.module.main.mine.AndymMemberActivity");
                            mContext.startActivity(intent);
                            StatisticsManager.Companion.statistics("appvideo_wm_03", null);
                        }
                    }
                }
            });
        }

        // A reused view may still be attached to another parent, and adding a view that already
        // has one throws, so it is detached first.
        if (view.getParent() != null) {
            ViewGroup group = (ViewGroup) view.getParent();
            group.removeView(view);
        }
        container.addView(view);
        return view;
    }
}
