/*
 * Renders a one-row train itinerary (times, shortened station names, route lines, dots, tags and a
 * date tag) from a JSON plan, and can open a timetable dialog for the train on request. setData
 * parses the JSON into a TrainCrossExtentionBean, shows one of five inflated sub-layouts according
 * to the bean's type string, and calls a builder that fills that layout from the first one or two
 * plans and the first transfer station. Each builder styles the row one way when the scene
 * argument is "ultron" and a yellow way otherwise, adds a variant for "occupy", and shows tips
 * only for "orderDetail". The timetable path runs separately: setTimeTableParams stores four query
 * strings and prefetches, and a click on a timetable area either reuses the cached response or
 * fetches it first, then opens a Flutter page. All state lives in this view's fields, and the
 * child views are shared between builders, so any property a builder sets stays on that view until
 * a later call sets it again.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean;
import com.taobao.trip.commonbusiness.train.net.TrainTimeTableRequest;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A RelativeLayout that inflates its own content in the constructor. It can be declared in XML or
 * created in code, and it needs setData before it shows anything meaningful.
 */
public class TrainCrossExtentionView extends RelativeLayout {
    /**
     * Context from the constructor. It is used for dip-to-pixel conversion of margins and widths,
     * for the FusionBus that sends the timetable request, and for opening the timetable page.
     */
    private Context context;
    /**
     * Prefix for tracking ids. When it is null or empty, builders send no exposure event and
     * clicks send no click event, but the timetable still fetches and opens.
     */
    private String pageSpm;

    /**
     * Builders read pageSpm while they run, so it must be set before setData for the exposure
     * event to go out. A click reads it when the click happens, so setting it later still affects
     * click tracking.
     */
    public void setPageSpm(String pageSpm) {
        this.pageSpm = pageSpm;
    }

    //普遍
    private LayoutInflater inflater;
    /**
     * Five alternative row layouts. For a known type, setData shows exactly one and hides the
     * other four. Three types use bySideLayout, two use doubleBuyLayout, three use
     * sameTrainOneLayout, two use sameTrainMultiLayout and one uses samTrainMultiRightLayout.
     */
    private LinearLayout bySideLayout, sameTrainOneLayout, doubleBuyLayout, sameTrainMultiLayout, samTrainMultiRightLayout;
    /**
     * Holds the date tags. At the end of setData its right margin is set to 0 for any scene other
     * than exactly "ultron". Nothing in this class sets that margin back, so once it is zeroed it
     * stays zero.
     */
    private RelativeLayout dateTagLayout;
    /**
     * Four tip slots. Every builder hides all four. Only in the "orderDetail" scene does it then
     * show the slot that fits its layout, filled with a plan's tip, and only when that tip is
     * neither null nor empty.
     */
    private TextView centerTip, centerLeftTip, centerRightTip, leftTip;
    /**
     * initView hides all three. Each builder shows the one it fills from a plan's dateTag:
     * centerDateTag for DEP_0_ARR_MORE, rightCenterDateTag for DEP_MORE_ARR_MORE and
     * NONSTOP_SAME_TRAIN_DEP_0_ARR_MORE, and rightDateTag for the other eight handled types.
     */
    private TrainCrossExtentionDateTag rightCenterDateTag, centerDateTag, rightDateTag;
    /**
     * The bean from the latest successful parse. Builders read plans and transferStations from it,
     * and both the exposure and click tracking read its type and trackerInfo.
     */
    private TrainCrossExtentionBean data;

    //时刻表参数
    private String arrStation, depStation, depDate, trainNo;

    /**
     * Cached timetable response. It stays null until a request finishes with data. While it is
     * null, a timetable click starts a new request instead of opening the page straight away.
     */
    private TrainTimeTableRequest.TrainStationListBean timeTableRes;

    //dp适配
    private int largeTimeSize = 21;
    /**
     * Both sizes go to TextView.setTextSize(float), so they are scaled pixels. In ultron, 21 is
     * used for the main times and 15 for secondary ones. Every time in other scenes uses 15.
     */
    private int middleTimeSize = 15;


    /**
     * The constructors chain down to the four-argument form, which does all the work. The
     * four-argument View constructor exists from API level 21 onward, so every constructor here
     * needs at least that level.
     */
    public TrainCrossExtentionView(Context context) {
        this(context, null);
    }

    public TrainCrossExtentionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainCrossExtentionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The context and inflater must be stored before initView runs, because initView inflates
     * through the inflater field and would fail if it were still null.
     */
    public TrainCrossExtentionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Inflates the layout with this view as the root, so its children are added directly here. It
     * then caches the containers, tips and date tags. Views that belong to only one layout are
     * looked up inside the builders on every call instead.
     */
    private void initView() {
        inflater.inflate(R.layout.train_cross_extention_view_layout, this);
        bySideLayout = findViewById(R.id.train_cross_extention_by_side_layout);
        sameTrainOneLayout = findViewById(R.id.train_cross_extention_same_train_one_layout);
        doubleBuyLayout = findViewById(R.id.train_cross_extention_double_buy_layout);
        sameTrainMultiLayout = findViewById(R.id.train_cross_extention_same_train_left_layout);
        samTrainMultiRightLayout = findViewById(R.id.train_cross_extention_same_train_right_layout);
        dateTagLayout = findViewById(R.id.train_cross_extention_top_date_layout);

        centerTip = findViewById(R.id.train_cross_extention_tip_center);
        centerLeftTip = findViewById(R.id.train_cross_extention_tip_left_center);
        centerRightTip = findViewById(R.id.train_cross_extention_tip_right_center);
        leftTip = findViewById(R.id.train_cross_extention_tip_left);

        rightCenterDateTag = findViewById(R.id.train_cross_extention_top_date_rightCenter);
        centerDateTag = findViewById(R.id.train_cross_extention_top_date_center);
        rightDateTag = findViewById(R.id.train_cross_extention_top_date_right);
        // All date tags start hidden, so that only the one a builder turns on is ever shown.
        rightDateTag.setVisibility(GONE);
        centerDateTag.setVisibility(GONE);
        rightCenterDateTag.setVisibility(GONE);
    }

    /**
     * Copies four string keys from params into fields and starts a prefetch with jump false, which
     * only fills the cache. A missing key leaves its field null and the request is still sent with
     * that null. params itself must not be null, because getString is called on it directly.
     */
    public void setTimeTableParams(JSONObject params) {
        arrStation = params.getString("arrStation");
        depStation = params.getString("depStation");
        depDate = params.getString("depDate");
        trainNo = params.getString("trainNo");
        // Prefetching here means that, once the response has arrived, the first timetable click
        // can open the page without waiting for a request.
        requestTimeTable(false);
    }

    /**
     * @param jsonStr data
     * @param sence   "ultron", "orderDetail" or "occupy"
     */

    public void setData(String jsonStr, String sence) {
        // If parsing throws, the exception is only printed. Execution carries on to the null check
        // below, so malformed JSON never propagates out of setData.
        try {
            this.data = JSONObject.parseObject(jsonStr, TrainCrossExtentionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When there is no bean, only the outer view is hidden. The sub-layouts keep whatever
        // visibility and content they had, and the next successful call overwrites them.
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        // A view hidden by an earlier call is shown again; the builders hide it if their plans
        // are missing.
        setVisibility(VISIBLE);
        // A null data.type is treated like an unknown type. Matching is exact and case-sensitive.
        // An unknown type falls to default and changes no layout visibility, so whatever the
        // previous call showed stays on screen.
        switch (data.type == null ? "" : data.type) {
            // The three bySideLayout types draw a three-station line with one solid and one dashed
            // segment. Each case hides the other four layouts before its builder runs, so the
            // builder only has to manage views inside its own layout.
            case "DEP_MORE_ARR_0"://出发站正常价 到达站为空
                bySideLayout.setVisibility(VISIBLE);
                doubleBuyLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                buildDepMoreArr0(sence);
                break;
            // Same layout as the case above, but the builder draws the solid segment on the left
            // and shows boarding at the left dot and alighting at the right dot.
            case "DEP_0_ARR_LESS":// 出发站价格为空 到达站价格正常
                bySideLayout.setVisibility(VISIBLE);
                doubleBuyLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                buildDep0ArrLess(sence);
                break;
            // Same layout again. Its builder puts alighting at the center dot, times at left and
            // center, and fills centerDateTag.
            case "DEP_0_ARR_MORE":// 出发站价格为空 到达站价格正常
                bySideLayout.setVisibility(VISIBLE);
                doubleBuyLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                buildDep0ArrMore(sence);
                break;
            // The two doubleBuyLayout types draw four station slots with a tag on each half. Their
            // builders differ on the right half: the LESS case shows the patch area and three
            // times, while the MORE case shows the buy area and two times.
            case "DEP_MORE_ARR_LESS":
                doubleBuyLayout.setVisibility(VISIBLE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                buildDepMoreArrLess(sence);
                break;
            // Shares doubleBuyLayout with DEP_MORE_ARR_LESS. Its builder fills rightCenterDateTag
            // instead of rightDateTag.
            case "DEP_MORE_ARR_MORE":
                doubleBuyLayout.setVisibility(VISIBLE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                buildDepMoreArrMore(sence);
                break;
            // The three nonstop-to-nonstop types share sameTrainOneLayout. Their builders differ
            // in the center: a single transfer slot with an icon for this type, a single slot
            // without the icon for same-station, and a two-row group for different-station.
            case "NONSTOP_SAME_TRAIN_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(VISIBLE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                buildNonstopSameTrainNonstop(sence);
                break;
            // In this type plans[0] must carry sameCrossPlanInfo and plans[1] nonstopPlanInfo.
            // That is the reverse of the two sameTrainMulti types below.
            case "DEP_MORE_ARR_0_SAME_TRAIN_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(VISIBLE);
                buildSameTrainPre(sence);
                break;
            // plans[0] must carry nonstopPlanInfo and plans[1] sameCrossPlanInfo. This builder
            // shows the right patch area.
            case "NONSTOP_SAME_TRAIN_DEP_0_ARR_LESS":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(VISIBLE);
                samTrainMultiRightLayout.setVisibility(GONE);
                buildSameTrainPatch(sence);
                break;
            // Same plan order as the case above, but this builder shows the right buy area and
            // fills rightCenterDateTag.
            case "NONSTOP_SAME_TRAIN_DEP_0_ARR_MORE":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(VISIBLE);
                samTrainMultiRightLayout.setVisibility(GONE);
                buildSameTrainAfter(sence);
                break;
            // Same sources as NONSTOP_SAME_TRAIN_NONSTOP. The builder takes the center time from
            // transferTimes and appends costTimeStr to the center tag.
            case "NONSTOP_SAME_STATION_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(VISIBLE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                buildNonstopSameStationNonstop(sence);
                break;
            // The builder switches sameTrainOneLayout's center to the two-row group, which holds
            // up to two transfer stations and two times.
            case "NONSTOP_DIFF_STATION_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(VISIBLE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                buildNonstopDifferentStationNonstop(sence);
                break;
            default:
                break;
        }
        // Runs after the builder for every type, including unknown ones and those whose builder
        // hid the view. Objects.equals accepts a null scene and compares case-sensitively, unlike
        // the equalsIgnoreCase checks inside the builders.
        if (!Objects.equals(sence, "ultron")) {
            // The cast relies on dateTagLayout's parent being a RelativeLayout, because a view's
            // layout params have the type its parent creates.
            RelativeLayout.LayoutParams lp = (LayoutParams) dateTagLayout.getLayoutParams();
            lp.rightMargin = 0;
            dateTagLayout.setLayoutParams(lp);
        }
    }

    /**
     * Fills bySideLayout for DEP_MORE_ARR_0 from plans[0].sameCrossPlanInfo. The start station
     * connects by a dashed segment, and a solid segment runs from the through station to the end
     * station. Times appear only under the through and end stations, the center dot label reads 上车
     * (get on) and the right one 下车 (get off), and crossDesc goes on the left tag. If the first
     * plan or its sameCrossPlanInfo is missing, the whole view is hidden.
     */
    private void buildDepMoreArr0(String sence) {//出发站正常价 到达站为空
        TrainCrossExtentionBean.SameCrossPlanInfo firstPlan = null;
        try {
            // Each condition guards the next one. A null list, an empty list or a first entry
            // without sameCrossPlanInfo all leave firstPlan null.
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                firstPlan = data.plans.get(0).sameCrossPlanInfo;
            }
            if (firstPlan == null) {
                // This hides the whole custom view, not just bySideLayout. It undoes the VISIBLE
                // that setData set just before calling the builder.
                setVisibility(GONE);
                return;
            }
            int textSize;
            // Scene comparisons use equalsIgnoreCase, so "Ultron" counts as ultron here. A null
            // scene throws at this call, before any view is touched, and the outer catch prints
            // the exception.
            if (sence.equalsIgnoreCase("ultron")) {
                textSize = largeTimeSize;
            } else {
                textSize = middleTimeSize;
            }
            // These ids belong to bySideLayout and are shared by all three bySide builders. Each
            // builder therefore sets the visibility, text and styling it needs on these views
            // every time it runs.
            TextView topLeftTime = (TextView) findViewById(R.id.train_cross_extention_by_side_time_leftTime);
            TextView topCenterTime = (TextView) findViewById(R.id.train_cross_extention_by_side_time_centerTime);
            TextView topRightTime = (TextView) findViewById(R.id.train_cross_extention_by_side_time_rightTime);
            View topLeftTripLine = (View) findViewById(R.id.train_cross_extention_by_side_trip_left_line);
            View topRightTripLine = (View) findViewById(R.id.train_cross_extention_by_side_trip_right_line);
            View topLeftTripDash = (View) findViewById(R.id.train_cross_extention_by_side_trip_left_dash);
            View topRightTripDash = (View) findViewById(R.id.train_cross_extention_by_side_trip_right_dash);
            RelativeLayout timeTableLeft = (RelativeLayout) findViewById(R.id.train_cross_extention_by_side_trip_left_time_table_area);
            RelativeLayout timeTableRight = (RelativeLayout) findViewById(R.id.train_cross_extention_by_side_trip_right_time_table_area);
            TextView topLeftTripDesc = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_left_trip_tag);
            TextView topRightTripDesc = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_right_trip_tag);
            TextView bottomLeftStation = (TextView) findViewById(R.id.train_cross_extention_by_side_station_leftStation);
            TextView bottomCenterStation = (TextView) findViewById(R.id.train_cross_extention_by_side_station_centerStation);
            TextView bottomRightStation = (TextView) findViewById(R.id.train_cross_extention_by_side_station_rightStation);
            View dotLeft = (View) findViewById(R.id.train_cross_extention_by_side_trip_left_dot);
            View dotCenter = (View) findViewById(R.id.train_cross_extention_by_side_trip_center_dot);
            View dotRight = (View) findViewById(R.id.train_cross_extention_by_side_trip_right_dot);
            TextView desc1 = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_left_dot_text);
            TextView desc2 = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_center_dot_text);
            TextView desc3 = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_right_dot_text);
            // Single-line mode keeps the tags and dot labels from wrapping onto a second line when
            // their text is long.
            topLeftTripDesc.setSingleLine();
            topRightTripDesc.setSingleLine();
            desc1.setSingleLine();
            desc3.setSingleLine();
            desc2.setSingleLine();


