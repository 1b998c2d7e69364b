/*
 * Renders a vertical block whose text describes an event window relative to the time service's
 * current timestamp. If that time is at or past dest_time the text reads as ended; otherwise it
 * counts toward from_time when the event has not started, or toward dest_time when it is under
 * way. When a day or more remains, the text shows the target date and a styled day count. Under a
 * day, it shows a short prefix and places a CountDownTimerView below it. rootView must exist
 * before initTimerText runs, because both the text and the timer are added to it.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.view.common.RoundBackgroundColorSpan;
import com.taobao.alimama.component.view.timer.CountDownTimerConstructor;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.services.BaseServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimerV4Render extends AbsComponentRender{

    private LinearLayout rootView;
    private TextView timerText;

    @Override
    public void renderView(Context context,JSONObject data,OnRenderListener listener) {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(layoutParams);
        // Must follow rootView's creation: initTimerText, and the timer view it may create, add
        // children to rootView.
        initTimerText(data);
        // Called synchronously, so the listener receives the layout with the text and any
        // countdown view already attached.
        if(listener != null)
            listener.onRenderComplete(viewIndex, rootView,getViewId());
    }
    private void initTimerText(JSONObject data){
        timerText = new TextView(mContext);
        timerText.setTextColor(Color.parseColor("#99FFFFFF"));
        // A base size of 14 is scaled by transformAxis against bitmapTargetWidth and applied in
        // raw pixels.
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ComponentUtils.transformAxis(14,adConfig.bitmapTargetWidth));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timerText.setLayoutParams(lp);
        rootView.addView(timerText);

        String dFutureTimeStr = data.getString("from_time");
        String dDestTimeStr = data.getString("dest_time");

        // Long.valueOf throws NumberFormatException if the formatted string is not numeric, which
        // aborts rendering.
        long from_time = Long.valueOf(TimerRender.formatTimeStr(dFutureTimeStr));
        long dest_time = Long.valueOf(TimerRender.formatTimeStr(dDestTimeStr));
        long curr_time = BaseServices.instance().getTimeService().getTimestamp();
        SpannableStringBuilder ssb = null;
        // Example with from=1000, dest=5000: curr=6000 shows the ended text; curr=3000 counts to
        // dest with isStart true; curr=500 counts to from with isStart false.
        if(curr_time >= dest_time){
            timerText.setText("活动已结束");
        }else{
            if(curr_time >= from_time){
                ssb = formatTimeText(curr_time,dest_time,true,data);
            }else{
                ssb = formatTimeText(curr_time,from_time,false,data);
            }
            timerText.setText(ssb);
        }
    }

    /**
     * 如果时间差大于一天显示日期，否则显示剩余时间
     */
    private SpannableStringBuilder formatTimeText(long currTime,long destTime,boolean isStart,JSONObject data){
        SpannableStringBuilder ssb =new SpannableStringBuilder();
        // The one-day threshold is 86,400,000 ms; a difference of exactly one day still takes the
        // date branch.
        long timeDiff = destTime - currTime;
        if(timeDiff >= 24 * 60 * 60 * 1000){
            SimpleDateFormat dateParser = new SimpleDateFormat("M月d日", Locale.CHINA);
            String dateStr = dateParser.format(new Date(destTime));
            ssb.append(dateStr);
            // Set before "活动" is appended, so the white color covers only the date text.
            ssb.setSpan(new ForegroundColorSpan(Color.WHITE),0,ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("活动");

            // isStart true means the event is under way, so the date is labeled as its end.
            ssb.append(isStart?"结束":"开始");

            ssb.append("\n");
            ssb.append("还有 ");
            // Integer division truncates, so 2.5 days (216,000,000 ms) shows as 2.
            dateStr = "" + (int)(timeDiff/ (24 * 60 * 60 * 1000));
            // start marks where the day count begins. The 1.5x size span covers the digits and the
            // trailing space, while bold and the rounded background cover only the digits.
            int start = ssb.length();
            ssb.append(dateStr + " ");
            //字体放大1.5倍
            ssb.setSpan(new RelativeSizeSpan(1.5f),start,ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD),start,start+dateStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            RoundBackgroundColorSpan bgSpan = new RoundBackgroundColorSpan(Color.WHITE,Color.BLACK);
            bgSpan.setTextPadding(ComponentUtils.transformAxis(8,adConfig.bitmapTargetWidth));
            bgSpan.setBgCornerRadius(ComponentUtils.transformAxis(4,adConfig.bitmapTargetWidth));
            ssb.setSpan(bgSpan,start,start+dateStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("天");
            // Explicitly keeps "天" at normal size.
            ssb.setSpan(new RelativeSizeSpan(1f), ssb.length()-1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            ssb.append("距活动");
            ssb.append(isStart?"结束":"开始");
            ssb.append("还有");
            // Under a day, the returned text is only a prefix; the live countdown is added as a
            // separate view below timerText.
            initTimer(data,isStart);
        }
        return ssb;
    }

    /**
     * 初始化倒计时
     */
    private void initTimer(JSONObject data,boolean isStart){
        CountDownTimerView view = new CountDownTimerView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin of 10 is in raw pixels and is not scaled by transformAxis.
        lp.setMargins(0,10,0,0);
        view.setLayoutParams(lp);

        Map<String,Object> map = new HashMap<String,Object>();
        // The timestamp is read again here rather than passed in, so it can differ slightly from
        // the one used to choose this branch.
        map.put("dCurrentTime",String.valueOf(BaseServices.instance().getTimeService().getTimestamp()));
        // Picks the same target as the caller: dest_time while under way, from_time before the
        // start.
        if(isStart)
            map.put("dFutureTime",TimerRender.formatTimeStr(data.getString("dest_time")));
        else
            map.put("dFutureTime",TimerRender.formatTimeStr(data.getString("from_time")));

        view.setTimeUnit("second_colon");

        map.put("dTimerTextSize","13");
        map.put("dTimerTextWidth",String.valueOf(ComponentUtils.transformAxis(32,adConfig.bitmapTargetWidth)));
        map.put("dTimerTextHeight",String.valueOf(ComponentUtils.transformAxis(32,adConfig.bitmapTargetWidth)));

        map.put("dColonTextSize","13");
        map.put("dColonTextWidth",String.valueOf(ComponentUtils.transformAxis(14,adConfig.bitmapTargetWidth)));
        map.put("dColonTextHeight",String.valueOf(ComponentUtils.transformAxis(32,adConfig.bitmapTargetWidth)));
        // Defaults to 4; a missing, unreadable or non-positive corner_radius falls back to 4
        // before scaling.
        int corner_radius = 4;
        if(data.containsKey("corner_radius")){
            try{
                corner_radius = data.getIntValue("corner_radius");
                if(corner_radius <=0)
                    corner_radius = 4;
            }catch (Exception e){}
        }
        map.put("dTimerCornerRadius",String.valueOf(ComponentUtils.transformAxis(corner_radius,adConfig.bitmapTargetWidth)));
        // This color goes on the whole timer view. An invalid string is caught, leaving the
        // default background.
        if(data.containsKey("background_color")){
            try {
                view.setBackgroundColor(Color.parseColor(data.getString("background_color")));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The digit boxes always use a white background with black digits and colons, regardless
        // of the data.
        map.put("dTimerBackgroundColor","#FFFFFF");
        map.put("dTimerTextColor","#000000");

        map.put("dColonTextColor","#000000");

        // Applies all map entries to the view before it is added below timerText.
        CountDownTimerConstructor.setAttributes(view,map);
        rootView.addView(view);
    }
}
