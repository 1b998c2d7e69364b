/*
 * Feeds a fixed list of pre-built views to a ViewPager, one per page; each view is added to the
 * pager when its page is created, removed when destroyed, and is itself the key that
 * isViewFromObject compares against.
 */
package com.taobao.trip.commonbusiness.seckill.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class SeckillDetailPageAdapter extends PagerAdapter {
    private ArrayList<View> pageViews;

    public SeckillDetailPageAdapter(ArrayList<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps PagerAdapter's default POSITION_UNCHANGED, so notifyDataSetChanged never rebuilds
        // pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pageViews.get(position));
        return pageViews.get(position);
    }

}