            // Sets the visibility of every piece this variant uses. The left time is off, the
            // center and right times are on, and only the left dot shows.
            timeTableLeft.setVisibility(GONE);
            topRightTripDesc.setVisibility(GONE);
            topLeftTripDesc.setVisibility(VISIBLE);
            timeTableRight.setVisibility(GONE);
            dotLeft.setVisibility(VISIBLE);
            dotCenter.setVisibility(GONE);
            dotRight.setVisibility(GONE);
            topLeftTime.setVisibility(GONE);
            topCenterTime.setVisibility(VISIBLE);
            topRightTime.setVisibility(VISIBLE);
            topCenterTime.setTextSize(textSize);
            // throughTime goes under the through station and endTime under the end station. Both
            // use the scene-dependent size: 21 in ultron, 15 otherwise.
            topCenterTime.setText(firstPlan.throughTime);
            topRightTime.setText(firstPlan.endTime);
            topRightTime.setTextSize(textSize);
            topLeftTripLine.setVisibility(GONE);
            // Left dashed, right solid. The left tag is visible and carries crossDesc, and the
            // right tag is hidden.
            topLeftTripDash.setVisibility(VISIBLE);
            topRightTripLine.setVisibility(VISIBLE);
            topRightTripDash.setVisibility(GONE);
            topLeftTripDesc.setText(firstPlan.crossDesc);
            // Each name is capped at seven characters. For example, a nine-character name becomes
            // its first six characters followed by "...", and a seven-character name is shown
            // whole.
            bottomLeftStation.setText(getLimitLengthStr(firstPlan.startStation, 7));
            bottomCenterStation.setText(getLimitLengthStr(firstPlan.throughStation, 7));
            bottomRightStation.setText(getLimitLengthStr(firstPlan.endStation, 7));
            // In this variant the start station gets #919499 and the through and end stations get
            // #292C33. The other two bySide builders give #919499 to a different slot.
            bottomLeftStation.setTextColor(Color.parseColor("#919499"));
            bottomCenterStation.setTextColor(Color.parseColor("#292C33"));
            bottomRightStation.setTextColor(Color.parseColor("#292C33"));
            desc1.setVisibility(GONE);
            // Only the center and right dot labels carry text here. desc1 is set to GONE, and no
            // other bySide builder sets desc1 back to VISIBLE.
            desc2.setText("上车");
            desc3.setText("下车");
            // The date tag is filled inside its own try, so an exception from
            // TrainCrossExtentionDateTag.setData is only printed and the scene styling below still
            // runs.
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(firstPlan.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ultron styling: #D2D4D9 lines with the plain dash drawable, the non-yellow tag, dot
            // and label backgrounds, the right timetable area shown and made clickable, and an
            // exposure event sent when pageSpm is set.
            if (sence.equalsIgnoreCase("ultron")) {
                timeTableRight.setVisibility(VISIBLE);

                //设置线段
                topLeftTripLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                topLeftTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                topRightTripLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                topRightTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);

                //设置标签
                topLeftTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                topRightTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                topLeftTripDesc.setTextColor(Color.parseColor("#0F131A"));
                topRightTripDesc.setTextColor(Color.parseColor("#0F131A"));

                //设置点
                dotLeft.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                dotCenter.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                dotRight.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);

