package com.taobao.trip.commonbusiness.guesslike.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.trip.commonbusiness.guesslike.view.NestedRecyclerView;

import java.util.List;

/**
 * The guess-like tabs as pages, one list each. It knows the list of the page shown, and can put
 * every list back to its top.
 */
public class GuessLikePageAdapter extends PagerAdapter {
    /**
     * The pages are made once and reused as the pager moves; the adapter only attaches and
     * detaches them.
     */
    private final List<NestedRecyclerView> mPages;
    private NestedRecyclerView mCurrentView;

    public GuessLikePageAdapter(List<NestedRecyclerView> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is its own key, because instantiateItem returns the view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        NestedRecyclerView page = mPages.get(position);
        // A page that is still attached is not added again, since adding a view that already has a
        // parent throws.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // This runs on every layout pass, so the field follows the page shown.
        mCurrentView = (NestedRecyclerView) object;
    }

    /**
     * Null until the pager has set its first primary item.
     */
    public NestedRecyclerView getCurrentView() {
        return mCurrentView;
    }

    /** Scrolls every page's list back to its top. */
    public void clearAllOffset() {
        for (NestedRecyclerView page : mPages) {
            page.scrollToPosition(0);
        }
    }
}
