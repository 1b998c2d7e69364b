package com.taobao.trip.commonbusiness.calendar.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taobao.trip.commonbusiness.calendar.data.CalendarPageData;
import com.taobao.trip.commonbusiness.calendar.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the calendar screen: one fragment a page, made by class name, each given the
 * screen's extras as its arguments; the tab shows the page's tab name. A page's result becomes
 * the screen's result, and closes it.
 */
public class CalendarViewPageAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    private List<CalendarPageData> mData = new ArrayList<>();
    private Bundle mBundle;

    public CalendarViewPageAdapter(FragmentManager fm, Context context) {
        // Only the page on screen is resumed. Pages off screen go no further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    public void setData(List<CalendarPageData> data) {
        // Null becomes an empty list, so getCount and getItem never see null.
        mData = data == null ? new ArrayList<CalendarPageData>() : data;
        notifyDataSetChanged();
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public Fragment getItem(int position) {
        // fragmentName must be the full class name of a Fragment with a public no-arg constructor,
        // or instantiate throws.
        Fragment fragment = Fragment.instantiate(mContext, mData.get(position).fragmentName);
        // Each page gets its own shallow copy, so one page replacing its argument entries does not
        // affect the others.
        fragment.setArguments(mBundle == null ? new Bundle() : new Bundle(mBundle));
        // The finish listener needs an Activity. With any other context no listener is set here.
        if (fragment instanceof BaseFragment && mContext instanceof Activity) {
            final Activity activity = (Activity) mContext;
            ((BaseFragment) fragment).setOnFragmentFinishListener(new BaseFragment.FragmentFinishListener() {
                @Override
                public void setFragmentResult(int resultCode, Intent data) {
                    // The result is set before finish so that it reaches the caller.
                    activity.setResult(resultCode, data);
                    activity.finish();
                }
            });
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mData.get(position).tabName;
    }
}