                //设置点上面的描述
                desc1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                desc2.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                desc3.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        // For example, pageSpm "a.b" gives the spm "a.b.traintimetable.d0". The
                        // map carries the bean's type and trackerInfo, and a null value goes into
                        // the HashMap unchanged.
                        String spm = pageSpm + ".traintimetable.d0";
                        Map<String, String> params = new HashMap<>();
                        params.put("subtriptype", data.type);
                        params.put("trackerInfo", data.trackerInfo);
                        // Sent each time this builder runs in ultron with a non-empty pageSpm, so
                        // calling setData twice sends the exposure twice.
                        UniApi.getUserTracker().trackExposure(spm, sence, "timetable", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // setOnClickListener replaces any listener already on this view, so rebuilding
                // does not stack handlers. Every timetable area routes to the same showTimeTable.
                timeTableRight.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        showTimeTable();
                    }
                });

            } else {
                // Non-ultron styling: the timetable area is hidden, lines are thinned and
                // recolored to #FFE033 with the yellow dash drawable, and the tag, dot and label
                // backgrounds switch to their yellow drawables.
                timeTableRight.setVisibility(GONE);

                // Heights are assigned as raw pixels, 6 for solid lines and 10 for dashes, with no
                // dp conversion, unlike the margins that go through UIUtils.dip2px. The new
                // heights stay on these shared views after this call.
                ViewGroup.LayoutParams lp0 = topLeftTripLine.getLayoutParams();
                lp0.height = 6;
                topLeftTripLine.setLayoutParams(lp0);
                ViewGroup.LayoutParams lp1 = topRightTripLine.getLayoutParams();
                lp1.height = 6;
                topRightTripLine.setLayoutParams(lp1);
                ViewGroup.LayoutParams lp2 = topLeftTripDash.getLayoutParams();
                lp2.height = 10;
                topLeftTripDash.setLayoutParams(lp2);
                ViewGroup.LayoutParams lp3 = topRightTripDash.getLayoutParams();
                lp3.height = 10;
                topRightTripDash.setLayoutParams(lp3);
                try {
                    // Gives rightDateTag a -1dp right margin. The cast requires rightDateTag's
                    // parent to be a RelativeLayout, and the separate try keeps a cast failure
                    // from skipping the coloring below.
                    RelativeLayout.LayoutParams lp5 = (LayoutParams) rightDateTag.getLayoutParams();
                    lp5.rightMargin = UIUtils.dip2px(context, -1);
                    rightDateTag.setLayoutParams(lp5);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                topLeftTripLine.setBackgroundColor(Color.parseColor("#FFE033"));
                topLeftTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                topRightTripLine.setBackgroundColor(Color.parseColor("#FFE033"));
                topRightTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);

                topLeftTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                topRightTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                topLeftTripDesc.setTextColor(Color.parseColor("#0F131A"));
                topRightTripDesc.setTextColor(Color.parseColor("#0F131A"));
                dotLeft.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                dotCenter.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                dotRight.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                desc1.setTextColor(Color.parseColor("#0F131A"));
                desc3.setTextColor(Color.parseColor("#0F131A"));
                desc2.setTextColor(Color.parseColor("#0F131A"));
                // "occupy" selects a different background for the dot labels. Every other
                // non-ultron scene, including "orderDetail", gets the plain yellow one.
                if (sence.equalsIgnoreCase("occupy")) {//订票中
                    desc1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    desc2.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    desc3.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                } else {
                    desc1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    desc2.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    desc3.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
            }

            // This variant shows its tip in centerTip and hides the other three tip slots.
            // TextUtils.isEmpty treats null and "" alike, so either leaves centerTip hidden.
            if (sence.equalsIgnoreCase("orderDetail")) {//订单详情
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(firstPlan.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(firstPlan.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            // Any exception thrown while building is printed and swallowed. The view remains
            // visible with whatever had been applied before the exception.
            e.printStackTrace();
        }
    }

    /**
     * Fills bySideLayout for DEP_0_ARR_MORE from plans[0].sameCrossPlanInfo. A solid segment runs
     * from the start station to the through station and a dashed one continues to the end station.
     * Times show under the start and through stations, the left dot label reads 上车 and the center
     * one 下车, the right label is hidden, crossDesc sits on the right tag, and centerDateTag is
     * filled.
     */
    private void buildDep0ArrMore(String sence) {//出发站无价 到达站正常价
        try {
            TrainCrossExtentionBean.SameCrossPlanInfo firstPlan = null;
            // Same guard as the other bySide builders. It needs a non-empty plans list whose first
            // entry carries sameCrossPlanInfo.
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                firstPlan = data.plans.get(0).sameCrossPlanInfo;
            }
            if (firstPlan == null) {
                setVisibility(GONE);
                return;
            }
            int textSize;
            if (sence.equalsIgnoreCase("ultron")) {
                textSize = largeTimeSize;
            } else {
                textSize = middleTimeSize;
            }
            TextView topLeftTime = (TextView) findViewById(R.id.train_cross_extention_by_side_time_leftTime);
            TextView topCenterTime = (TextView) findViewById(R.id.train_cross_extention_by_side_time_centerTime);
            TextView topRightTime = (TextView) findViewById(R.id.train_cross_extention_by_side_time_rightTime);
            View topLeftTripLine = (View) findViewById(R.id.train_cross_extention_by_side_trip_left_line);
            View topRightTripLine = (View) findViewById(R.id.train_cross_extention_by_side_trip_right_line);
            View topLeftTripDash = (View) findViewById(R.id.train_cross_extention_by_side_trip_left_dash);
            View topRightTripDash = (View) findViewById(R.id.train_cross_extention_by_side_trip_right_dash);
            RelativeLayout timeTableLeft = (RelativeLayout) findViewById(R.id.train_cross_extention_by_side_trip_left_time_table_area);
            RelativeLayout timeTableRight = (RelativeLayout) findViewById(R.id.train_cross_extention_by_side_trip_right_time_table_area);
            TextView topLeftTripDesc = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_left_trip_tag);
            TextView topRightTripDesc = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_right_trip_tag);
            TextView bottomLeftStation = (TextView) findViewById(R.id.train_cross_extention_by_side_station_leftStation);
            TextView bottomCenterStation = (TextView) findViewById(R.id.train_cross_extention_by_side_station_centerStation);
            TextView bottomRightStation = (TextView) findViewById(R.id.train_cross_extention_by_side_station_rightStation);
            View dotLeft = (View) findViewById(R.id.train_cross_extention_by_side_trip_left_dot);
            View dotCenter = (View) findViewById(R.id.train_cross_extention_by_side_trip_center_dot);
            View dotRight = (View) findViewById(R.id.train_cross_extention_by_side_trip_right_dot);
            TextView desc1 = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_left_dot_text);
            TextView desc2 = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_center_dot_text);
            TextView desc3 = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_right_dot_text);

            topLeftTripDesc.setSingleLine();
            topRightTripDesc.setSingleLine();
            desc1.setSingleLine();
            desc3.setSingleLine();
            desc2.setSingleLine();

            // Unlike the DEP_MORE_ARR_0 builder, this one does not set the visibility of any dot,
            // so each dot keeps the visibility left by the layout or by earlier calls.
            timeTableLeft.setVisibility(GONE);
            topRightTripDesc.setVisibility(VISIBLE);
            topLeftTripDesc.setVisibility(GONE);
            timeTableRight.setVisibility(GONE);
            topLeftTime.setVisibility(VISIBLE);
            topCenterTime.setVisibility(VISIBLE);
            // The right time is hidden, so endTime is not shown in this variant even when the plan
            // carries it.
            topRightTime.setVisibility(GONE);
            topCenterTime.setTextSize(textSize);
            topCenterTime.setText(firstPlan.throughTime);
            topLeftTime.setText(firstPlan.startTime);
            topLeftTime.setTextSize(textSize);
            // Left solid, right dashed, which is the mirror of DEP_MORE_ARR_0. The crossDesc tag
            // moves to the right side, over the dashed segment.
            topLeftTripLine.setVisibility(VISIBLE);
            topLeftTripDash.setVisibility(GONE);
            topRightTripLine.setVisibility(GONE);
            topRightTripDash.setVisibility(VISIBLE);
            topRightTripDesc.setText(firstPlan.crossDesc);
            bottomLeftStation.setText(getLimitLengthStr(firstPlan.startStation, 7));
            bottomCenterStation.setText(getLimitLengthStr(firstPlan.throughStation, 7));
            bottomRightStation.setText(getLimitLengthStr(firstPlan.endStation, 7));
            // Here the end station is the one given #919499, and the start and through stations
            // get #292C33.
            bottomLeftStation.setTextColor(Color.parseColor("#292C33"));
            bottomCenterStation.setTextColor(Color.parseColor("#292C33"));
            bottomRightStation.setTextColor(Color.parseColor("#919499"));
            desc1.setText("上车");
            desc2.setText("下车");
            desc3.setVisibility(GONE);
            try {
                // centerDateTag is filled with false as its second argument, whereas rightDateTag
                // is always filled with true.
                centerDateTag.setVisibility(VISIBLE);
                centerDateTag.setData(firstPlan.dateTag, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In this variant the left timetable area is the one shown and made clickable. The
            // right one stays hidden from earlier in this builder.
            if (sence.equalsIgnoreCase("ultron")) {
                timeTableLeft.setVisibility(VISIBLE);

                //设置线段
                topLeftTripLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                topLeftTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                topRightTripLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                topRightTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);

                //设置标签
                topLeftTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                topRightTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                topLeftTripDesc.setTextColor(Color.parseColor("#0F131A"));
                topRightTripDesc.setTextColor(Color.parseColor("#0F131A"));

                //设置点
                dotLeft.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                dotCenter.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                dotRight.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);

                //设置点上面的描述
                desc1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                desc2.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                desc3.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        Map<String, String> params = new HashMap<>();
                        params.put("subtriptype", data.type);
                        params.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, sence, "timetable", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeTableLeft.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        showTimeTable();
                    }
                });
            } else {

                // The same raw-pixel heights as the DEP_MORE_ARR_0 builder. This builder does not
                // touch rightDateTag's margin.
                ViewGroup.LayoutParams lp0 = topLeftTripLine.getLayoutParams();
                lp0.height = 6;
                topLeftTripLine.setLayoutParams(lp0);
                ViewGroup.LayoutParams lp1 = topRightTripLine.getLayoutParams();
                lp1.height = 6;
                topRightTripLine.setLayoutParams(lp1);
                ViewGroup.LayoutParams lp2 = topLeftTripDash.getLayoutParams();
                lp2.height = 10;
                topLeftTripDash.setLayoutParams(lp2);
                ViewGroup.LayoutParams lp3 = topRightTripDash.getLayoutParams();
                lp3.height = 10;
                topRightTripDash.setLayoutParams(lp3);

                // Hidden again for non-ultron scenes. The visibility was already set to GONE near
                // the top, so this line only restates it for this branch.
                timeTableLeft.setVisibility(GONE);

                topLeftTripLine.setBackgroundColor(Color.parseColor("#FFE033"));
                topLeftTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                topRightTripLine.setBackgroundColor(Color.parseColor("#FFE033"));
                topRightTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);

                topLeftTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                topRightTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                topLeftTripDesc.setTextColor(Color.parseColor("#0F131A"));
                topRightTripDesc.setTextColor(Color.parseColor("#0F131A"));
                dotLeft.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                dotCenter.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                dotRight.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                desc1.setTextColor(Color.parseColor("#0F131A"));
                desc2.setTextColor(Color.parseColor("#0F131A"));
                desc2.setTextColor(Color.parseColor("#0F131A"));

                // "occupy" selects the occupy background for all three dot labels. Any other
                // non-ultron scene gets the plain yellow one.
                if (sence.equalsIgnoreCase("occupy")) {//订票中
                    desc1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    desc2.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    desc3.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                } else {
                    desc1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    desc2.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    desc3.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
            }

            // This variant shows its tip in leftTip, not centerTip.
            if (sence.equalsIgnoreCase("orderDetail")) {//订单详情
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(firstPlan.tip)) {
                    leftTip.setVisibility(VISIBLE);
                    leftTip.setText(firstPlan.tip);
                } else {
                    leftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills bySideLayout for DEP_0_ARR_LESS from plans[0].sameCrossPlanInfo. All three times show,
     * boarding is at the left dot label and alighting at the right one, the center label is
     * hidden, and the center dot is shown while the right dot is hidden. The segments are drawn as
     * in DEP_0_ARR_MORE (solid left, dashed right), crossDesc sits on the right tag, and
     * rightDateTag is filled.
     */
    private void buildDep0ArrLess(String sence) {//出发站无价 到达站正常价
        try {
            TrainCrossExtentionBean.SameCrossPlanInfo firstPlan = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                firstPlan = data.plans.get(0).sameCrossPlanInfo;
            }
            if (firstPlan == null) {
                setVisibility(GONE);
                return;
            }
            int textSize;
            if (sence.equalsIgnoreCase("ultron")) {
                textSize = largeTimeSize;
            } else {
                textSize = middleTimeSize;
            }
            TextView topLeftTime = (TextView) findViewById(R.id.train_cross_extention_by_side_time_leftTime);
            TextView topCenterTime = (TextView) findViewById(R.id.train_cross_extention_by_side_time_centerTime);
            TextView topRightTime = (TextView) findViewById(R.id.train_cross_extention_by_side_time_rightTime);
            View topLeftTripLine = (View) findViewById(R.id.train_cross_extention_by_side_trip_left_line);
            View topRightTripLine = (View) findViewById(R.id.train_cross_extention_by_side_trip_right_line);
            View topLeftTripDash = (View) findViewById(R.id.train_cross_extention_by_side_trip_left_dash);
            View topRightTripDash = (View) findViewById(R.id.train_cross_extention_by_side_trip_right_dash);
            RelativeLayout timeTableLeft = (RelativeLayout) findViewById(R.id.train_cross_extention_by_side_trip_left_time_table_area);
            RelativeLayout timeTableRight = (RelativeLayout) findViewById(R.id.train_cross_extention_by_side_trip_right_time_table_area);
            TextView topLeftTripDesc = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_left_trip_tag);
            TextView topRightTripDesc = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_right_trip_tag);
            TextView bottomLeftStation = (TextView) findViewById(R.id.train_cross_extention_by_side_station_leftStation);
            TextView bottomCenterStation = (TextView) findViewById(R.id.train_cross_extention_by_side_station_centerStation);
            TextView bottomRightStation = (TextView) findViewById(R.id.train_cross_extention_by_side_station_rightStation);
            View dotLeft = (View) findViewById(R.id.train_cross_extention_by_side_trip_left_dot);
            View dotCenter = (View) findViewById(R.id.train_cross_extention_by_side_trip_center_dot);
            View dotRight = (View) findViewById(R.id.train_cross_extention_by_side_trip_right_dot);
            TextView desc1 = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_left_dot_text);
            TextView desc2 = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_center_dot_text);
            TextView desc3 = (TextView) findViewById(R.id.train_cross_extention_by_side_trip_right_dot_text);

            topLeftTripDesc.setSingleLine();
            topRightTripDesc.setSingleLine();
            desc1.setSingleLine();
            desc3.setSingleLine();
            desc2.setSingleLine();

            timeTableLeft.setVisibility(GONE);
            topRightTripDesc.setVisibility(VISIBLE);
            topLeftTripDesc.setVisibility(GONE);
            timeTableRight.setVisibility(GONE);
            // Only the right and center dots are set. The left dot keeps whatever visibility it
            // already has.
            dotRight.setVisibility(GONE);
            dotCenter.setVisibility(VISIBLE);
            topLeftTime.setVisibility(VISIBLE);
            topCenterTime.setVisibility(VISIBLE);
            topRightTime.setVisibility(VISIBLE);
            // The outer times use the scene size while the center time is fixed at middleTimeSize.
            // In ultron that gives 21, 15 and 21 from left to right, and 15 for all three
            // otherwise.
            topRightTime.setTextSize(textSize);
            topRightTime.setText(firstPlan.endTime);
            topCenterTime.setTextSize(middleTimeSize);
            // Only this variant colors the center time. It gets #919499, the same color as the
            // center station name below.
            topCenterTime.setTextColor(Color.parseColor("#919499"));
            topCenterTime.setText(firstPlan.throughTime);
            topLeftTime.setText(firstPlan.startTime);
            topLeftTime.setTextSize(textSize);
            topLeftTripLine.setVisibility(VISIBLE);
            topLeftTripDash.setVisibility(GONE);
            topRightTripLine.setVisibility(GONE);
            topRightTripDash.setVisibility(VISIBLE);
            topRightTripDesc.setText(firstPlan.crossDesc);
            bottomLeftStation.setText(getLimitLengthStr(firstPlan.startStation, 7));
            bottomCenterStation.setText(getLimitLengthStr(firstPlan.throughStation, 7));
            bottomRightStation.setText(getLimitLengthStr(firstPlan.endStation, 7));
            // The through station is the one in #919499 here, and the start and end stations get
            // #292C33.
            bottomLeftStation.setTextColor(Color.parseColor("#292C33"));
            bottomCenterStation.setTextColor(Color.parseColor("#919499"));
            bottomRightStation.setTextColor(Color.parseColor("#292C33"));
            desc1.setText("上车");
            desc3.setText("下车");
            // desc2 is hidden and desc1 and desc3 carry the board and alight labels, matching the
            // left and right stations.
            desc2.setVisibility(GONE);
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(firstPlan.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sence.equalsIgnoreCase("ultron")) {
                // As in DEP_0_ARR_MORE, the left timetable area is the clickable one in ultron.
                timeTableLeft.setVisibility(VISIBLE);

                //设置线段
                topLeftTripLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                topLeftTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                topRightTripLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                topRightTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);

                //设置标签
                topLeftTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                topRightTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                topLeftTripDesc.setTextColor(Color.parseColor("#0F131A"));
                topRightTripDesc.setTextColor(Color.parseColor("#0F131A"));

                //设置点
                dotLeft.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                dotCenter.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                dotRight.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);

                //设置点上面的描述
                desc1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                desc2.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                desc3.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);

                // Exposure tracking uses the same spm, scene and parameters as the other builders.
                // Leaving pageSpm unset skips it silently.
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        Map<String, String> params = new HashMap<>();
                        params.put("subtriptype", data.type);
                        params.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, sence, "timetable", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeTableLeft.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        showTimeTable();
                    }
                });
            } else {
                // Same raw-pixel line and dash heights as the other bySide builders.
                // rightDateTag's margin is not changed here.
                ViewGroup.LayoutParams lp0 = topLeftTripLine.getLayoutParams();
                lp0.height = 6;
                topLeftTripLine.setLayoutParams(lp0);
                ViewGroup.LayoutParams lp1 = topRightTripLine.getLayoutParams();
                lp1.height = 6;
                topRightTripLine.setLayoutParams(lp1);
                ViewGroup.LayoutParams lp2 = topLeftTripDash.getLayoutParams();
                lp2.height = 10;
                topLeftTripDash.setLayoutParams(lp2);
                ViewGroup.LayoutParams lp3 = topRightTripDash.getLayoutParams();
                lp3.height = 10;
                topRightTripDash.setLayoutParams(lp3);

                timeTableLeft.setVisibility(GONE);

                topLeftTripLine.setBackgroundColor(Color.parseColor("#FFE033"));
                topLeftTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                topRightTripLine.setBackgroundColor(Color.parseColor("#FFE033"));
                topRightTripDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);

                topLeftTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                topRightTripDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                topLeftTripDesc.setTextColor(Color.parseColor("#0F131A"));
                topRightTripDesc.setTextColor(Color.parseColor("#0F131A"));
                dotLeft.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                dotCenter.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                dotRight.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                desc1.setTextColor(Color.parseColor("#0F131A"));
                desc3.setTextColor(Color.parseColor("#0F131A"));
                desc2.setTextColor(Color.parseColor("#0F131A"));

                if (sence.equalsIgnoreCase("occupy")) {//订票中
                    desc1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    desc2.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    desc3.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                } else {
                    desc1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    desc2.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    desc3.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
            }

            // Like DEP_0_ARR_MORE, this variant puts its tip in leftTip.
            if (sence.equalsIgnoreCase("orderDetail")) {//订单详情
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(firstPlan.tip)) {
                    leftTip.setVisibility(VISIBLE);
                    leftTip.setText(firstPlan.tip);
                } else {
                    leftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills doubleBuyLayout for DEP_MORE_ARR_MORE from plans[0].sameCrossPlanInfo. startStation,
     * throughStation, throughToStation and endStation go into four station slots, with crossDesc
     * on the left tag and crossToDesc on the right buy tag. The right buy area is shown and the
     * patch area hidden, only throughTime and throughToTime are displayed, and rightCenterDateTag
     * is filled.
     */
    private void buildDepMoreArrMore(String sence) {//出发站有价 到达站有价
        try {
            TrainCrossExtentionBean.SameCrossPlanInfo firstPlan = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                firstPlan = data.plans.get(0).sameCrossPlanInfo;
            }
            if (firstPlan == null) {
                setVisibility(GONE);
                return;
            }

            // These ids are shared with the DEP_MORE_ARR_LESS builder, which shows the patch area
            // where this one shows the buy area.
            View tripLeftLine = (View) findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dash);
            View tripLeftDot = (View) findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dot);
            TextView tripLeftDesc = (TextView) findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dot_text);
            TextView tripLeftTag = (TextView) findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_tag);
            RelativeLayout tripRightBuy = (RelativeLayout) findViewById(R.id.train_cross_extention_double_buy_trip_right_buy_area);
            RelativeLayout tripRightPatch = (RelativeLayout) findViewById(R.id.train_cross_extention_double_buy_trip_right_patch_area);
            View tripRightLine = (View) findViewById(R.id.train_cross_extention_double_buy_trip_right_dash);
            View tripCenterLine = (View) findViewById(R.id.train_cross_extention_double_buy_trip_center_line);

            View tripRightBuyDot = (View) findViewById(R.id.train_cross_extention_double_buy_trip_right_buy_dot);
            TextView tripRightBuyDotDesc = (TextView) findViewById(R.id.train_cross_extention_double_buy_trip_right_buy_dot_text);
            TextView tripRightBuyTag = (TextView) findViewById(R.id.train_cross_extention_double_buy_trip_right_buy_tag);
            TextView detailLeftTripA = (TextView) findViewById(R.id.train_cross_extention_double_buy_station_left_a);
            TextView detailLeftTripB = (TextView) findViewById(R.id.train_cross_extention_double_buy_station_left_b);
            TextView detailCenterA = (TextView) findViewById(R.id.train_cross_extention_double_buy_station_right_a);
            TextView detailCenterB = (TextView) findViewById(R.id.train_cross_extention_double_buy_station_right_b);
            // The ids and variable names do not line up: detailRightA uses the time_left_b id,
            // detailRightB uses time_right_a and detailRightC uses time_right_b.
            TextView detailRightA = (TextView) findViewById(R.id.train_cross_extention_double_buy_time_left_b);
            TextView detailRightB = (TextView) findViewById(R.id.train_cross_extention_double_buy_time_right_a);
            TextView detailRightC = (TextView) findViewById(R.id.train_cross_extention_double_buy_time_right_b);
            RelativeLayout timeTable = (RelativeLayout) findViewById(R.id.train_cross_extention_double_buy_trip_center_time_table_area);


            tripLeftTag.setSingleLine();
            tripRightBuyTag.setSingleLine();
            tripLeftDesc.setSingleLine();
            tripRightBuyDotDesc.setSingleLine();


            // Only the buy area is shown on the right. Its tag receives crossToDesc below.
            tripRightBuy.setVisibility(VISIBLE);
            tripRightPatch.setVisibility(GONE);

            String left_starting_station = firstPlan.startStation;
            String left_from_station = firstPlan.throughStation;
            String center_from_station = firstPlan.throughToStation;
            String center_to_station = firstPlan.endStation;
            String left = "";
            String desc1 = "";
            String desc2 = "";
            String right = "";

            // Name limits depend on the scene. Ultron caps all four names at 4 characters, while
            // other scenes allow 5 for the two inner stations. For example, a six-character
            // through station shows 3 characters plus "..." in ultron and 4 plus "..." elsewhere.
            if (sence.equalsIgnoreCase("ultron")) {
                left = getLimitLengthStr(left_starting_station, 4);
                desc1 = getLimitLengthStr(left_from_station, 4);
                desc2 = getLimitLengthStr(center_from_station, 4);
                right = getLimitLengthStr(center_to_station, 4);
            } else {
                left = getLimitLengthStr(left_starting_station, 4);
                desc1 = getLimitLengthStr(left_from_station, 5);
                desc2 = getLimitLengthStr(center_from_station, 5);
                right = getLimitLengthStr(center_to_station, 4);
            }
            detailLeftTripA.setText(left);
            detailLeftTripB.setText(desc1);
            detailCenterA.setText(desc2);
            detailCenterB.setText(right);

            tripLeftTag.setText(firstPlan.crossDesc);
            tripRightBuyTag.setText(firstPlan.crossToDesc);

            // Only the two inner times are placed. detailRightC is hidden, so endTime never
            // appears in this variant.
            detailRightA.setText(firstPlan.throughTime);
            detailRightC.setVisibility(GONE);
            detailRightB.setText(firstPlan.throughToTime);

            // The inner station name and the throughToTime both get a 78dp right margin.
            // Non-ultron scenes then reuse lpr2 to change the time's margin to 74dp.
            RelativeLayout.LayoutParams lpr1 = (LayoutParams) detailCenterA.getLayoutParams();
            lpr1.rightMargin = UIUtils.dip2px(context, 78);
            detailCenterA.setLayoutParams(lpr1);

            RelativeLayout.LayoutParams lpr2 = (LayoutParams) detailRightB.getLayoutParams();
            lpr2.rightMargin = UIUtils.dip2px(context, 78);
            detailRightB.setLayoutParams(lpr2);

            detailRightA.setTextColor(Color.parseColor("#292C33"));
            detailRightB.setTextColor(Color.parseColor("#292C33"));
            // The start and end stations get #919499, and the two inner stations and both times
            // get #292C33.
            detailLeftTripA.setTextColor(Color.parseColor("#919499"));
            detailLeftTripB.setTextColor(Color.parseColor("#292C33"));
            detailCenterA.setTextColor(Color.parseColor("#292C33"));
            detailCenterB.setTextColor(Color.parseColor("#919499"));
            // This variant fills rightCenterDateTag, with false as its second argument.
            try {
                rightCenterDateTag.setVisibility(VISIBLE);
                rightCenterDateTag.setData(firstPlan.dateTag, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // In ultron the center timetable area is shown and made clickable, and the exposure
            // event is sent when pageSpm is set.
            if (sence.equalsIgnoreCase("ultron")) {
                timeTable.setVisibility(VISIBLE);
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        Map<String, String> params = new HashMap<>();
                        params.put("subtriptype", data.type);
                        params.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, sence, "timetable", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeTable.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        showTimeTable();
                    }
                });
                tripCenterLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                tripLeftLine.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                tripRightLine.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                tripRightBuyTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                tripLeftTag.setTextColor(Color.parseColor("#0F131A"));
                tripRightBuyTag.setTextColor(Color.parseColor("#0F131A"));
                tripLeftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                tripRightBuyDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                tripLeftDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                tripRightBuyDotDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);

                // The two visible times use the large size in ultron and the middle size
                // otherwise.
                detailRightA.setTextSize(largeTimeSize);
                detailRightB.setTextSize(largeTimeSize);
            } else {
                // A 10-pixel height for the two dashes and 6 pixels for the center line, set as
                // raw pixels like in the other builders.
                ViewGroup.LayoutParams lpr3 = tripLeftLine.getLayoutParams();
                lpr3.height = 10;
                tripLeftLine.setLayoutParams(lpr3);
                ViewGroup.LayoutParams lpr4 = tripRightLine.getLayoutParams();
                lpr4.height = 10;
                tripRightLine.setLayoutParams(lpr4);
                ViewGroup.LayoutParams lpr5 = tripCenterLine.getLayoutParams();
                lpr5.height = 6;
                tripCenterLine.setLayoutParams(lpr5);
                // lpr2 is the same params object fetched above, so this changes the time's margin
                // from 78dp to 74dp while the station name keeps 78dp.
                lpr2.rightMargin = UIUtils.dip2px(context, 74);
                detailRightB.setLayoutParams(lpr2);


                timeTable.setVisibility(GONE);

                tripCenterLine.setBackgroundColor(Color.parseColor("#FFE033"));
                tripLeftLine.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                tripRightLine.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                tripRightBuyTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                tripLeftTag.setTextColor(Color.parseColor("#0F131A"));
                tripRightBuyTag.setTextColor(Color.parseColor("#0F131A"));
                tripLeftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                tripRightBuyDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                tripLeftDesc.setTextColor(Color.parseColor("#0F131A"));
                tripRightBuyDotDesc.setTextColor(Color.parseColor("#0F131A"));

                // The occupy choice covers only the two dot labels, because this variant has no
                // third label.
                if (sence.equalsIgnoreCase("occupy")) {//订票中
                    tripLeftDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    tripRightBuyDotDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                } else {
                    tripLeftDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    tripRightBuyDotDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }

                detailRightA.setTextSize(middleTimeSize);
                detailRightB.setTextSize(middleTimeSize);
            }

            // Both doubleBuyLayout variants show their tip in centerLeftTip.
            if (sence.equalsIgnoreCase("orderDetail")) {//订单详情
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(firstPlan.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(firstPlan.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills doubleBuyLayout for DEP_MORE_ARR_LESS from the same source fields as
     * DEP_MORE_ARR_MORE, but the right side uses the patch area with crossToDesc on its tag. All
     * three times (throughTime, throughToTime, endTime) are placed, and rightDateTag is filled
     * instead of rightCenterDateTag.
     */
    private void buildDepMoreArrLess(String sence) {//出发站有价 到达站有价
        try {
            TrainCrossExtentionBean.SameCrossPlanInfo firstPlan = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                firstPlan = data.plans.get(0).sameCrossPlanInfo;
            }
            if (firstPlan == null) {
                setVisibility(GONE);
                return;
            }

            View tripLeftLine = (View) findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dash);
            View tripLeftDot = (View) findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dot);
            TextView tripLeftDesc = (TextView) findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dot_text);
            TextView tripLeftTag = (TextView) findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_tag);
            RelativeLayout tripRightBuy = (RelativeLayout) findViewById(R.id.train_cross_extention_double_buy_trip_right_buy_area);
            RelativeLayout tripRightPatch = (RelativeLayout) findViewById(R.id.train_cross_extention_double_buy_trip_right_patch_area);
            View tripRightLine = (View) findViewById(R.id.train_cross_extention_double_buy_trip_right_dash);
            View tripCenterLine = (View) findViewById(R.id.train_cross_extention_double_buy_trip_center_line);

            // tripRightPatchDot is a TextView label next to the patch area. This builder sets its
            // background and text color but never its text.
            TextView tripRightPatchDot = (TextView) findViewById(R.id.train_cross_extention_double_buy_trip_right_patch_dot_text);
            TextView tripRightPatchTag = (TextView) findViewById(R.id.train_cross_extention_double_buy_trip_right_patch_tag);
            TextView detailLeftA = (TextView) findViewById(R.id.train_cross_extention_double_buy_station_left_a);
            TextView detailLeftB = (TextView) findViewById(R.id.train_cross_extention_double_buy_station_left_b);
            TextView detailCenterA = (TextView) findViewById(R.id.train_cross_extention_double_buy_station_right_a);
            TextView detailCenterB = (TextView) findViewById(R.id.train_cross_extention_double_buy_station_right_b);
            TextView detailRightA = (TextView) findViewById(R.id.train_cross_extention_double_buy_time_left_b);
            TextView detailRightB = (TextView) findViewById(R.id.train_cross_extention_double_buy_time_right_a);
            TextView detailRightC = (TextView) findViewById(R.id.train_cross_extention_double_buy_time_right_b);
            RelativeLayout timeTable = (RelativeLayout) findViewById(R.id.train_cross_extention_double_buy_trip_center_time_table_area);


            tripLeftTag.setSingleLine();
            tripRightPatchTag.setSingleLine();
            tripLeftDesc.setSingleLine();
            tripRightPatchDot.setSingleLine();


            // Buy area off and patch area on, which is the reverse of the DEP_MORE_ARR_MORE
            // builder on the same views.
            tripRightBuy.setVisibility(GONE);
            tripRightPatch.setVisibility(VISIBLE);

            String left_starting_station = firstPlan.startStation;
            String left_from_station = firstPlan.throughStation;
            String center_from_station = firstPlan.throughToStation;
            String center_to_station = firstPlan.endStation;
            String left = "";
            String desc1 = "";
            String desc2 = "";
            String right = "";

            // Ultron caps all four names at 4. Other scenes allow 5 for throughStation and
            // endStation and keep 4 for the other two, so the right pair is the reverse of
            // DEP_MORE_ARR_MORE.
            if (sence.equalsIgnoreCase("ultron")) {
                left = getLimitLengthStr(left_starting_station, 4);
                desc1 = getLimitLengthStr(left_from_station, 4);
                desc2 = getLimitLengthStr(center_from_station, 4);
                right = getLimitLengthStr(center_to_station, 4);
            } else {
                left = getLimitLengthStr(left_starting_station, 4);
                desc1 = getLimitLengthStr(left_from_station, 5);
                desc2 = getLimitLengthStr(center_from_station, 4);
                right = getLimitLengthStr(center_to_station, 5);
            }
            detailLeftA.setText(left);
            detailLeftB.setText(desc1);
            detailCenterA.setText(desc2);
            detailCenterB.setText(right);
            tripRightPatchTag.setText(firstPlan.crossToDesc);
            tripLeftTag.setText(firstPlan.crossDesc);
            // The three time slots hold throughTime, throughToTime and endTime. The ids are
            // mismatched in the same way as in the DEP_MORE_ARR_MORE builder.
            detailRightA.setText(firstPlan.throughTime);
            detailRightB.setText(firstPlan.throughToTime);
            detailRightC.setText(firstPlan.endTime);

            // Both inner slots start at a 64dp right margin. Non-ultron scenes later reuse lpr1 to
            // move the station name to 68dp while the time stays at 64dp.
            RelativeLayout.LayoutParams lpr1 = (LayoutParams) detailCenterA.getLayoutParams();
            lpr1.rightMargin = UIUtils.dip2px(context, 64);
            detailCenterA.setLayoutParams(lpr1);

            RelativeLayout.LayoutParams lpr2 = (LayoutParams) detailRightB.getLayoutParams();
            lpr2.rightMargin = UIUtils.dip2px(context, 64);
            detailRightB.setLayoutParams(lpr2);

            // The start station, throughToStation and throughToTime get #919499. throughStation,
            // endStation and the other two times get #292C33.
            detailLeftA.setTextColor(Color.parseColor("#919499"));
            detailLeftB.setTextColor(Color.parseColor("#292C33"));
            detailCenterA.setTextColor(Color.parseColor("#919499"));
            detailCenterB.setTextColor(Color.parseColor("#292C33"));
            detailRightA.setTextColor(Color.parseColor("#292C33"));
            detailRightB.setTextColor(Color.parseColor("#919499"));
            detailRightC.setTextColor(Color.parseColor("#292C33"));
            // rightDateTag is filled with true, as in every builder that uses it.
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(firstPlan.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sence.equalsIgnoreCase("ultron")) {
                timeTable.setVisibility(VISIBLE);
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        Map<String, String> params = new HashMap<>();
                        params.put("subtriptype", data.type);
                        params.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, sence, "timetable", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeTable.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        showTimeTable();
                    }
                });
                tripCenterLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                tripLeftLine.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                tripRightLine.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                tripRightPatchTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                tripLeftTag.setTextColor(Color.parseColor("#0F131A"));
                tripRightPatchTag.setTextColor(Color.parseColor("#0F131A"));
                tripLeftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                tripLeftDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                tripRightPatchDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                // In ultron the outer times use 21 and the middle throughToTime uses 15. Other
                // scenes use 15 for all three.
                detailRightA.setTextSize(largeTimeSize);
                detailRightB.setTextSize(middleTimeSize);
                detailRightC.setTextSize(largeTimeSize);
            } else {
                ViewGroup.LayoutParams lpr3 = tripLeftLine.getLayoutParams();
                lpr3.height = 10;
                tripLeftLine.setLayoutParams(lpr3);
                ViewGroup.LayoutParams lpr4 = tripRightLine.getLayoutParams();
                lpr4.height = 10;
                tripRightLine.setLayoutParams(lpr4);
                ViewGroup.LayoutParams lpr5 = tripCenterLine.getLayoutParams();
                lpr5.height = 6;
                tripCenterLine.setLayoutParams(lpr5);
                // Only the station name moves to 68dp. The time in the same column keeps the 64dp
                // margin set above.
                lpr1.rightMargin = UIUtils.dip2px(context, 68);
                detailCenterA.setLayoutParams(lpr1);


                timeTable.setVisibility(GONE);
                tripCenterLine.setBackgroundColor(Color.parseColor("#FFE033"));
                tripLeftLine.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                tripRightLine.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                tripRightPatchTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                tripLeftTag.setTextColor(Color.parseColor("#0F131A"));
                tripRightPatchTag.setTextColor(Color.parseColor("#0F131A"));
                tripLeftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                tripLeftDesc.setTextColor(Color.parseColor("#0F131A"));
                tripRightPatchDot.setTextColor(Color.parseColor("#0F131A"));

                if (sence.equalsIgnoreCase("occupy")) {//订票中
                    tripLeftDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    tripRightPatchDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                } else {
                    tripLeftDesc.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    tripRightPatchDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }

                detailRightA.setTextSize(middleTimeSize);
                detailRightB.setTextSize(middleTimeSize);
                detailRightC.setTextSize(middleTimeSize);
            }

            // centerLeftTip holds the tip, as in the other doubleBuyLayout variant.
            if (sence.equalsIgnoreCase("orderDetail")) {//订单详情
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(firstPlan.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(firstPlan.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills sameTrainOneLayout for NONSTOP_SAME_TRAIN_NONSTOP from two nonstop plans and the first
     * transfer station. The left side shows plan 0's departure and the right side plan 1's
     * arrival, while the center shows the first transfer station with transferTime. The side tags
     * hold the two seat descriptions, and the center tag holds transferDesc with its icon shown.
     * The date tag and tip both come from plan 1.
     */
    private void buildNonstopSameTrainNonstop(String sence) {//同一车次
        try {
            TrainCrossExtentionBean.NonstopPlanInfo firstPlan = null;
            TrainCrossExtentionBean.NonstopPlanInfo secondPlan = null;
            TrainCrossExtentionBean.TransferStationVO transferStationVO = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).nonstopPlanInfo != null) {
                firstPlan = data.plans.get(0).nonstopPlanInfo;
            }
            // Needs at least two plans, and size() > 1 guards get(1). Plan 1 must carry
            // nonstopPlanInfo.
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).nonstopPlanInfo != null) {
                secondPlan = data.plans.get(1).nonstopPlanInfo;
            }
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }

            // All three pieces are required. If any one is missing, the whole view is hidden.
            if (transferStationVO == null || secondPlan == null || firstPlan == null) {
                setVisibility(GONE);
                return;
            }

            // Plan 0 supplies only the departure and plan 1 only the arrival. Everything in the
            // middle comes from the transfer station.
            String depStation = firstPlan.depStation;
            String depTime = firstPlan.depTime;
            String arrStation = secondPlan.arrStation;
            String arrTime = secondPlan.arrTime;
            String center_bottom = transferStationVO.transferTime;
            String leftPlanSeatDesc = transferStationVO.leftPlanSeatDesc;
            String rightPlanSeatDesc = transferStationVO.rightPlanSeatDesc;
            String tripDesc = transferStationVO.transferDesc;
            String center_station = "";
            // Only the first name in transferStations is used. A null or empty list shows an empty
            // center station.
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                center_station = transferStationVO.transferStations.get(0);
            }

            TextView timeLeftA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_time_left);
            TextView timeCenterA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_time_center);
            RelativeLayout timeCenter = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_two_time_center);
            TextView timeRightA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_time_right);

            // Single center slots on, two-row center group off. The different-station builder does
            // the reverse on these same views, so this must be set on every call.
            timeCenterA.setVisibility(VISIBLE);
            timeCenter.setVisibility(GONE);


            TextView stationLeftA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_station_left);
            TextView stationCenterA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_station_center);
            LinearLayout stationCenterLayout = (LinearLayout) findViewById(R.id.train_cross_extention_same_train_two_station_center);
            TextView stationRightA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_station_right);

            stationCenterA.setVisibility(VISIBLE);
            stationCenterLayout.setVisibility(GONE);

            TextView tripLeftTag = (TextView) findViewById(R.id.train_cross_extention_same_train_one_trip_left_tag);
            TextView tripCenterTag = (TextView) findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag);
            TextView tripRightTag = (TextView) findViewById(R.id.train_cross_extention_same_train_one_trip_right_tag);

            RelativeLayout tripCenter = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_one_trip_center_area);
            View tripLeftDot = (View) findViewById(R.id.train_cross_extention_same_train_one_trip_left_dot);
            View tripRightDot = (View) findViewById(R.id.train_cross_extention_same_train_one_trip_right_dot);
            IconFontTextView tripCenterTagLeftLine = (IconFontTextView) findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag_icon);
            // The center tag icon is shown here. The same-station and different-station builders
            // hide it on the same view.
            tripCenterTagLeftLine.setVisibility(VISIBLE);
            View tripCenterLine = (View) findViewById(R.id.train_cross_extention_same_train_one_trip_center_line);

            tripLeftTag.setSingleLine();
            tripRightTag.setSingleLine();
            tripCenterTag.setSingleLine();


            timeLeftA.setText(depTime);
            timeCenterA.setText(center_bottom);
            timeRightA.setText(arrTime);

            // All three names are capped at seven characters, the same as in the bySide builders.
            stationLeftA.setText(getLimitLengthStr(depStation, 7));
            stationCenterA.setText(getLimitLengthStr(center_station, 7));
            stationRightA.setText(getLimitLengthStr(arrStation, 7));

            tripLeftTag.setText(leftPlanSeatDesc);
            tripCenterTag.setText(tripDesc);
            tripRightTag.setText(rightPlanSeatDesc);

            // The date tag shows plan 1's dateTag, the second leg's, not plan 0's.
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(secondPlan.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sence.equalsIgnoreCase("ultron")) {
                tripLeftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                tripRightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);

                tripCenterLine.setBackgroundColor(Color.parseColor("#D2D4D9"));

                tripCenterTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                tripRightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);

                tripLeftTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterTag.setTextColor(Color.parseColor("#0F131A"));
                tripRightTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterTagLeftLine.setTextColor(Color.parseColor("#0F131A"));
                // Station names are colored #0F131A only in the ultron branch. Other scenes do not
                // set their color.
                stationLeftA.setTextColor(Color.parseColor("#0F131A"));
                stationRightA.setTextColor(Color.parseColor("#0F131A"));

                // Ultron gives 21 to the two outer times and 15 to the transfer time. Other scenes
                // use 15 for all three.
                timeLeftA.setTextSize(largeTimeSize);
                timeCenterA.setTextSize(middleTimeSize);
                timeRightA.setTextSize(largeTimeSize);

            } else {
                // Only the center line is thinned, to 6 raw pixels. This layout has no dash views.
                ViewGroup.LayoutParams lpr1 = tripCenterLine.getLayoutParams();
                lpr1.height = 6;
                tripCenterLine.setLayoutParams(lpr1);

                tripLeftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                tripRightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);

                tripCenterLine.setBackgroundColor(Color.parseColor("#FFE033"));
                // In non-ultron scenes the yellow full background goes on the whole center area
                // (tripCenter), while ultron puts the full background on the center tag itself.
                tripCenter.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);

                if (sence.equalsIgnoreCase("occupy")) {//订票中
                    tripRightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);

                } else {
                    tripRightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
                tripLeftTag.setTextColor(Color.parseColor("#0F131A"));
                tripRightTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterTagLeftLine.setTextColor(Color.parseColor("#0F131A"));


                timeLeftA.setTextSize(middleTimeSize);
                timeCenterA.setTextSize(middleTimeSize);
                timeRightA.setTextSize(middleTimeSize);
            }

            if (sence.equalsIgnoreCase("orderDetail")) {//订单详情
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerLeftTip.setVisibility(GONE);
                // centerTip shows plan 1's tip, not plan 0's.
                if (!TextUtils.isEmpty(secondPlan.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(secondPlan.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills sameTrainMultiLayout for NONSTOP_SAME_TRAIN_DEP_0_ARR_LESS. Plan 0 (nonstop) gives the
     * departure station and time, and the first transfer station gives the transfer name,
     * transferTime, seat descriptions and transferDesc. Plan 1 (sameCrossPlanInfo) gives
     * throughStation, endStation, throughTime, endTime and crossDesc for the right patch area,
     * whose label reads 下车. The date tag and tip come from plan 1.
     */
    private void buildSameTrainPatch(String sence) {//同一车次
        try {
            TrainCrossExtentionBean.NonstopPlanInfo firstPlan = null;
            TrainCrossExtentionBean.SameCrossPlanInfo secondPlan = null;
            TrainCrossExtentionBean.TransferStationVO transferStationVO = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).nonstopPlanInfo != null) {
                firstPlan = data.plans.get(0).nonstopPlanInfo;
            }
            // This type needs plans[1].sameCrossPlanInfo, not nonstopPlanInfo. A plan list shaped
            // for the nonstop types hides the view here.
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).sameCrossPlanInfo != null) {
                secondPlan = data.plans.get(1).sameCrossPlanInfo;
            }
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }

            if (transferStationVO == null || secondPlan == null || firstPlan == null) {
                setVisibility(GONE);
                return;
            }

            TextView timeLeftA = (TextView) findViewById(R.id.train_cross_extention_same_train_left_time_left_a);
            TextView timeLeftB = (TextView) findViewById(R.id.train_cross_extention_same_train_left_time_left_b);
            TextView timeRightA = (TextView) findViewById(R.id.train_cross_extention_same_train_left_time_right_a);
            TextView timeRightB = (TextView) findViewById(R.id.train_cross_extention_same_train_left_time_right_b);

            TextView stationLeftA = (TextView) findViewById(R.id.train_cross_extention_same_train_left_station_left_a);
            TextView stationLeftB = (TextView) findViewById(R.id.train_cross_extention_same_train_left_station_left_b);
            TextView stationRightA = (TextView) findViewById(R.id.train_cross_extention_same_train_left_station_right_a);
            TextView stationRightB = (TextView) findViewById(R.id.train_cross_extention_same_train_left_station_right_b);

            View leftTripDot = (View) findViewById(R.id.train_cross_extention_same_train_left_trip_left_dot);
            View leftLine = (View) findViewById(R.id.train_cross_extention_same_train_left_trip_left_line);
            View leftCeterLine = (View) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_line);
            TextView leftCenterTag = (TextView) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_tag);
            RelativeLayout leftCenterTagBg = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_area);
            IconFontTextView leftCenterTagLeftIcon = (IconFontTextView) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_tag_icon);

            TextView leftCenterLeftTag = (TextView) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_leftSeat);
            TextView leftCenterRightTag = (TextView) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_rightSeat);
            RelativeLayout leftCenterLeftArrow = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_tag_left_icon);
            RelativeLayout leftCenterRightArrow = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_tag_right_icon);

            View rightLine = (View) findViewById(R.id.train_cross_extention_same_train_left_trip_center_line);
            View rightDash = (View) findViewById(R.id.train_cross_extention_same_train_left_trip_right_dash);
            RelativeLayout rightBuy = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_right_buy_area);
            RelativeLayout rightPatch = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_right_patch_area);
            RelativeLayout rightBg = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_right_area);
            TextView rightPatchDot = (TextView) findViewById(R.id.train_cross_extention_same_train_left_trip_right_patch_dot_text);
            TextView rightPatchTag = (TextView) findViewById(R.id.train_cross_extention_same_train_left_trip_right_patch_tag);
            leftCenterTag.setSingleLine();
            leftCenterLeftTag.setSingleLine();
            leftCenterRightTag.setSingleLine();
            rightPatchDot.setSingleLine();
            rightPatchTag.setSingleLine();
            // Buy area off and patch area on, the reverse of the NONSTOP_SAME_TRAIN_DEP_0_ARR_MORE
            // builder on the same views.
            rightBuy.setVisibility(GONE);
            rightPatch.setVisibility(VISIBLE);

            String transferStation = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                transferStation = transferStationVO.transferStations.get(0);
            }
            String left_starting_station = firstPlan.depStation;
            // Despite its name, left_from_station holds plan 0's depTime. It is shown in
            // timeLeftA.
            String left_from_station = firstPlan.depTime;
            String leftCenterTime1 = transferStationVO.transferTime;
            String leftCenterLeftSeatDesc = transferStationVO.leftPlanSeatDesc;
            String leftCenterRightSeatDesc = transferStationVO.rightPlanSeatDesc;
            String leftCenterDesc = transferStationVO.transferDesc;

            String rightLeft = secondPlan.throughStation;
            String rightRight = secondPlan.endStation;
            String leftTime2 = secondPlan.endTime;
            String rightLeftTime = secondPlan.throughTime;
            String rightDesc = secondPlan.crossDesc;


            String left = "";
            String desc1 = "";
            String desc2 = "";
            String right = "";
            // Ultron caps all four names at 4. Other scenes allow 5 for the departure and end
            // stations and 4 for the transfer and through stations.
            if (sence.equalsIgnoreCase("ultron")) {
                left = getLimitLengthStr(left_starting_station, 4);
                desc1 = getLimitLengthStr(transferStation, 4);
                desc2 = getLimitLengthStr(rightLeft, 4);
                right = getLimitLengthStr(rightRight, 4);
            } else {
                left = getLimitLengthStr(left_starting_station, 5);
                desc1 = getLimitLengthStr(transferStation, 4);
                desc2 = getLimitLengthStr(rightLeft, 4);
                right = getLimitLengthStr(rightRight, 5);
            }
            stationLeftA.setText(left);
            stationLeftB.setText(desc1);
            stationRightA.setText(desc2);
            stationRightB.setText(right);

            // Four times from left to right: departure, transfer, through and end.
            timeLeftA.setText(left_from_station);
            timeLeftB.setText(leftCenterTime1);
            timeRightA.setText(rightLeftTime);
            timeRightB.setText(leftTime2);
            leftCenterLeftTag.setText(leftCenterLeftSeatDesc);
            leftCenterRightTag.setText(leftCenterRightSeatDesc);
            leftCenterTag.setText(leftCenterDesc);

            rightPatchTag.setText(rightDesc);
            rightPatchDot.setText("下车");

            // The departure and end (times and stations) get #292C33, and the transfer and through
            // points get #919499.
            timeLeftA.setTextColor(Color.parseColor("#292C33"));
            timeLeftB.setTextColor(Color.parseColor("#919499"));
            timeRightA.setTextColor(Color.parseColor("#919499"));
            timeRightB.setTextColor(Color.parseColor("#292C33"));
            stationLeftA.setTextColor(Color.parseColor("#292C33"));
            stationLeftB.setTextColor(Color.parseColor("#919499"));
            stationRightA.setTextColor(Color.parseColor("#919499"));
            stationRightB.setTextColor(Color.parseColor("#292C33"));

            // rightDateTag gets plan 1's dateTag, the date of the same-train leg.
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(secondPlan.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sence.equalsIgnoreCase("ultron")) {
                leftTripDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                leftLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                rightLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                leftCeterLine.setBackgroundColor(Color.parseColor("#D2D4D9"));

                // Ultron hides the center icon and shows both seat descriptions with their arrows.
                // Non-ultron does the opposite, so every call must set all five.
                leftCenterTagLeftIcon.setVisibility(GONE);
                leftCenterLeftTag.setVisibility(VISIBLE);
                leftCenterRightTag.setVisibility(VISIBLE);
                leftCenterLeftArrow.setVisibility(VISIBLE);
                leftCenterRightArrow.setVisibility(VISIBLE);

                // Ultron sizes are 21 for the outer times and 15 for the transfer and through
                // times. Other scenes use 15 for all four.
                timeLeftA.setTextSize(largeTimeSize);
                timeLeftB.setTextSize(middleTimeSize);
                timeRightA.setTextSize(middleTimeSize);
                timeRightB.setTextSize(largeTimeSize);

                rightDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                leftCenterTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                rightPatchTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                rightPatchDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);

            } else {
                // The right area is set to 156dp wide in non-ultron scenes, and the
                // NONSTOP_SAME_TRAIN_DEP_0_ARR_MORE builder uses the same width.
                ViewGroup.LayoutParams lpr0 = rightBg.getLayoutParams();
                lpr0.width = UIUtils.dip2px(context, 156);

                // The through time and through station get an 87dp right margin here. The
                // NONSTOP_SAME_TRAIN_DEP_0_ARR_MORE builder uses 112dp for the same two views.
                RelativeLayout.LayoutParams lpr2 = (LayoutParams) timeRightA.getLayoutParams();
                lpr2.rightMargin = UIUtils.dip2px(context, 87);
                timeRightA.setLayoutParams(lpr2);

                RelativeLayout.LayoutParams lpr6 = (LayoutParams) stationRightA.getLayoutParams();
                lpr6.rightMargin = UIUtils.dip2px(context, 87);
                stationRightA.setLayoutParams(lpr6);

                // Raw-pixel heights: 10 for the dash and 6 for the three solid lines.
                ViewGroup.LayoutParams lpr4 = rightDash.getLayoutParams();
                lpr4.height = 10;
                rightDash.setLayoutParams(lpr4);
                ViewGroup.LayoutParams lpr3 = rightLine.getLayoutParams();
                lpr3.height = 6;
                rightLine.setLayoutParams(lpr3);
                ViewGroup.LayoutParams lpr5 = leftLine.getLayoutParams();
                lpr5.height = 6;
                leftLine.setLayoutParams(lpr5);
                ViewGroup.LayoutParams lpr7 = leftCeterLine.getLayoutParams();
                lpr7.height = 6;
                leftCeterLine.setLayoutParams(lpr7);

                // The right patch tag gets an 84dp width in non-ultron scenes.
                ViewGroup.LayoutParams lpr8 = rightPatchTag.getLayoutParams();
                lpr8.width = UIUtils.dip2px(context, 84);

                // Same -1dp right margin on rightDateTag as the DEP_MORE_ARR_0 builder, guarded by
                // its own try for the cast.
                try {
                    RelativeLayout.LayoutParams lp5 = (LayoutParams) rightDateTag.getLayoutParams();
                    lp5.rightMargin = UIUtils.dip2px(context, -1);
                    rightDateTag.setLayoutParams(lp5);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                leftTripDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                leftLine.setBackgroundColor(Color.parseColor("#FFE033"));
                rightLine.setBackgroundColor(Color.parseColor("#FFE033"));
                leftCeterLine.setBackgroundColor(Color.parseColor("#FFE033"));

                leftCenterTagLeftIcon.setVisibility(VISIBLE);
                leftCenterLeftTag.setVisibility(GONE);
                leftCenterRightTag.setVisibility(GONE);
                leftCenterLeftArrow.setVisibility(GONE);
                leftCenterRightArrow.setVisibility(GONE);

                timeLeftA.setTextSize(middleTimeSize);
                timeLeftB.setTextSize(middleTimeSize);
                timeRightA.setTextSize(middleTimeSize);
                timeRightB.setTextSize(middleTimeSize);

                rightDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                leftCenterTagBg.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                // In non-ultron scenes the center tag, its icon and the right tag use #ffffff text
                // over the yellow full background.
                leftCenterTag.setTextColor(Color.parseColor("#ffffff"));
                leftCenterTagLeftIcon.setTextColor(Color.parseColor("#ffffff"));

                rightPatchTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                rightPatchTag.setTextColor(Color.parseColor("#ffffff"));
                // Only the right dot label reacts to "occupy" in this layout.
                if (sence.equalsIgnoreCase("occupy")) {//订票中
                    rightPatchDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                } else {
                    rightPatchDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
                rightPatchDot.setTextColor(Color.parseColor("#0F131A"));
            }
            if (sence.equalsIgnoreCase("orderDetail")) {//订单详情
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                // centerLeftTip shows plan 1's tip.
                if (!TextUtils.isEmpty(secondPlan.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(secondPlan.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills sameTrainMultiLayout for NONSTOP_SAME_TRAIN_DEP_0_ARR_MORE from the same sources as
     * the DEP_0_ARR_LESS builder. The differences are on the right: the buy area with its dot is
     * shown instead of the patch area, only throughTime is placed in the right-hand time slots,
     * and rightCenterDateTag is filled. The right label reads 下车.
     */
    private void buildSameTrainAfter(String sence) {//同一车次
        try {
            TrainCrossExtentionBean.NonstopPlanInfo firstPlan = null;
            TrainCrossExtentionBean.SameCrossPlanInfo rightPlan = null;
            TrainCrossExtentionBean.TransferStationVO transferStationVO = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).nonstopPlanInfo != null) {
                firstPlan = data.plans.get(0).nonstopPlanInfo;
            }
            // Plan 1 must carry sameCrossPlanInfo here, as in the patch variant.
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).sameCrossPlanInfo != null) {
                rightPlan = data.plans.get(1).sameCrossPlanInfo;
            }
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }

            if (transferStationVO == null || rightPlan == null || firstPlan == null) {
                setVisibility(GONE);
                return;
            }


            TextView timeLeftA = (TextView) findViewById(R.id.train_cross_extention_same_train_left_time_left_a);
            TextView timeLeftB = (TextView) findViewById(R.id.train_cross_extention_same_train_left_time_left_b);
            TextView timeRightA = (TextView) findViewById(R.id.train_cross_extention_same_train_left_time_right_a);
            TextView timeRightB = (TextView) findViewById(R.id.train_cross_extention_same_train_left_time_right_b);

            TextView stationLeftA = (TextView) findViewById(R.id.train_cross_extention_same_train_left_station_left_a);
            TextView stationLeftB = (TextView) findViewById(R.id.train_cross_extention_same_train_left_station_left_b);
            TextView stationRightA = (TextView) findViewById(R.id.train_cross_extention_same_train_left_station_right_a);
            TextView stationRightB = (TextView) findViewById(R.id.train_cross_extention_same_train_left_station_right_b);

            View leftTripDot = (View) findViewById(R.id.train_cross_extention_same_train_left_trip_left_dot);
            View leftLine = (View) findViewById(R.id.train_cross_extention_same_train_left_trip_left_line);
            View leftCeterLine = (View) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_line);
            TextView leftCenterTag = (TextView) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_tag);
            RelativeLayout leftCenterTagBg = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_area);
            IconFontTextView leftCenterTagLeftIcon = (IconFontTextView) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_tag_icon);

            TextView leftCenterLeftTag = (TextView) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_leftSeat);
            TextView leftCenterRightTag = (TextView) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_rightSeat);

            RelativeLayout leftCenterLeftArrow = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_tag_left_icon);
            RelativeLayout leftCenterRightArrow = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_tag_right_icon);

            View rightLine = (View) findViewById(R.id.train_cross_extention_same_train_left_trip_center_line);
            View rightDash = (View) findViewById(R.id.train_cross_extention_same_train_left_trip_right_dash);
            RelativeLayout rightBuy = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_right_buy_area);
            RelativeLayout rightPatch = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_right_patch_area);
            RelativeLayout rightBg = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_left_trip_right_area);
            View rightDot = (View) findViewById(R.id.train_cross_extention_same_train_left_trip_right_buy_dot);
            TextView rightTag = (TextView) findViewById(R.id.train_cross_extention_same_train_left_trip_right_buy_tag);
            TextView rightDot1 = (TextView) findViewById(R.id.train_cross_extention_same_train_left_trip_right_buy_dot_text);
            rightTag.setSingleLine();
            rightDot1.setSingleLine();
            leftCenterLeftTag.setSingleLine();
            leftCenterRightTag.setSingleLine();
            leftCenterTag.setSingleLine();
            // Buy area on and patch area off, the reverse of the patch variant on the same views.
            rightBuy.setVisibility(VISIBLE);
            rightPatch.setVisibility(GONE);
            String transferStation = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                transferStation = transferStationVO.transferStations.get(0);
            }
            String left_starting_station = firstPlan.depStation;
            String left_from_station = firstPlan.depTime;
            String leftCenterTime1 = transferStationVO.transferTime;
            // leftCenterTime2 to leftCenterTime4 hold the two seat descriptions and transferDesc.
            // None of them is a time.
            String leftCenterTime2 = transferStationVO.leftPlanSeatDesc;
            String leftCenterTime3 = transferStationVO.rightPlanSeatDesc;
            String leftCenterTime4 = transferStationVO.transferDesc;

            String rightLeft = rightPlan.throughStation;
            String rightRight = rightPlan.endStation;
            String leftTime2 = rightPlan.throughTime;
            String rightDesc = rightPlan.crossDesc;

            String left = "";
            String desc1 = "";
            String desc2 = "";
            String right = "";
            // Ultron caps all four names at 4. Other scenes allow 5 for the transfer and through
            // stations and 4 for the outer two.
            if (sence.equalsIgnoreCase("ultron")) {
                left = getLimitLengthStr(left_starting_station, 4);
                desc1 = getLimitLengthStr(transferStation, 4);
                desc2 = getLimitLengthStr(rightLeft, 4);
                right = getLimitLengthStr(rightRight, 4);
            } else {
                left = getLimitLengthStr(left_starting_station, 4);
                desc1 = getLimitLengthStr(transferStation, 5);
                desc2 = getLimitLengthStr(rightLeft, 5);
                right = getLimitLengthStr(rightRight, 4);
            }
            stationLeftA.setText(left);
            stationLeftB.setText(desc1);
            stationRightA.setText(desc2);
            stationRightB.setText(right);


            // Three time slots get text: departure, transfer and through times. endTime is not
            // read in this builder.
            timeLeftA.setText(left_from_station);
            timeLeftB.setText(leftCenterTime1);
            timeRightA.setText(leftTime2);
            leftCenterLeftTag.setText(leftCenterTime2);
            leftCenterRightTag.setText(leftCenterTime3);
            leftCenterTag.setText(leftCenterTime4);

            rightTag.setText(rightDesc);
            rightDot1.setText("下车");
            // The departure and through points get #292C33, and the transfer time and the end
            // station get #919499.
            timeLeftA.setTextColor(Color.parseColor("#292C33"));
            timeLeftB.setTextColor(Color.parseColor("#919499"));
            timeRightA.setTextColor(Color.parseColor("#292C33"));
            timeRightB.setTextColor(Color.parseColor("#919499"));
            stationLeftA.setTextColor(Color.parseColor("#292C33"));
            stationLeftB.setTextColor(Color.parseColor("#919499"));
            stationRightA.setTextColor(Color.parseColor("#292C33"));
            stationRightB.setTextColor(Color.parseColor("#919499"));
            // This variant fills rightCenterDateTag with false, like DEP_MORE_ARR_MORE.
            try {
                rightCenterDateTag.setVisibility(VISIBLE);
                rightCenterDateTag.setData(rightPlan.dateTag, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sence.equalsIgnoreCase("ultron")) {
                leftTripDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);

                leftLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                rightLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                leftCeterLine.setBackgroundColor(Color.parseColor("#D2D4D9"));

                leftCenterTagLeftIcon.setVisibility(GONE);
                leftCenterLeftTag.setVisibility(VISIBLE);
                leftCenterRightTag.setVisibility(VISIBLE);
                leftCenterLeftArrow.setVisibility(VISIBLE);
                leftCenterRightArrow.setVisibility(VISIBLE);

                // Ultron sizes are 21 for the departure and through times and 15 for the other
                // two. Other scenes use 15 for all four.
                timeLeftA.setTextSize(largeTimeSize);
                timeLeftB.setTextSize(middleTimeSize);
                timeRightA.setTextSize(largeTimeSize);
                timeRightB.setTextSize(middleTimeSize);

                rightDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                rightDot1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                leftCenterTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                rightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);

            } else {
                // In non-ultron scenes the through time and through station get a 112dp right
                // margin, compared with 87dp in the patch variant.
                RelativeLayout.LayoutParams lpr2 = (LayoutParams) timeRightA.getLayoutParams();
                lpr2.rightMargin = UIUtils.dip2px(context, 112);
                timeRightA.setLayoutParams(lpr2);

                RelativeLayout.LayoutParams lpr6 = (LayoutParams) stationRightA.getLayoutParams();
                lpr6.rightMargin = UIUtils.dip2px(context, 112);
                stationRightA.setLayoutParams(lpr6);

                ViewGroup.LayoutParams lpr0 = rightBg.getLayoutParams();
                lpr0.width = UIUtils.dip2px(context, 156);

                // Raw-pixel heights, matching the patch variant: 10 for the dash and 6 for the
                // three solid lines.
                ViewGroup.LayoutParams lpr4 = rightDash.getLayoutParams();
                lpr4.height = 10;
                rightDash.setLayoutParams(lpr4);

                ViewGroup.LayoutParams lpr3 = rightLine.getLayoutParams();
                lpr3.height = 6;
                rightLine.setLayoutParams(lpr3);

                ViewGroup.LayoutParams lpr5 = leftLine.getLayoutParams();
                lpr5.height = 6;
                leftLine.setLayoutParams(lpr5);

                ViewGroup.LayoutParams lpr7 = leftCeterLine.getLayoutParams();
                lpr7.height = 6;
                leftCeterLine.setLayoutParams(lpr7);


                leftTripDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);

                leftLine.setBackgroundColor(Color.parseColor("#FFE033"));
                rightLine.setBackgroundColor(Color.parseColor("#FFE033"));
                leftCeterLine.setBackgroundColor(Color.parseColor("#FFE033"));

                leftCenterTagLeftIcon.setVisibility(VISIBLE);
                leftCenterLeftTag.setVisibility(GONE);
                leftCenterRightTag.setVisibility(GONE);
                leftCenterLeftArrow.setVisibility(GONE);
                leftCenterRightArrow.setVisibility(GONE);

                timeLeftA.setTextSize(middleTimeSize);
                timeLeftB.setTextSize(middleTimeSize);
                timeRightA.setTextSize(middleTimeSize);
                timeRightB.setTextSize(middleTimeSize);

                rightDot1.setTextColor(Color.parseColor("#0F131A"));
                // "occupy" changes only the right dot label's background. Its text color was set
                // just above for every non-ultron scene.
                if (sence.equalsIgnoreCase("occupy")) {//订票中
                    rightDot1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                } else {
                    rightDot1.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }

                rightDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                rightTag.setTextColor(Color.parseColor("#ffffff"));
                rightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);

                // The right buy tag gets an 84dp width in non-ultron scenes, the same value the
                // patch variant gives its right tag.
                ViewGroup.LayoutParams lpr8 = rightTag.getLayoutParams();
                lpr8.width = UIUtils.dip2px(context, 84);

                leftCenterTag.setTextColor(Color.parseColor("#ffffff"));
                leftCenterTagLeftIcon.setTextColor(Color.parseColor("#ffffff"));
                leftCenterTagBg.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
            }

            if (sence.equalsIgnoreCase("orderDetail")) {//订单详情
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                // centerLeftTip shows the tip of the same-train plan, plan 1.
                if (!TextUtils.isEmpty(rightPlan.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(rightPlan.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills samTrainMultiRightLayout for DEP_MORE_ARR_0_SAME_TRAIN_NONSTOP. Plan 0
     * (sameCrossPlanInfo) gives startStation, throughStation, throughTime and crossDesc for a left
     * leg whose label reads 上车. The first transfer station gives the transfer name, transferTime,
     * seat descriptions and transferDesc. Plan 1 (nonstop) gives arrStation and arrTime. The date
     * tag comes from plan 1, and in "orderDetail" both plans' tips can show at once.
     */
    private void buildSameTrainPre(String sence) {//同一车次
        try {
            TrainCrossExtentionBean.SameCrossPlanInfo firstPlan = null;
            TrainCrossExtentionBean.NonstopPlanInfo rightPlan = null;
            TrainCrossExtentionBean.TransferStationVO transferStationVO = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                firstPlan = data.plans.get(0).sameCrossPlanInfo;
            }
            // Plan 1 must carry nonstopPlanInfo here, the reverse of the two sameTrainMulti types.
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).nonstopPlanInfo != null) {
                rightPlan = data.plans.get(1).nonstopPlanInfo;
            }
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }
            if (transferStationVO == null || rightPlan == null || firstPlan == null) {
                setVisibility(GONE);
                return;
            }

            // Only three time slots exist here: through, transfer and arrival. No time is shown
            // under startStation.
            TextView timeRightB = (TextView) findViewById(R.id.train_cross_extention_same_train_right_time_left_b);
            TextView timeRightC = (TextView) findViewById(R.id.train_cross_extention_same_train_right_time_right_a);
            TextView timeRightD = (TextView) findViewById(R.id.train_cross_extention_same_train_right_time_right_b);

            TextView stationRightA = (TextView) findViewById(R.id.train_cross_extention_same_train_right_station_left_a);
            TextView stationRightB = (TextView) findViewById(R.id.train_cross_extention_same_train_right_station_left_b);

            TextView stationRightC = (TextView) findViewById(R.id.train_cross_extention_same_train_right_station_right_a);
            TextView stationRightD = (TextView) findViewById(R.id.train_cross_extention_same_train_right_station_right_b);

            View line1 = (View) findViewById(R.id.train_cross_extention_same_train_right_trip_left_buy_dash);
            View line1Buy = (View) findViewById(R.id.train_cross_extention_same_train_right_trip_left_buy_dot);
            View line2 = (View) findViewById(R.id.train_cross_extention_same_train_right_trip_center_line);
            View line3 = (View) findViewById(R.id.train_cross_extention_same_train_right_trip_right_center_line);
            TextView line1Tag = (TextView) findViewById(R.id.train_cross_extention_same_train_right_trip_left_buy_tag);
            TextView line1dot = (TextView) findViewById(R.id.train_cross_extention_same_train_right_trip_left_buy_dot_text);
            TextView line2Tag = (TextView) findViewById(R.id.train_cross_extention_same_train_right_trip_right_center_tag);
            IconFontTextView line2TagLeft = (IconFontTextView) findViewById(R.id.train_cross_extention_same_train_right_trip_right_center_tag_icon);

            RelativeLayout line2TagBg = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_right_trip_right_center_area);
            TextView line2TagLeftText = (TextView) findViewById(R.id.train_cross_extention_same_train_right_trip_right_center_leftSeat);
            TextView line2TagRightText = (TextView) findViewById(R.id.train_cross_extention_same_train_right_trip_right_center_rightSeat);

            RelativeLayout line2TagLeftIcon = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_right_trip_right_center_tag_left_icon);
            RelativeLayout line2TagRightIcon = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_right_trip_right_center_tag_right_icon);
            RelativeLayout line1Bg = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_right_trip_left_buy_area);

            View line2Dot = (View) findViewById(R.id.train_cross_extention_same_train_right_trip_right_dot);
            View line2Line = (View) findViewById(R.id.train_cross_extention_same_train_right_trip_right_line);
            line2TagLeftText.setSingleLine();
            line2TagRightText.setSingleLine();
            line1Tag.setSingleLine();
            line1dot.setSingleLine();

            String transferStation = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                transferStation = transferStationVO.transferStations.get(0);
            }
            String left_starting_station = firstPlan.startStation;
            String left_from_station = firstPlan.throughStation;
            String leftCenterTime1 = firstPlan.throughTime;
            String line1tagStr = firstPlan.crossDesc;
            String rightLeft2 = transferStationVO.transferTime;
            String line2DescL = transferStationVO.transferDesc;
            String line2LeftSeatDescL = transferStationVO.leftPlanSeatDesc;
            String line2LeftSeatDescR = transferStationVO.rightPlanSeatDesc;
            String rightRight = rightPlan.arrStation;
            String rightRight2 = rightPlan.arrTime;

            String left = "";
            String desc1 = "";
            String desc2 = "";
            String right = "";
            // Ultron caps all four names at 4. Other scenes allow 5 for throughStation and
            // arrStation and keep 4 for the start and transfer stations.
            if (sence.equalsIgnoreCase("ultron")) {
                left = getLimitLengthStr(left_starting_station, 4);
                desc1 = getLimitLengthStr(left_from_station, 4);
                desc2 = getLimitLengthStr(transferStation, 4);
                right = getLimitLengthStr(rightRight, 4);
            } else {
                left = getLimitLengthStr(left_starting_station, 4);
                desc1 = getLimitLengthStr(left_from_station, 5);
                desc2 = getLimitLengthStr(transferStation, 4);
                right = getLimitLengthStr(rightRight, 5);
            }

            stationRightA.setText(left);
            stationRightB.setText(desc1);
            stationRightC.setText(desc2);
            stationRightD.setText(right);

            timeRightB.setText(leftCenterTime1);
            timeRightC.setText(rightLeft2);
            timeRightD.setText(rightRight2);


            line1Tag.setText(line1tagStr);
            line2Tag.setText(line2DescL);
            // The left seat text gets leftPlanSeatDesc and the right seat text gets
            // rightPlanSeatDesc, despite the R suffix sitting on a LeftSeat variable name.
            line2TagLeftText.setText(line2LeftSeatDescL);
            line2TagRightText.setText(line2LeftSeatDescR);
            line1dot.setText("上车");

            // The through and arrival points get #292C33, and the transfer time, start station and
            // transfer station get #919499.
            timeRightB.setTextColor(Color.parseColor("#292C33"));
            timeRightC.setTextColor(Color.parseColor("#919499"));
            timeRightD.setTextColor(Color.parseColor("#292C33"));
            stationRightA.setTextColor(Color.parseColor("#919499"));
            stationRightB.setTextColor(Color.parseColor("#292C33"));
            stationRightC.setTextColor(Color.parseColor("#919499"));
            stationRightD.setTextColor(Color.parseColor("#292C33"));

            // rightDateTag gets plan 1's dateTag, the nonstop leg's.
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(rightPlan.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sence.equalsIgnoreCase("ultron")) {
                line1Buy.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                line2Dot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);

                // line3 gets a #00000000 background in both branches, and its height is still set
                // to 6 pixels in the non-ultron branch.
                line3.setBackgroundColor(Color.parseColor("#00000000"));
                line2.setBackgroundColor(Color.parseColor("#D2D4D9"));
                line2Line.setBackgroundColor(Color.parseColor("#D2D4D9"));

                line2Tag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                line1Tag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);

                line1.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                // Ultron shows the seat texts and arrows around the center tag and hides the icon.
                // Non-ultron reverses all five.
                line2TagLeft.setVisibility(GONE);
                line2TagLeftText.setVisibility(VISIBLE);
                line2TagRightText.setVisibility(VISIBLE);
                line2TagLeftIcon.setVisibility(VISIBLE);
                line2TagRightIcon.setVisibility(VISIBLE);
                timeRightB.setTextSize(largeTimeSize);
                timeRightC.setTextSize(middleTimeSize);
                timeRightD.setTextSize(largeTimeSize);

            } else {

                // Raw-pixel heights: 6 for the three solid lines and 10 for the left dash.
                ViewGroup.LayoutParams lpr0 = line3.getLayoutParams();
                lpr0.height = 6;
                line3.setLayoutParams(lpr0);
                ViewGroup.LayoutParams lpr1 = line2.getLayoutParams();
                lpr1.height = 6;
                line2.setLayoutParams(lpr1);
                ViewGroup.LayoutParams lpr2 = line2Line.getLayoutParams();
                lpr2.height = 6;
                line2Line.setLayoutParams(lpr2);
                ViewGroup.LayoutParams lpr3 = line1.getLayoutParams();
                lpr3.height = 10;
                line1.setLayoutParams(lpr3);

                // The left tag gets an 84dp width and the left area a 154dp width in non-ultron
                // scenes.
                ViewGroup.LayoutParams lpr6 = line1Tag.getLayoutParams();
                lpr6.width = UIUtils.dip2px(context, 84);

                // The through time and through station both get a 109dp left margin. This layout
                // uses left margins because its purchased leg is on the left.
                RelativeLayout.LayoutParams lpr4 = (LayoutParams) timeRightB.getLayoutParams();
                lpr4.leftMargin = UIUtils.dip2px(context, 109);
                timeRightB.setLayoutParams(lpr4);
                ViewGroup.LayoutParams lpr5 = line1Bg.getLayoutParams();
                lpr5.width = UIUtils.dip2px(context, 154);

                RelativeLayout.LayoutParams lpr7 = (LayoutParams) stationRightB.getLayoutParams();
                lpr7.leftMargin = UIUtils.dip2px(context, 109);
                stationRightB.setLayoutParams(lpr7);

                line1Buy.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                line2Dot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);

                line3.setBackgroundColor(Color.parseColor("#00000000"));
                line2.setBackgroundColor(Color.parseColor("#FFE033"));
                line2Line.setBackgroundColor(Color.parseColor("#FFE033"));

                line1.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);

                line2TagBg.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                line2TagLeft.setTextColor(Color.parseColor("#ffffff"));
                line2Tag.setTextColor(Color.parseColor("#ffffff"));

                line1Tag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                line1Tag.setTextColor(Color.parseColor("#ffffff"));
                line1dot.setTextColor(Color.parseColor("#0F131A"));

                if (sence.equalsIgnoreCase("occupy")) {//订票中
                    line1dot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                } else {
                    line1dot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }

                line2TagLeft.setVisibility(VISIBLE);
                line2TagLeftText.setVisibility(GONE);
                line2TagRightText.setVisibility(GONE);
                line2TagLeftIcon.setVisibility(GONE);
                line2TagRightIcon.setVisibility(GONE);

                timeRightB.setTextSize(middleTimeSize);
                timeRightC.setTextSize(middleTimeSize);
                timeRightD.setTextSize(middleTimeSize);
            }
            // Two tips can show together: plan 0's in centerLeftTip and plan 1's in
            // centerRightTip. Each appears only when it is non-empty.
            if (sence.equalsIgnoreCase("orderDetail")) {//订单详情
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(firstPlan.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(firstPlan.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(rightPlan.tip)) {
                    centerRightTip.setVisibility(VISIBLE);
                    centerRightTip.setText(rightPlan.tip);
                } else {
                    centerRightTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills sameTrainOneLayout for NONSTOP_SAME_STATION_NONSTOP from two nonstop plans and the
     * first transfer station. It differs from the same-train builder in three ways: the center
     * time comes from transferTimes[0] instead of transferTime, the center tag icon is hidden, and
     * the center tag joins transferDesc and costTimeStr with a middle dot.
     */
    private void buildNonstopSameStationNonstop(String sence) {//同站
        try {
            TrainCrossExtentionBean.NonstopPlanInfo firstPlan = null;
            TrainCrossExtentionBean.NonstopPlanInfo secondPlan = null;
            TrainCrossExtentionBean.TransferStationVO transferStationVO = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).nonstopPlanInfo != null) {
                firstPlan = data.plans.get(0).nonstopPlanInfo;
            }
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).nonstopPlanInfo != null) {
                secondPlan = data.plans.get(1).nonstopPlanInfo;
            }
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }

            if (transferStationVO == null || secondPlan == null || firstPlan == null) {
                setVisibility(GONE);
                return;
            }

            String depStation = firstPlan.depStation;
            String depTime = firstPlan.depTime;
            String arrStation = secondPlan.arrStation;
            String arrTime = secondPlan.arrTime;
            String leftSeatDesc = transferStationVO.leftPlanSeatDesc;
            String rightSeatDesc = transferStationVO.rightPlanSeatDesc;
            String center_top = "";
            // A null or empty transferTimes leaves the center time empty.
            if (transferStationVO.transferTimes != null && transferStationVO.transferTimes.size() > 0) {
                center_top = transferStationVO.transferTimes.get(0);
            }
            String center_station = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                center_station = transferStationVO.transferStations.get(0);
            }

            TextView timeLeftA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_time_left);
            TextView timeCenterA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_time_center);
            RelativeLayout timeCenter = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_two_time_center);
            TextView timeRightA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_time_right);

            // Single center slots on and the two-row group off, undoing what the different-station
            // builder sets on the same views.
            timeCenterA.setVisibility(VISIBLE);
            timeCenter.setVisibility(GONE);

            TextView stationLeftA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_station_left);
            TextView stationCenterA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_station_center);
            LinearLayout stationCenterLayout = (LinearLayout) findViewById(R.id.train_cross_extention_same_train_two_station_center);
            TextView stationRightA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_station_right);

            stationCenterA.setVisibility(VISIBLE);
            stationCenterLayout.setVisibility(GONE);

            TextView tripLeftTag = (TextView) findViewById(R.id.train_cross_extention_same_train_one_trip_left_tag);
            TextView tripCenterTag = (TextView) findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag);
            TextView tripRightTag = (TextView) findViewById(R.id.train_cross_extention_same_train_one_trip_right_tag);
            RelativeLayout tripCenterBg = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_one_trip_center_area);
            View tripLeftDot = (View) findViewById(R.id.train_cross_extention_same_train_one_trip_left_dot);
            View tripRightDot = (View) findViewById(R.id.train_cross_extention_same_train_one_trip_right_dot);

            IconFontTextView tripCenterLeftIcon = (IconFontTextView) findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag_icon);
            // The icon is hidden for this type, although its color is still set below.
            tripCenterLeftIcon.setVisibility(GONE);
            View tripCenterLine = (View) findViewById(R.id.train_cross_extention_same_train_one_trip_center_line);


            tripLeftTag.setSingleLine();
            tripRightTag.setSingleLine();
            tripCenterTag.setSingleLine();

            timeLeftA.setText(depTime);
            timeCenterA.setText(center_top);
            timeRightA.setText(arrTime);

            // All three names are capped at seven characters. For example, an eight-character
            // center station shows 6 characters plus "...".
            stationLeftA.setText(getLimitLengthStr(depStation, 7));
            stationCenterA.setText(getLimitLengthStr(center_station, 7));
            stationRightA.setText(getLimitLengthStr(arrStation, 7));

            tripLeftTag.setText(leftSeatDesc);
            // For example, transferDesc "A" and costTimeStr "B" give "A·B".
            tripCenterTag.setText(transferStationVO.transferDesc + "·" + transferStationVO.costTimeStr);
            tripRightTag.setText(rightSeatDesc);

            // The date tag shows plan 1's dateTag.
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(secondPlan.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sence.equalsIgnoreCase("ultron")) {

                tripLeftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                tripRightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);

                tripCenterLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                tripCenterTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                tripRightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);

                tripLeftTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterTag.setTextColor(Color.parseColor("#0F131A"));
                tripRightTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterLeftIcon.setTextColor(Color.parseColor("#0F131A"));

                stationLeftA.setTextColor(Color.parseColor("#0F131A"));
                stationRightA.setTextColor(Color.parseColor("#0F131A"));

                timeLeftA.setTextSize(largeTimeSize);
                timeCenterA.setTextSize(middleTimeSize);
                timeRightA.setTextSize(largeTimeSize);

            } else {

                ViewGroup.LayoutParams lpr = tripCenterLine.getLayoutParams();
                lpr.height = 6;
                tripCenterLine.setLayoutParams(lpr);

                tripLeftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                tripRightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);

                tripCenterLine.setBackgroundColor(Color.parseColor("#FFE033"));
                // As in the same-train builder, non-ultron puts the yellow background on the whole
                // center area rather than on the tag.
                tripCenterBg.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                if (sence.equalsIgnoreCase("occupy")) {//订票中
                    tripRightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                } else {
                    tripRightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }

                tripLeftTag.setTextColor(Color.parseColor("#0F131A"));
                tripRightTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterLeftIcon.setTextColor(Color.parseColor("#0F131A"));


                timeLeftA.setTextSize(middleTimeSize);
                timeCenterA.setTextSize(middleTimeSize);
                timeRightA.setTextSize(middleTimeSize);
            }

            if (sence.equalsIgnoreCase("orderDetail")) {//订单详情
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerLeftTip.setVisibility(GONE);
                // centerTip shows plan 1's tip.
                if (!TextUtils.isEmpty(secondPlan.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(secondPlan.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills sameTrainOneLayout for NONSTOP_DIFF_STATION_NONSTOP. The center switches to the
     * two-row group so that two transfer stations and two times can be shown, taken from index 0
     * and 1 of transferStations and transferTimes. Each index is read only when its list is long
     * enough, so a list with one entry leaves the second row empty. The center tag joins
     * transferDesc and costTimeStr, as in the same-station builder.
     */
    private void buildNonstopDifferentStationNonstop(String sence) {//异站
        try {
            TrainCrossExtentionBean.NonstopPlanInfo firstPlan = null;
            TrainCrossExtentionBean.NonstopPlanInfo secondPlan = null;
            TrainCrossExtentionBean.TransferStationVO transferStationVO = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).nonstopPlanInfo != null) {
                firstPlan = data.plans.get(0).nonstopPlanInfo;
            }
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).nonstopPlanInfo != null) {
                secondPlan = data.plans.get(1).nonstopPlanInfo;
            }
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }

            if (transferStationVO == null || secondPlan == null || firstPlan == null) {
                setVisibility(GONE);
                return;
            }

            String depStation = firstPlan.depStation;
            String depTime = firstPlan.depTime;
            String arrStation = secondPlan.arrStation;
            String arrTime = secondPlan.arrTime;
            String center_station = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                center_station = transferStationVO.transferStations.get(0);
            }
            String center_top = "";
            if (transferStationVO.transferTimes != null && transferStationVO.transferTimes.size() > 0) {
                center_top = transferStationVO.transferTimes.get(0);
            }
            String center_station1 = "";
            // size() > 1 guards get(1). The first and second names are read independently, so one
            // list can be longer than the other.
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 1) {
                center_station1 = transferStationVO.transferStations.get(1);
            }
            String center_top1 = "";
            if (transferStationVO.transferTimes != null && transferStationVO.transferTimes.size() > 1) {
                center_top1 = transferStationVO.transferTimes.get(1);
            }
            String leftSeatDesc = transferStationVO.leftPlanSeatDesc;
            String rightSeatDesc = transferStationVO.rightPlanSeatDesc;

            TextView timeLeftA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_time_left);
            TextView timeCenterA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_time_center);
            RelativeLayout timeCenter = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_two_time_center);
            TextView timeRightA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_time_right);

            // Swaps the single center slots for the two-row group on the shared views. The other
            // two sameTrainOne builders swap them back on every call.
            timeCenterA.setVisibility(GONE);
            timeCenter.setVisibility(VISIBLE);

            TextView timeCenterTop = (TextView) findViewById(R.id.train_cross_extention_same_train_two_time_from);
            TextView timeCenterBottom = (TextView) findViewById(R.id.train_cross_extention_same_train_two_time_to);

            TextView stationLeftA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_station_left);
            TextView stationCenterA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_station_center);
            LinearLayout stationCenterLayout = (LinearLayout) findViewById(R.id.train_cross_extention_same_train_two_station_center);
            TextView stationRightA = (TextView) findViewById(R.id.train_cross_extention_same_train_one_station_right);

            stationCenterA.setVisibility(GONE);
            stationCenterLayout.setVisibility(VISIBLE);

            TextView stationCenterTop = (TextView) findViewById(R.id.train_cross_extention_same_train_two_station_from);
            TextView stationCenterBottom = (TextView) findViewById(R.id.train_cross_extention_same_train_two_station_to);

            TextView tripLeftTag = (TextView) findViewById(R.id.train_cross_extention_same_train_one_trip_left_tag);
            TextView tripCenterTag = (TextView) findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag);
            TextView tripRightTag = (TextView) findViewById(R.id.train_cross_extention_same_train_one_trip_right_tag);
            RelativeLayout tripCenterBg = (RelativeLayout) findViewById(R.id.train_cross_extention_same_train_one_trip_center_area);
            View tripLeftDot = (View) findViewById(R.id.train_cross_extention_same_train_one_trip_left_dot);
            View tripRightDot = (View) findViewById(R.id.train_cross_extention_same_train_one_trip_right_dot);

            IconFontTextView tripCenterLeftIcon = (IconFontTextView) findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag_icon);
            tripCenterLeftIcon.setVisibility(GONE);
            View tripCenterLine = (View) findViewById(R.id.train_cross_extention_same_train_one_trip_center_line);

            tripLeftTag.setSingleLine();
            tripRightTag.setSingleLine();
            tripCenterTag.setSingleLine();


            timeLeftA.setText(depTime);
            // Index 0 goes on the top row and index 1 on the bottom, for both times and stations.
            timeCenterTop.setText(center_top);
            timeCenterBottom.setText(center_top1);
            timeRightA.setText(arrTime);

            stationLeftA.setText(getLimitLengthStr(depStation, 7));
            // Each center name is capped at seven characters, the same cap as the outer stations.
            stationCenterTop.setText(getLimitLengthStr(center_station, 7));
            stationCenterBottom.setText(getLimitLengthStr(center_station1, 7));
            stationRightA.setText(getLimitLengthStr(arrStation, 7));

            tripLeftTag.setText(leftSeatDesc);
            tripCenterTag.setText(transferStationVO.transferDesc + "·" + transferStationVO.costTimeStr);
            tripRightTag.setText(rightSeatDesc);


            // The date tag shows plan 1's dateTag, as in the other sameTrainOne builders.
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(secondPlan.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sence.equalsIgnoreCase("ultron")) {

                tripLeftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                tripRightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);

                tripCenterLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                tripCenterTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                tripRightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);

                tripLeftTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterTag.setTextColor(Color.parseColor("#0F131A"));
                tripRightTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterLeftIcon.setTextColor(Color.parseColor("#0F131A"));

                stationLeftA.setTextColor(Color.parseColor("#0F131A"));
                stationRightA.setTextColor(Color.parseColor("#0F131A"));
                timeLeftA.setTextSize(largeTimeSize);
                timeCenterA.setTextSize(middleTimeSize);
                timeRightA.setTextSize(largeTimeSize);

            } else {

                ViewGroup.LayoutParams lpr = tripCenterLine.getLayoutParams();
                lpr.height = 6;
                tripCenterLine.setLayoutParams(lpr);

                tripLeftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                tripRightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);

                tripCenterLine.setBackgroundColor(Color.parseColor("#FFE033"));
                tripCenterBg.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                if (sence.equalsIgnoreCase("occupy")) {//订票中
                    tripRightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                } else {
                    tripRightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    tripLeftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }

                tripLeftTag.setTextColor(Color.parseColor("#0F131A"));
                tripRightTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterTag.setTextColor(Color.parseColor("#0F131A"));
                tripCenterLeftIcon.setTextColor(Color.parseColor("#0F131A"));

                timeLeftA.setTextSize(middleTimeSize);
                timeCenterA.setTextSize(middleTimeSize);
                timeRightA.setTextSize(middleTimeSize);
            }

            if (sence.equalsIgnoreCase("orderDetail")) {//订单详情
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerLeftTip.setVisibility(GONE);
                // centerTip shows plan 1's tip, the same slot the other two sameTrainOne builders
                // use.
                if (!TextUtils.isEmpty(secondPlan.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(secondPlan.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler shared by every timetable area. It sends click tracking when pageSpm is set,
     * then opens the page from the cached response or fetches the response first. The tracking
     * uses the same spm string and parameters as the exposure sent while building.
     */
    private void showTimeTable() {
        try {
            // The tracking step has its own try, so a tracker failure is only printed and the
            // timetable still opens.
            if (!TextUtils.isEmpty(pageSpm)) {
                String spm = pageSpm + ".traintimetable.d0";
                Map<String, String> params = new HashMap<>();
                params.put("subtriptype", data.type);
                params.put("trackerInfo", data.trackerInfo);
                UniApi.getUserTracker().uploadClickProps(this, "timetable", params, spm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no cached response (the prefetch has not finished, returned nothing, or
        // setTimeTableParams was never called), a new request goes out with jump true so the page
        // opens when the data arrives. Each click made before then starts its own request.
        if (timeTableRes == null) {
            requestTimeTable(true);
        } else {
            jump2Flutter();
        }
    }

    /**
     * Builds a TrainTimeTableRequest from the four stored fields and sends it through FusionBus.
     * The fields are read when this runs, so they are null if setTimeTableParams has not been
     * called. jump decides whether a finished response also opens the page: setTimeTableParams
     * passes false and showTimeTable passes true.
     */
    private void requestTimeTable(boolean jump) {
        TrainTimeTableRequest request = new TrainTimeTableRequest();
        request.setArrStation(arrStation);
        request.setDepStation(depStation);
        request.setDepDate(depDate);
        request.setTrainNo(trainNo);
        // The anonymous message subclass converts the raw response. A TrainTimeTableResponse
        // yields its getData(), and anything else yields null.
        MTopNetTaskMessage<TrainTimeTableRequest> message = new MTopNetTaskMessage<TrainTimeTableRequest>(request, TrainTimeTableRequest.TrainTimeTableResponse.class) {
            @Override
            public Object convertToNeedObject(Object originResponse) {
                if (originResponse instanceof TrainTimeTableRequest.TrainTimeTableResponse) {
                    TrainTimeTableRequest.TrainTimeTableResponse response = (TrainTimeTableRequest.TrainTimeTableResponse) originResponse;
                    return response.getData();
                }
                return null;
            }

            private static final long serialVersionUID = 4141411742475680625L;
        };
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                // On failure it shows a short toast on the top activity from RunningPageStack
                // saying the timetable could not be fetched. The cache stays as it was.
                UIHelper uiHelper = new UIHelper(RunningPageStack.getTopActivity());
                uiHelper.toast("时刻票获取失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // The response data is stored even when it is null. A null cache makes the next
                // click request again.
                TrainTimeTableRequest.TrainStationListBean responseData = (TrainTimeTableRequest.TrainStationListBean) message.getResponseData();
                timeTableRes = responseData;
                // Only a fetch started by a click opens the page. The prefetch from
                // setTimeTableParams only fills the cache.
                if (jump) {
                    jump2Flutter();
                }
            }
        });
        // The message is sent last, after the converter and both callbacks are attached.
        FusionBus.getInstance(context).sendMessage(message);
    }

    /**
     * Opens the timetable as a Flutter dialog page. trainNo and the cached response (under the key
     * info) are put in a JSON object, serialized to a string, and passed in the Bundle under the
     * key data together with three boolean flags. The page opens with a fade animation. Inside
     * this method the local JSONObject named data hides the data field.
     */
    private void jump2Flutter() {
        JSONObject data = new JSONObject();
        data.put("trainNo", trainNo);
        data.put("info", timeTableRes);
        Bundle param = new Bundle();
        param.putBoolean("un_flutter", true);
        param.putBoolean("_fli_dialog", true);
        param.putBoolean("_fli_background_transparent", true);
        param.putString("data", JSONObject.toJSONString(data));
        // The page is opened through the context stored at construction, so that context must be
        // able to start pages.
        NavHelper.openPage(context, "page://flutter_view/ftrain_ota_train_timer_dialog", param, NavHelper.Anim.fade);
    }

    /**
     * Shortens a name to fit its slot. A name with at most rule characters is returned whole, and
     * a longer one keeps rule - 1 characters followed by "...". Null or empty names and a rule of
     * zero or less give "". For example, rule 5 and a seven-character name keep 4 characters and
     * return 7 characters in total. Length counts UTF-16 units, so a supplementary character
     * counts as two.
     */
    private String getLimitLengthStr(String stationName, int rule) {
        if (!TextUtils.isEmpty(stationName) && rule > 0) {
            if (stationName.length() <= rule) {
                return stationName;
            } else {
                // end is at least 0 because rule is positive, and it is below the name's length
                // because the name is longer than rule. substring therefore always gets valid
                // bounds.
                int end = rule - 1;
                try {
                    return stationName.substring(0, end) + "...";
                } catch (Exception e) {
                    return "";
                }
            }
        } else {
            return "";
        }
    }
}
