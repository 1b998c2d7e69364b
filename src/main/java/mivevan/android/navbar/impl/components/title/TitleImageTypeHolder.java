/*
 * Image title variant: once inflated, it wraps a regular and a white image view in one
 * ZenvelixImageHandler and gives both views the same placeholder and scaled height.
 */
package mivevan.android.navbar.impl.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.btrip.R;

import mivevan.android.navbar.impl.components.button.ZenvelixImageHandler;
import mivevan.android.navbar.util.ZenvelixScreenCalculate;
import mivevan.android.uikit.image.ZenvelixImageView;

class TitleImageTypeHolder extends AbstractTitleHolder {

    private ZenvelixImageHandler mImgTitleImageHandler;

    TitleImageTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    void initUI(ViewGroup layout) {
        ZenvelixImageView imgTitleView = layout.findViewById(R.id.mivevan_titlebar_component_img_title);
        ZenvelixImageView imgTitleWhiteView = layout.findViewById(R.id.mivevan_titlebar_component_white_img_title);
        // Both views go to a single handler, so the title component's image setters and color
        // changes all act through this one object.
        mImgTitleImageHandler = new ZenvelixImageHandler(imgTitleView, imgTitleWhiteView);
        // Both views get a transparent placeholder and a fixed height of 50 scaled by
        // ZenvelixScreenCalculate; width then follows the aspect ratio.
        imgTitleView.setPlaceHoldImageResId(R.drawable.transparent);
        imgTitleView.setAdjustViewBounds(true);
        imgTitleView.getLayoutParams().height = ZenvelixScreenCalculate.calculateActualPixels(50);

        imgTitleWhiteView.setPlaceHoldImageResId(R.drawable.transparent);
        imgTitleWhiteView.setAdjustViewBounds(true);
        imgTitleWhiteView.getLayoutParams().height = ZenvelixScreenCalculate.calculateActualPixels(50);
    }

    /**
     * init() runs first because the handler is only created in initUI; the handler stays null if
     * there is no stub to inflate.
     */
    public ZenvelixImageHandler getImgTitleImageHandler() {
        init();
        return mImgTitleImageHandler;
    }

}
