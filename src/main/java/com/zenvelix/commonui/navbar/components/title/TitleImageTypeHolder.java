package com.zenvelix.commonui.navbar.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;

import com.zenvelix.commonui.navbar.components.button.ZenvelixImageHandler;
import com.zenvelix.commonui.utils.ZenvelixScreenCalculate;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;

/**
 * Image title layout holding a normal and a white image view, handed to ZenvelixImageHandler for
 * switching between them.
 */
class TitleImageTypeHolder extends AbstractTitleHolder {

    private ZenvelixImageHandler mImgTitleImageHandler;

    TitleImageTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    void initUI(ViewGroup parentLayout) {
        ZenvelixImageView imageView = (ZenvelixImageView) parentLayout.findViewById(R.id.commonui_titlebar_component_img_title);
        ZenvelixImageView imageViewWhite = (ZenvelixImageView) parentLayout.findViewById(R.id.commonui_titlebar_component_white_img_title);
        mImgTitleImageHandler = new ZenvelixImageHandler(imageView, imageViewWhite);
        imageView.setPlaceHoldImageResId(R.drawable.transparent);
        imageView.setAdjustViewBounds(true);
        // Both images get a fixed height of 50 scaled through ZenvelixScreenCalculate, with adjusted
        // bounds so width follows the aspect ratio.
        imageView.getLayoutParams().height = ZenvelixScreenCalculate.calculateActualPixels(50);
        imageViewWhite.setPlaceHoldImageResId(R.drawable.transparent);
        imageViewWhite.setAdjustViewBounds(true);
        imageViewWhite.getLayoutParams().height = ZenvelixScreenCalculate.calculateActualPixels(50);
    }

    public ZenvelixImageHandler getImgTitleImageHandler() {
        // Inflates the stub on first access so the handler is never returned uninitialized.
        init();
        return mImgTitleImageHandler;
    }
}
