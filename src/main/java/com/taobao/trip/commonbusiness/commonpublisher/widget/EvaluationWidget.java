/*
 * Inflates a five-step mood rating in which each step pairs a Lottie animation view with a text
 * label. The pairs are also gathered into two parallel lists, so callers can address a step by
 * index. initView finds the views, loads one animation asset per step and fills both lists in a
 * fixed order from angry to excited. It also exposes containers for a main score and for
 * sub-evaluations, which the caller fills.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.taobao.btrip.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluationWidget extends LinearLayout {

    /**
     * Initialized at declaration, so the list exists before init runs; initView appends five
     * animation views, and index i here belongs with index i of mScoreTextList.
     */
    public List<LottieAnimationView> mLottieViewList = new ArrayList<>();
    public List<TextView> mScoreTextList = new ArrayList<>();
    public View viewDivider;
    public LottieAnimationView flvAngry;
    public TextView tvAngry;
    public LottieAnimationView flvSpeechless;
    public TextView tvSpeechless;
    public LottieAnimationView flvNormal;
    public TextView tvNormal;
    public LottieAnimationView flvOk;
    public TextView tvOk;
    public LottieAnimationView flvExcited;
    public TextView tvExcited;
    public LinearLayout llSubEvaluationContainer;
    public LinearLayout llMainScoreContainer;

    public EvaluationWidget(Context context) {
        super(context);
        init(context);
    }

    public EvaluationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EvaluationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_evaluation, this);
        initView(view);
        initListeners();
    }

    private void initView(View view) {
        // As in the other widgets, the negative elevation needs API 21; setting it before the
        // lookups changes nothing, since it does not touch the children.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
        flvAngry = (LottieAnimationView) view.findViewById(R.id.flv_angry);
        tvAngry = (TextView) view.findViewById(R.id.tv_angry);
        flvSpeechless = (LottieAnimationView) view.findViewById(R.id.flv_speechless);
        tvSpeechless = (TextView) view.findViewById(R.id.tv_speechless);
        flvNormal = (LottieAnimationView) view.findViewById(R.id.flv_normal);
        tvNormal = (TextView) view.findViewById(R.id.tv_normal);
        flvOk = (LottieAnimationView) view.findViewById(R.id.flv_ok);
        tvOk = (TextView) view.findViewById(R.id.tv_ok);
        flvExcited = (LottieAnimationView) view.findViewById(R.id.flv_excited);
        tvExcited = (TextView) view.findViewById(R.id.tv_excited);
        viewDivider = view.findViewById(R.id.view_divider);
        llSubEvaluationContainer = (LinearLayout) view.findViewById(R.id.ll_sub_evaluation_container);
        llMainScoreContainer = (LinearLayout) view.findViewById(R.id.ll_main_score_container);
        // setAnimation(String) loads the named JSON file from the app's assets, so each of these
        // five file names must be present there.
        flvAngry.setAnimation("angry.json");
        flvSpeechless.setAnimation("speechless.json");
        flvNormal.setAnimation("normal.json");
        flvOk.setAnimation("ok.json");
        flvExcited.setAnimation("excited.json");
        // The add order fixes the index, so index 2 gives flvNormal here and tvNormal below;
        // reordering either block would pair an animation with the wrong label.
        mLottieViewList.add(flvAngry);
        mLottieViewList.add(flvSpeechless);
        mLottieViewList.add(flvNormal);
        mLottieViewList.add(flvOk);
        mLottieViewList.add(flvExcited);
        mScoreTextList.add(tvAngry);
        mScoreTextList.add(tvSpeechless);
        mScoreTextList.add(tvNormal);
        mScoreTextList.add(tvOk);
        mScoreTextList.add(tvExcited);
    }

    private void initListeners() {
    }

}
