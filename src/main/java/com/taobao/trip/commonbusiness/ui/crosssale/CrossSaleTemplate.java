/*
 * Turns cross-sale JSON payloads into Android views and popup dialogs, and handles clicks on them.
 * Most public builders share one path. A private getter parses the JSON into CrossSaleTempData,
 * converts it with convertCrossSaleData(targetParams, true), and picks one list out of the
 * resulting CrossSaleData. The builder then wraps that list in a widget and passes this object as
 * the widget's click listener. A parse or conversion failure is logged and treated as no data, so
 * the builder returns an empty list or null. Click handling records a tracking event under
 * pageName, then navigates either directly or after popping back to "home". Both actions use the
 * activity given to the constructor.
 */
package com.taobao.trip.commonbusiness.ui.crosssale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleCardInfo;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleData;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleDirect;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleModel;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleRecommendEntrance;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleTempData;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet.CrossSaleYellowbar;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.CrossSaleUtils;
import com.taobao.trip.commonbusiness.widget.CrossSaleM01View;
import com.taobao.trip.commonbusiness.widget.CrossSaleModelView;
import com.taobao.trip.commonbusiness.widget.PayRecommendEntranceView;
import com.taobao.trip.commonbusiness.widget.PaySuccessCardView;
import com.taobao.trip.commonbusiness.widget.PaySuccessClickLinstener;
import com.taobao.trip.commonbusiness.widget.PaySuccessLineView;

