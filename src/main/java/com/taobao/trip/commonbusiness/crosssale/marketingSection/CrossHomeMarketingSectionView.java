/*
 * Shows a cross-sale marketing card: a title, a background image and two or three promotion items,
 * each of which can open a web page when tapped. fetchData stores the request params and passes
 * them to a presenter created in init. renderView uses those params through getSpmAB and
 * getBizType for tracking codes and to decide how many items to show. If renderView runs before
 * fetchData, both values are empty strings. In that case the card uses the non-flight two-item
 * limit and the tracking codes start with an empty prefix.
 */
package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.CommonFakeBoldTextView;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

/**
 * The root layout is inflated once and reused, so each renderView call overwrites the same fixed
 * child views. The only exception is the three-item row, which is rebuilt on every call.
 */
public class CrossHomeMarketingSectionView extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private TextView mCardTitle;
    private ZenvelixImageView mCardBgImage;
    private ZenvelixImageView mCardTitleImage;
    private CrossHomeMarketingSectionPresenter mMarketingSectionPresenter;
    /**
     * Stays null until fetchData is called. Every reader goes through getSpmAB or getBizType,
     * which fall back to an empty string.
     */
    private marketingSectionRequestParams mRequestParams;


    public CrossHomeMarketingSectionView(Context context) {
        super(context);
        init(context);
    }

    public CrossHomeMarketingSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CrossHomeMarketingSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated with attachToRoot false and then added with addView. The child
     * lookups below depend on that root being in place.
     */
    private void init(Context context) {
        this.mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_cross_home_marketing_section, this, false);
        addView(mRootView);
        mCardTitle = (TextView) mRootView.findViewById(R.id.tv_section_title);
        mCardBgImage = (ZenvelixImageView) mRootView.findViewById(R.id.iv_background_pic);
        mCardTitleImage = (ZenvelixImageView) mRootView.findViewById(R.id.stv_section_title_img);

        mMarketingSectionPresenter = new CrossHomeMarketingSectionPresenter(this);
    }

    public void renderView(CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData bean) {
        // The parameter is already declared as this type, so this check only catches null. A null
        // bean hides the card.
        if (!(bean instanceof CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData)) {
            setVisibility(View.GONE);
            return;
        }
        try {
            if (bean.getItems() == null) {
                setVisibility(View.GONE);
                return;
            }
            int size;
            // The item count is capped at 2, or at 3 when bizType is "flight". For example, five
            // items give 3 for flight and 2 otherwise. With exactly 2 items, flight also uses the
            // two-item layout. With 0 or 1 item, neither container is shown and only the header is
            // drawn.
            if (bean.getItems().size() > 2) {
                size = 2;
            } else {
                size = bean.getItems().size();
            }
            if(TextUtils.equals(getBizType(),"flight")){
                if (bean.getItems().size() > 3) {
                    size = 3;
                } else {
                    size = bean.getItems().size();
                }
            }
            setVisibility(View.VISIBLE);
            // The card exposure is tracked before any binding happens. With spm "a.b" and bizType
            // "flight", the code is "a.b.activity.main_plate_flight".
            trackExpose("CrossHomeMarketingSectionMain",getSpmAB()+".activity.main_plate_"+getBizType());
            if (!TextUtils.isEmpty(bean.getBackgroundImgUrl())) {
                mCardBgImage.setImageUrl(bean.getBackgroundImgUrl());
            }
            if (!TextUtils.isEmpty(bean.getMainTitleText())) {
                mCardTitle.setText(bean.getMainTitleText());
            }
            if (!TextUtils.isEmpty(bean.getMainTitleColor())) {
                mCardTitle.setTextColor(Color.parseColor(bean.getMainTitleColor()));
            }
            if (!TextUtils.isEmpty(bean.getMainTitleImgUrl())) {
                mCardTitleImage.setImageUrl(bean.getMainTitleImgUrl());
            }
            final List<CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData.itemBean> itemBeans = bean.getItems();
            // Both containers are hidden first so that a re-render switching between two and three
            // items does not leave the old layout visible.
            mRootView.findViewById(R.id.double_item_container).setVisibility(View.GONE);
            mRootView.findViewById(R.id.triple_item_container).setVisibility(View.GONE);
            if (size == 2) {
                mRootView.findViewById(R.id.double_item_container).setVisibility(View.VISIBLE);
                // Both fixed items start hidden, and each call to bindDataToItemViewWithIndex
                // makes its own item visible again.
                mRootView.findViewById(R.id.item_one).setVisibility(View.GONE);
                mRootView.findViewById(R.id.item_two).setVisibility(View.GONE);
                for (int i = 0; i < size; i++) {
                    bindDataToItemViewWithIndex(itemBeans.get(i), i);
                }
            }else if(size==3){
                mRootView.findViewById(R.id.triple_item_container).setVisibility(View.VISIBLE);
                ((LinearLayout) mRootView.findViewById(R.id.triple_item_container)).removeAllViews();
                for (int i = 0; i < size; i++) {
                    bindDataToItemViewWithIndexTriple(itemBeans.get(i), i);
                }
            }
        } catch (Exception e) {
            // Color.parseColor throws on a malformed color string. When that happens, binding
            // stops partway, the card stays visible with whatever was already applied, and the
            // exception is only logged.
            Log.w("StackTrace", e);
        }
    }

    private void bindDataToItemViewWithIndex(final CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData.itemBean itemData, final int index) {
        // The suffix is empty when there is no sectionType. For example, the item at index 0 with
        // sectionType "hot" tracks as "<spm>.activity.1_hot".
        String serialNum= TextUtils.isEmpty(itemData.getSectionType())?"":"_"+itemData.getSectionType();
        trackExpose("CrossHomeMarketingSectionItem",getSpmAB()+".activity."+(index+1)+serialNum);
        final View view;
        final ImageView gifView;
        // Index 0 maps to the first fixed item and its animation view, and any other index maps to
        // the second.
        if (index == 0) {
            view = mRootView.findViewById(R.id.item_one);
            gifView = (ImageView) mRootView.findViewById(R.id.gif_first);
        } else {
            view = mRootView.findViewById(R.id.item_two);
            gifView = (ImageView) mRootView.findViewById(R.id.gif_second);
        }
        final TextView title = view.findViewById(R.id.tv_title);
        final TextView subTitle = view.findViewById(R.id.tv_subtitle);
        final SuperTextView icon = view.findViewById(R.id.st_icon);
        final CommonFakeBoldTextView sign = view.findViewById(R.id.tv_sign);
        final CommonFakeBoldTextView amount = view.findViewById(R.id.tv_amount);
        final SuperTextView button = view.findViewById(R.id.button);
        final LinearLayout buttonContainer = view.findViewById(R.id.button_container);
        final SuperTextView frame = view.findViewById(R.id.stv_frame);

        view.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(itemData.getMainTitleText())) {
            title.setText(itemData.getMainTitleText());
        }
        if (!TextUtils.isEmpty(itemData.getMainTitleColor())) {
            title.setTextColor(Color.parseColor(itemData.getMainTitleColor()));
        }
        if (!TextUtils.isEmpty(itemData.getSubTitleText())) {
            subTitle.setText(itemData.getSubTitleText());
        }
        if (!TextUtils.isEmpty(itemData.getSubTitleColor())) {
            subTitle.setTextColor(Color.parseColor(itemData.getSubTitleColor()));
        }
        if (!TextUtils.isEmpty(itemData.getIconUrl())) {
            icon.setUrlImage(itemData.getIconUrl());
        }
        // When the sign text is empty, the sign is hidden. A full-width yen sign is replaced by
        // the regular yen character.
        if (!TextUtils.isEmpty(itemData.getSignText())) {
            sign.setVisibility(View.VISIBLE);
            if (TextUtils.equals(itemData.getSignText(), "￥")) {
                sign.setText("¥");
            } else {
                sign.setText(itemData.getSignText());
            }
        } else {
            sign.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(itemData.getSignColor())){
            sign.setTextColor(Color.parseColor(itemData.getSignColor()));
        }
        if (!TextUtils.isEmpty(itemData.getAmountText())) {
            amount.setVisibility(View.VISIBLE);
            amount.setText(itemData.getAmountText());
            // Measuring with 0,0 uses UNSPECIFIED for both dimensions, which gives the text's
            // natural pixel width.
            amount.measure(0,0);
            int width= amount.getMeasuredWidth();
            // Wide amounts get a smaller font: 2940 divided by the width, with a floor of 10. A
            // width of 210 gives 14, and a width of 300 gives 9, which is raised to 10.
            // setTextSize with a single argument uses sp units.
            if(width>140){//需要缩小字号
                int fontSize=2940/width;
                fontSize=fontSize<10?10:fontSize;
                amount.setTextSize(fontSize);
            }
        }else{
            amount.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(itemData.getAmountColor())){
            amount.setTextColor(Color.parseColor(itemData.getAmountColor()));
        }
        if(!TextUtils.isEmpty(itemData.getButtonText())){
            button.setText(itemData.getButtonText());
        }
        if(!TextUtils.isEmpty(itemData.getButtonTextColor())){
            button.setTextColor(Color.parseColor(itemData.getButtonTextColor()));
        }
        if(!TextUtils.isEmpty(itemData.getButtonColor())){
            button.setSolid(Color.parseColor(itemData.getButtonColor()));
        }
        // No listener is set when the URL is empty, so a listener attached by an earlier bind of
        // the same fixed item view stays in place.
        if (!TextUtils.isEmpty(itemData.getButtonjumpUrl())) {
            final View itemView=view;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View mView) {
                    // Clicks use the same tracking code as this item's exposure. The URL is passed
                    // under "url" to the webview page.
                    trackClick(itemView,"CrossHomeMarketingSectionItem",getSpmAB()+".activity."+(index+1)+serialNum);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", itemData.getButtonjumpUrl() );
                    UniApi.getNavigator().openPage(mContext, "page://act_webview", bundle);
                }
            });
        }
        if(!TextUtils.isEmpty(itemData.getButtonBgColor())){
            GradientDrawable grad = new GradientDrawable();
            grad.setShape(GradientDrawable.RECTANGLE);
            // The radii are x,y pairs for top-left, top-right, bottom-right and bottom-left. Only
            // the right-hand corners are rounded, by 6dp.
            grad.setCornerRadii(new float[]{0, 0, UIUtils.dip2px(6), UIUtils.dip2px(6), UIUtils.dip2px(6),UIUtils.dip2px(6),0,0});
            int backStartColor =  Color.parseColor(itemData.getButtonBgColor());
            int backEndColor = Color.WHITE;
            // With TOP_BOTTOM orientation, the background runs from white at the top to the
            // configured color at the bottom.
            grad.setColors(new int[]{backEndColor,backStartColor});
            grad.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            buttonContainer.setBackground(grad);
        }
        if(!TextUtils.isEmpty(itemData.getFrameColor())){
            frame.setStrokeColor(Color.parseColor(itemData.getFrameColor()));
        }

        if(!TextUtils.isEmpty(itemData.getAnimationUrl())){
            // A width of 0 with a 72dp height makes the loader derive the width from the image's
            // aspect ratio. isHide true hides the view if loading fails.
            setImageUrlIntoView(gifView, itemData.getAnimationUrl(), 0, UIUtils.dip2px(72), true, new ImgLoadListner() {
                @Override
                public void loadDone(final  ImageView pic) {
                    // The loader puts the image into the view's background, so the animation is
                    // read from there. It plays once, fades in over 100ms, and fades out once its
                    // duration has passed.
                    if(pic!=null&&pic.getBackground() instanceof AnimatedImageDrawable){
                        final AnimatedImageDrawable gif = (AnimatedImageDrawable) pic.getBackground();
                        gif.setMaxLoopCount(1);
                        gif.start();

                        ObjectAnimator pieAppearAnim = ObjectAnimator.ofFloat(gifView, View.ALPHA,  0 , 1f);
                        pieAppearAnim.setDuration(100);
                        pieAppearAnim.start();

                        postDelayed(new Runnable() {
                            public void run() {
                                ObjectAnimator pieDisAppearAnim = ObjectAnimator.ofFloat(gifView, View.ALPHA,  1f, 0);
                                pieDisAppearAnim.setDuration(100);
                                pieDisAppearAnim.start();
                            }
                        }, gif.getDurationMs());
                    }
                }
            });
        }
    }

    private void bindDataToItemViewWithIndexTriple(final CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData.itemBean itemData, final int index) {
        String serialNum= TextUtils.isEmpty(itemData.getSectionType())?"":"_"+itemData.getSectionType();
        trackExpose("CrossHomeMarketingSectionItem",getSpmAB()+".activity."+(index+1)+serialNum);
        final LinearLayout parent = (LinearLayout)mRootView.findViewById(R.id.triple_item_container);
        // Inflating against the parent and then adding manually lets the weight-1, zero-width
        // params split the row equally among the items.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_cross_home_marketing_section_vertical, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        parent.addView(view);

        final TextView title = view.findViewById(R.id.tv_title);
        final TextView subTitle = view.findViewById(R.id.tv_subtitle);
        final SuperTextView button = view.findViewById(R.id.button);

        final SuperTextView frame = view.findViewById(R.id.stv_frame);

        view.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(itemData.getMainTitleText())) {
            title.setText(itemData.getMainTitleText());
        }
        if (!TextUtils.isEmpty(itemData.getMainTitleColor())) {
            title.setTextColor(Color.parseColor(itemData.getMainTitleColor()));
        }
        if (!TextUtils.isEmpty(itemData.getSubTitleText())) {
            subTitle.setText(itemData.getSubTitleText());
        }
        if (!TextUtils.isEmpty(itemData.getSubTitleColor())) {
            subTitle.setTextColor(Color.parseColor(itemData.getSubTitleColor()));
        }
        if(!TextUtils.isEmpty(itemData.getButtonText())){
            button.setText(itemData.getButtonText());
        }
        if(!TextUtils.isEmpty(itemData.getButtonTextColor())){
            button.setTextColor(Color.parseColor(itemData.getButtonTextColor()));
        }
        if(!TextUtils.isEmpty(itemData.getButtonColor())){
            button.setSolid(Color.parseColor(itemData.getButtonColor()));
        }
        if (!TextUtils.isEmpty(itemData.getButtonjumpUrl())) {
            final View itemView=view;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View mView) {
                    trackClick(itemView,"CrossHomeMarketingSectionItem",getSpmAB()+".activity."+(index+1)+serialNum);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", itemData.getButtonjumpUrl() );
                    UniApi.getNavigator().openPage(mContext, "page://act_webview", bundle);
                }
            });
        }

        if(!TextUtils.isEmpty(itemData.getFrameColor())){
            frame.setStrokeColor(Color.parseColor(itemData.getFrameColor()));
        }

    }

    /**
     * Loads url through Phenix into view's background and resizes the view. A positive width wins:
     * height is used if it is positive, otherwise it is scaled from the image. With width 0 and a
     * positive height, width is scaled instead. With both 0, the size stays unchanged. Nothing
     * happens for a null view or an empty url.
     */
    public static void setImageUrlIntoView(final ImageView view, String url, int width, int height, final boolean isHide, final ImgLoadListner listner) {
        if (view == null)
            return;

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Phenix.instance().load(url)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succEvent) {
                        ViewGroup.LayoutParams lp = view.getLayoutParams();

                        boolean ret = true;
                        int visibility = View.VISIBLE;
                        // A success event without a drawable is treated like a failure: the return
                        // value is false, and the view is hidden when isHide is set.
                        if (succEvent == null || succEvent.getDrawable() == null) {
                            ret = false;
                            visibility = View.GONE;
                        } else {
                            view.setBackground(succEvent.getDrawable());
                            Bitmap bitmap = succEvent.getDrawable().getBitmap();
                            if (width > 0) {
                                lp.width = width;
                                if (height > 0) {
                                    lp.height = height;
                                } else {
                                    if (bitmap != null && bitmap.getWidth() > 0) {
                                        // Example: width 100 and a 50x200 bitmap give a height of
                                        // 200 * 100 / 50 = 400.
                                        lp.height = bitmap.getHeight() * width / bitmap.getWidth();
                                    } else {
                                        try {
                                            // This falls back to the drawable's intrinsic size.
                                            // The try block absorbs the division by zero an
                                            // intrinsic width of 0 would cause, and in that case
                                            // the height is left as it was.
                                            lp.height = succEvent.getDrawable().getIntrinsicHeight() * width / succEvent.getDrawable().getIntrinsicWidth();
                                        } catch (Throwable e) {

                                        }
                                    }
                                }
                            } else {//根据高度按比设置宽度
                                if (height > 0) {
                                    lp.height = height;
                                    if (bitmap != null && bitmap.getHeight() > 0) {
                                        // Example: height 144 and a 200x100 bitmap give a width of
                                        // 200 * 144 / 100 = 288.
                                        lp.width = bitmap.getWidth() * height / bitmap.getHeight();
                                    } else {
                                        lp.width = succEvent.getDrawable().getIntrinsicWidth() * height / succEvent.getDrawable().getIntrinsicHeight();
                                    }
                                }
                            }
                        }
                        // Visibility is only changed when the caller asks for it. Otherwise the
                        // view keeps its current state even when no image is available.
                        if (isHide) {
                            view.setVisibility(visibility);
                        }
                        view.setLayoutParams(lp);

                        // The listener runs on both success and failure, so callers must check the
                        // view's background themselves, as renderView's animation callback does.
                        if (listner != null) {
                            listner.loadDone(view);
                        }
                        return ret;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent failEvent) {
                        if (isHide) {
                            view.setVisibility(View.GONE);
                        }
                        if (listner != null) {
                            listner.loadDone(view);
                        }
                        return false;
                    }
                }).fetch();
    }


    /**
     * The params are stored before the presenter is called, so later tracking and layout choices
     * read these values.
     */
    public void fetchData(final marketingSectionRequestParams params){
        this.mRequestParams=params;
        mMarketingSectionPresenter.fetchData(mRequestParams);
    }

    /**
     * The title is passed twice to trackExposure, together with an empty extra-argument map.
     */
    private void trackExpose(String title,String spm) {
        HashMap<String, String> arg = new HashMap<>();
        UniApi.getUserTracker().trackExposure(spm, title, title, arg);
    }

    /**
     * Records a click on the given view with its tracking code and an empty argument map.
     */
    private void trackClick(View view,String title,String spm) {
        HashMap<String, String> arg = new HashMap<>();
        UniApi.getUserTracker().uploadClickProps(view, title, arg,spm);
    }

    /**
     * Returns the request's spm, or "" when there are no params or the spm is empty. Tracking
     * codes then start with ".activity".
     */
    private String getSpmAB(){
        String spmAB="";
        if(mRequestParams!=null&&!TextUtils.isEmpty(mRequestParams.getSpm())){
            spmAB=mRequestParams.getSpm();
        }
        return spmAB;
    }

    /**
     * Returns the bizType, or "" when it is unset. Any value other than "flight" keeps the
     * two-item limit.
     */
    private String getBizType(){
        String bizType="";
        if(mRequestParams!=null&&!TextUtils.isEmpty(mRequestParams.getBizType())){
            bizType=mRequestParams.getBizType();
        }
        return bizType;
    }

    /**
     * Called once per load attempt, after either success or failure, with the target view.
     */
    public interface ImgLoadListner {
        void loadDone(ImageView imageView);
    }
}
