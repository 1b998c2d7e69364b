/*
 * Keeps a row of indicator dots in step with a ViewPager: when a page is selected, the dot at that
 * index gets the focused drawable and every other dot gets the unfocused drawable and a new alpha.
 * Scroll callbacks do nothing.
 */
package com.taobao.trip.commonbusiness.seckill.listener;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.view.ViewHelper;
import com.taobao.btrip.R;

public class SeckillDetailPageListener implements ViewPager.OnPageChangeListener {
    
    /**
     * Dot i stands for page i, so every selected position must be below the array length.
     */
    private ImageView [] imageViews;

    public SeckillDetailPageListener(ImageView [] imageViews) {
        this.imageViews = imageViews;
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A null or empty array means there are no dots, so selection is ignored.
        if (imageViews == null || imageViews.length == 0) {
            return;
        }
        
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[position].setBackgroundResource(R.drawable.seckill_point_focused);
            
            if (position != i) {
                imageViews[i].setBackgroundResource(R.drawable.seckill_point_unfocused);
                ViewHelper.setAlpha(imageViews[i], 62.0F);
            }
        }
    }
    
}