import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossSaleTemplate implements PaySuccessClickLinstener {
    /**
     * Context for every view, dialog and navigation call. The builders and
     * showCrossSaleDirectDialog return nothing when it is null.
     */
    private Activity activity;
    /**
     * Page name passed to the user tracker with every click event recorded here, including the
     * dialog button clicks.
     */
    private String pageName;

    /**
     * Private, so code outside this class must use the two-argument constructor.
     */
    private CrossSaleTemplate() {
    }

    public CrossSaleTemplate(Activity activity, String pageName) {
        this.activity = activity;
        this.pageName = pageName;
    }


    /**
     * Each card info can add zero, one or two views, always the line view before the card view.
     * For example, two cards where the first has a title, subTitle1 and hrefTitle and the second
     * has only a title give three views in the order line, card, line. The result is never null;
     * it is empty when there is no activity or no parsed cards.
     */
    public List<View> buildCardView(String jsonData, String targetParams) {
        List<View> views = new ArrayList<>();
        if (activity == null)
            return views;

        // Returns null when parsing or conversion fails or yields no CrossSaleData.
        List<CrossSaleCardInfo> cardInfos = getCrossSaleCardInfo(jsonData, targetParams);

        if (CollectionUtils.isNotEmpty(cardInfos)) {
            for (CrossSaleCardInfo cardInfoData : cardInfos) {

                // The line view depends only on a non-empty title.
                if (!TextUtils.isEmpty(cardInfoData.title)) {
                    PaySuccessLineView paySuccessLineView = new PaySuccessLineView(activity);
                    paySuccessLineView.initializeData(cardInfoData, this);
                    paySuccessLineView.notifyDataChanged();

                    views.add(paySuccessLineView);
                }
                // The card view needs both subTitle1 and hrefTitle. A card with only one of them
                // gets no card view.
                if (!TextUtils.isEmpty(cardInfoData.subTitle1) && !TextUtils.isEmpty(cardInfoData.hrefTitle)) {
                    PaySuccessCardView paySuccessCardView = new PaySuccessCardView(activity);
                    paySuccessCardView.initializeData(cardInfoData, this);
                    paySuccessCardView.notifyDataChanged();

                    views.add(paySuccessCardView);
                }
            }
        }

        return views;
    }

    /**
     * 一个卡片的view
     */

    public List<View> buildCradViewWithOne(String jsonData, String targetParams) {
        // Unlike buildCardView, this parses jsonData directly as a single CrossSaleCardInfo,
        // without going through CrossSaleTempData and its conversion. Empty JSON or a parse
        // exception gives an empty list.
        List<View> views = new ArrayList<>();
        if (activity == null || TextUtils.isEmpty(jsonData))
            return views;
        CrossSaleCardInfo cardInfo;
        try {
            cardInfo = JSON.parseObject(jsonData, CrossSaleCardInfo.class);
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return views;
        }
        // The parse result is null-checked because parsing can succeed and still produce no
        // object.
        if (cardInfo != null) {
            if (!TextUtils.isEmpty(cardInfo.title)) {
                PaySuccessLineView paySuccessLineView = new PaySuccessLineView(activity);
                paySuccessLineView.initializeData(cardInfo, this);
                paySuccessLineView.notifyDataChanged();
                views.add(paySuccessLineView);
            }
            // Here only subTitle1 is needed for the card view; buildCardView also requires
            // hrefTitle.
            if (!TextUtils.isEmpty(cardInfo.subTitle1)) {

                PaySuccessCardView paySuccessCardView = new PaySuccessCardView(activity);
                paySuccessCardView.initializeData(cardInfo, this);
                paySuccessCardView.notifyDataChanged();

                views.add(paySuccessCardView);

            }
        }

        return views;
    }


    /**
     * 获取 Cards 数据
     */
    private List<CrossSaleCardInfo> getCrossSaleCardInfo(String jsonData, String targetParams) {
        // Any exception here is logged and the method returns null. That includes a null tempData
        // from unparsable or empty input, which makes the convert call throw.
        try {
            CrossSaleTempData tempData = JSON.parseObject(jsonData, CrossSaleTempData.class);
            // Every getter in this class repeats this parse-and-convert step, so each builder call
            // parses the JSON string again.
            CrossSaleData data = tempData.convertCrossSaleData(targetParams, true);

            return data == null ? null : data.crossSaleCardInfos;

        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    /**
     * Builds the bundle for the "pay_success" page. returnPayId is stored under the key
     * "returnOrderId". defaultJumpUrl is an order-detail URL made from orderId and resourceType,
     * with tabType "detail" and from "create_order". The page opens with no animation using the
     * fragment's context, so fragment must be non-null.
     */
    private void openPaySuccessPage(String bizType, String orderId, String returnPayId, String resourceType, TripBaseFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("bizType", bizType);
        bundle.putString("resourceType", resourceType);
        bundle.putString("orderId", orderId);
        bundle.putString("returnOrderId", returnPayId);
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("orderType", resourceType);
        map.put("tabType", "detail");
        map.put("from", "create_order");
        String url = CrossSaleUtils.createOrderDetailUrl("", map);

        bundle.putString("defaultJumpUrl", url);
        NavHelper.openPage(fragment.getContext(), "pay_success", bundle, NavHelper.Anim.none);

    }


    /**
     * 获取推荐入口
     */
    private List<CrossSaleRecommendEntrance> getRecommendEntrance(String data, String targetParams) {

        // Returns the recommend-entrance list from the converted data, or null on a parse or
        // conversion failure.
        try {
            CrossSaleTempData tempData = JSON.parseObject(data, CrossSaleTempData.class);

            CrossSaleData crossSaleData = tempData.convertCrossSaleData(targetParams, true);
            return crossSaleData == null ? null : crossSaleData.crossSaleRecommendEntrances;
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        return null;
    }

    /**
     * Same parse-and-convert path as the other getters, but it returns the
     * crossSaleModelPaySuccess list. It returns null when there is no data, the list is null, or
     * an exception occurs.
     */
    private List<CrossSaleModel> getCrossSaleModelsPaySucc(String data, String targetParams) {
        try {
            CrossSaleTempData tempData = JSON.parseObject(data, CrossSaleTempData.class);
            CrossSaleData crossSaleData = tempData.convertCrossSaleData(targetParams, true);
            if (crossSaleData == null || crossSaleData.crossSaleModelPaySuccess == null)
                return null;

            return crossSaleData.crossSaleModelPaySuccess;
        } catch (
                Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }


    /**
     * Returns the crossSaleModels list, or null when parsing fails, conversion yields nothing, or
     * the list is null.
     */
    private List<CrossSaleModel> getCrossSaleModels(String data, String targetParams) {
        try {
            CrossSaleTempData tempData = JSON.parseObject(data, CrossSaleTempData.class);

            CrossSaleData crossSaleData = tempData.convertCrossSaleData(targetParams, true);
            if (crossSaleData == null || crossSaleData.crossSaleModels == null)
                return null;

            return crossSaleData.crossSaleModels;
        } catch (
                Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }


    /**
     * All entrances go into one PayRecommendEntranceView, so the returned list has at most one
     * element. It is empty when there is no activity, the data is empty, or there are no
     * entrances.
     */
    public List<View> buildRecommendEntranceView(String data, String targetParams) {
        List<View> views = new ArrayList<>();
        if (activity == null || TextUtils.isEmpty(data))
            return views;
        List<CrossSaleRecommendEntrance> recommendEntrances = getRecommendEntrance(data, targetParams);
        if (CollectionUtils.isNotEmpty(recommendEntrances)) {

            PayRecommendEntranceView payRecommendEntranceView = new PayRecommendEntranceView(activity);
            payRecommendEntranceView.initializeData(recommendEntrances, this);
            payRecommendEntranceView.notifyDataChanged();

            views.add(payRecommendEntranceView);
        }
        return views;
    }

    /**
     * Only the first parsed model is rendered, through buildCrossSaleModel. The result is null
     * when there is no activity, the data is empty, parsing fails, or the list is empty.
     */
    public View buildCrossSaleModelView(String data, String targetParams) {
        if (activity == null || TextUtils.isEmpty(data))
            return null;

        List<CrossSaleModel> crossSaleModelList = getCrossSaleModels(data, targetParams);


        return buildCrossSaleModel(crossSaleModelList);
    }

    /**
     * Takes an already parsed list. Only element 0 becomes a CrossSaleModelView; later elements
     * are ignored, and a null first element gives null.
     */
    public View buildCrossSaleModelPaySuccView(List<CrossSaleModel> crossSaleModelList) {

        if (activity == null || CollectionUtils.isEmpty(crossSaleModelList))
            return null;

        CrossSaleModel model = crossSaleModelList.get(0);
        return model == null ? null : new CrossSaleModelView(activity, model, this);
    }

    /**
     * Shared by buildCrossSaleModelView. Only the first model is used, and a null list, an empty
     * list or a null first element gives null.
     */
    public View buildCrossSaleModel(List<CrossSaleModel> crossSaleModelList) {
        if (activity == null || CollectionUtils.isEmpty(crossSaleModelList))
            return null;

        CrossSaleModel model = crossSaleModelList.get(0);

        return model == null ? null : new CrossSaleModelView(activity, model, this);
    }


    /**
     * Unlike the model builders, this passes the whole non-empty yellow-bar list to a single
     * CrossSaleM01View.
     */
    public View buildCrossYellowBarView(String data, String targetParams) {
        if (activity == null || TextUtils.isEmpty(data))
            return null;

        List<CrossSaleYellowbar> crossSaleYellowbarList = getCrossSaleYellowbars(data, targetParams);
        if (crossSaleYellowbarList == null || crossSaleYellowbarList.size() <= 0) {
            return null;
        }
        return new CrossSaleM01View(activity, crossSaleYellowbarList, this);

    }

    /**
     * Returns the crossSaleYellowbars list, or null when parsing fails, conversion yields nothing,
     * or the list is null.
     */
    private List<CrossSaleYellowbar> getCrossSaleYellowbars(String data, String targetParams) {

        try {
            CrossSaleTempData tempData = JSON.parseObject(data, CrossSaleTempData.class);

            CrossSaleData crossSaleData = tempData.convertCrossSaleData(targetParams, true);
            if (crossSaleData == null || crossSaleData.crossSaleYellowbars == null)
                return null;

            return crossSaleData.crossSaleYellowbars;
        } catch (

                Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    /**
     * First records a click on pageName with the control name CT.Button + "-" + btnType; for
     * example, btnType "hotel" gives CT.Button + "-hotel". The trackName string is converted to a
     * URL-encoded map. Then navigation follows ctrlHrefType: "1" pops back to home before opening
     * href, and any other value, including null, opens href directly.
     */
    @Override
    public void onPaySuccessItemClick(String href, String btnType, String ctrlHrefType, String trackName) {
        String mTrackName = trackName;
        // A null trackName becomes "" before it is passed to the converter.
        if (TextUtils.isEmpty(mTrackName)) {
            mTrackName = "";
        }
        UniApi.getUserTracker().trackCtrlClickedOnPage(pageName, null,
                CT.Button + "-" + btnType, TrackConvertUtils.convertToUrlEncodedMap(false, mTrackName));

        if ("1".equals(ctrlHrefType)) {
            gotoNextPage(href);
        } else {
            openNextPage(href);
        }
    }

    /**
     * Does nothing for a null or empty url. Any url starting with "http", which also matches
     * "https", goes through openPage. Everything else is treated as a page route for gotoPage,
     * with no animation.
     */
    private void openNextPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                NavHelper.openPage(activity, url, null);
            } else {
                NavHelper.gotoPage(activity, url, null, NavHelper.Anim.none);
            }
        }
    }

    /**
     * Pops back to the "home" page with an empty bundle, then opens url on top of it. For an empty
     * url neither step runs, so the stack is left as it is.
     */
    private void gotoNextPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle parms = new Bundle();
            NavHelper.popToBack(activity, "home", parms);
            openNextPage(url);
        }
    }

    /**
     * Only the first direct cross-sale entry is returned. Null is returned for a parse failure,
     * missing data, or an empty list.
     */
    private CrossSaleDirect getCrossSaleDirect(String data, String targetParams) {

        try {
            CrossSaleTempData tempData = JSON.parseObject(data, CrossSaleTempData.class);
            CrossSaleData crossSaleData = tempData.convertCrossSaleData(targetParams, true);
            if (crossSaleData == null)
                return null;
            List<CrossSaleDirect> crossSaleDirects = crossSaleData.crossSaleDirects;
            if (CollectionUtils.isNotEmpty(crossSaleDirects)) {
                return crossSaleDirects.get(0);
            }

        } catch (

                Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    /**
     * Does nothing when the JSON yields no direct entry.
     */
    public void showCrossSaleDirectDialog(String data, String targetParams) {
        CrossSaleDirect crossSaleDirect = getCrossSaleDirect(data, targetParams);
        if (crossSaleDirect != null)
            showCrossSaleDirectDialog(crossSaleDirect);
    }

    /**
     * templateName is matched ignoring case. "..._one" shows the full-screen H01 dialog and
     * "..._two" shows the sized H02 dialog. Any other value, including null, shows nothing.
     */
    public void showCrossSaleDirectDialog(CrossSaleDirect crossSaleDirect) {
        if (activity == null || crossSaleDirect == null)
            return;

        if ("cross_sale_direct_template_one".equalsIgnoreCase(crossSaleDirect.templateName)) {
            showH01Dialog(crossSaleDirect);
        } else if ("cross_sale_direct_template_two".equalsIgnoreCase(crossSaleDirect.templateName)) {
            showH02Dialog(crossSaleDirect);
        }

    }

    /**
     * 分享红包弹窗
     */
    private void showH02Dialog(final CrossSaleDirect crossSaleDirect) {
        // The dialog is 80% of the screen width and 55% of its height, centred. For example, a
        // 1080x1920 screen gives 864x1056 pixels.
        final Dialog dialog = new Dialog(activity, R.style.AlertRedPacketDialogStyle);
        final WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // 获取屏幕的宽和高
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = (int) (0.8 * dm.widthPixels);
        int height = (int) (0.55 * dm.heightPixels);
        display.getMetrics(dm); // 获取屏幕分辨率显示信息
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                width, height);

        lp.gravity = Gravity.CENTER;
        final View myView = inflater.inflate(R.layout.dialog_cross_sale_direct_h02, null);
        // If the layout cannot be inflated, the method returns before showing anything.
        if (myView == null)
            return;
        dialog.setContentView(myView, lp);
        ImageView quesstionMarkIm = (ImageView) myView.findViewById(R.id.sale_cross_quesstion_mark_h02_im);
        TextView moneyFirst = (TextView) myView.findViewById(R.id.money_first);
        TextView moneySecond = (TextView) myView.findViewById(R.id.money_second);
        TextView moneyThird = (TextView) myView.findViewById(R.id.money_third);
        TextView crossSaleDirectDescH02 = (TextView) myView.findViewById(R.id.cross_sale_direct_desc_h02);

        // The title is split on the literal "{[" (escaped because split takes a regex). For
        // example, "A{[B{[C" fills the three money fields with "A", "B" and "C". Any other number
        // of parts leaves those fields with their layout defaults.
        String[] moneys = crossSaleDirect.title.split("\\{\\[");
        if (moneys != null && moneys.length == 3) {
            moneyFirst.setText(moneys[0]);
            moneySecond.setText(moneys[1]);
            moneyThird.setText(moneys[2]);
        }

        // A cancelable dialog lets the back key close it. The action button itself never dismisses
        // it.
        dialog.setCancelable(true);

        quesstionMarkIm.setClickable(true);
        // The question-mark icon opens the rule link, which is ignored when empty.
        quesstionMarkIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNextPage(crossSaleDirect.ruleHref);
            }
        });
        crossSaleDirectDescH02.setText(crossSaleDirect.desc);
        TextView sale_cross_btn_h02 = (TextView) myView.findViewById(R.id.cross_sale_direct_btn_text_h02);
        sale_cross_btn_h02.setText(crossSaleDirect.btnText);
        sale_cross_btn_h02.setClickable(true);
        // The button is tracked only when trackName is non-empty. A non-empty shareHref takes
        // priority over every other link. Otherwise hrefType "1" pops to home first, and href is
        // used, falling back to href_h5 when href is empty. For example, an empty shareHref,
        // hrefType "1", an empty href and a set href_h5 pop to home and then open href_h5.
        sale_cross_btn_h02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(crossSaleDirect.trackName)) {
                    UniApi.getUserTracker().trackCtrlClickedOnPage(
                            pageName, null,
                            CT.Button + "-" + crossSaleDirect.trackName, null);
                }
                if (!TextUtils.isEmpty(crossSaleDirect.shareHref)) {
                    openNextPage(crossSaleDirect.shareHref);
                } else {
                    if ("1".equals(crossSaleDirect.hrefType)) {
                        if (!TextUtils.isEmpty(crossSaleDirect.href)) {
                            gotoNextPage(crossSaleDirect.href);
                        } else {
                            gotoNextPage(crossSaleDirect.href_h5);
                        }

                    } else {
                        if (!TextUtils.isEmpty(crossSaleDirect.href)) {
                            openNextPage(crossSaleDirect.href);
                        } else {
                            openNextPage(crossSaleDirect.href_h5);
                        }

                    }
                }
            }
        });


        dialog.show();


    }

    /**
     * The dialog is sized to the full screen width and height. Only the close icon dismisses it.
     * Unlike H02, the button has no href_h5 fallback, so an empty href with no shareHref opens
     * nothing.
     */
    private void showH01Dialog(final CrossSaleDirect crossSaleDirect) {
        final Dialog dialog = new Dialog(activity, R.style.AlertRedPacketDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // 获取屏幕的宽和高
        final WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        display.getMetrics(dm); // 获取屏幕分辨率显示信息
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                width, height);
        View myView = inflater.inflate(R.layout.dialog_cross_sale_direct, null);
        if (myView == null)
            return;
        dialog.setContentView(myView, lp);

        ImageView closeImage = (ImageView) myView.findViewById(R.id.iv_close);


        TextView title = (TextView) myView.findViewById(R.id.cross_sale_direct_title);
        TextView fromText = (TextView) myView.findViewById(R.id.cross_sale_direct_from_text);
        TextView toText = (TextView) myView.findViewById(R.id.cross_sale_direct_to_text);
        TextView money = (TextView) myView.findViewById(R.id.cross_sale_direct_money);
        TextView btnText = (TextView) myView.findViewById(R.id.cross_sale_direct_btn_text);
        TextView desc = (TextView) myView.findViewById(R.id.cross_sale_direct_desc);
        title.setText(crossSaleDirect.title);
        fromText.setText(crossSaleDirect.fromText);
        toText.setText(crossSaleDirect.toText);
        money.setText(crossSaleDirect.money);
        btnText.setText(crossSaleDirect.btnText);
        desc.setText(crossSaleDirect.desc);

        // The same tracking and shareHref rule as H02 applies. hrefType "1" pops back to home
        // before opening href.
        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(crossSaleDirect.trackName)) {
                    UniApi.getUserTracker().trackCtrlClickedOnPage(
                            pageName, null,
                            CT.Button + "-" + crossSaleDirect.trackName, null);
                }
                if (!TextUtils.isEmpty(crossSaleDirect.shareHref)) {
                    openNextPage(crossSaleDirect.shareHref);
                } else {
                    if ("1".equals(crossSaleDirect.hrefType)) {
                        gotoNextPage(crossSaleDirect.href);
                    } else {
                        openNextPage(crossSaleDirect.href);
                    }

                }

            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        dialog.show();


    }
}
