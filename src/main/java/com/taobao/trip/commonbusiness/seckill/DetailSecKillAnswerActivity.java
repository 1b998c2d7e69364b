/*
 * Hosts the seckill question view. onCreate inflates the layout, sets the title and a back button,
 * and adds a TaobaoDetailSeckillAnswerView into container_ll. It then hands the view the
 * SeckillQstBean found under the SEC_KILL_ANSWER extra. Afterwards the destroy, pause, stop and
 * resume callbacks each forward to the view's method of the same name.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;

import java.io.Serializable;

/**
 * 答题页面
 *
 */
public class DetailSecKillAnswerActivity extends Activity {

     /**
      * Intent extra key under which callers must put the SeckillQstBean to display.
      */
     public static final String SEC_KILL_ANSWER = "SEC_KILL_ANSWER";
     private TaobaoDetailSeckillAnswerView mTaobaoDetailSeckillAnswerView;
     private LinearLayout mContainerLl;
     private NavgationbarView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Created before setContentView, so the field is non-null for every later lifecycle
        // callback.
        mTaobaoDetailSeckillAnswerView = new TaobaoDetailSeckillAnswerView(this);
        
        setContentView(R.layout.seckill_answer);
        mTitle = (NavgationbarView) findViewById(R.id.seckill_answer_title);
        String title = this.getResources().getString(R.string.seckill_answer_title);
        mTitle.setTitle(title);
        // The back arrow just finishes this activity; no result is returned.
        mTitle.showLeftBack(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mContainerLl = (LinearLayout) findViewById(R.id.container_ll);
        mContainerLl.addView(mTaobaoDetailSeckillAnswerView);
        // Reading the extra is guarded, and a thrown exception is logged while object stays null.
        // A missing or wrong-type extra leaves the view added but never given data through
        // initData.
        if (getIntent() != null){
            Serializable object = null;
            try {
                object = getIntent().getSerializableExtra(SEC_KILL_ANSWER);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
            if ((object != null) && (object instanceof  SeckillQstBean)){
            	SeckillQstBean answerBean = (SeckillQstBean) object;
                mTaobaoDetailSeckillAnswerView.initData(this,answerBean);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTaobaoDetailSeckillAnswerView != null) {
            mTaobaoDetailSeckillAnswerView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTaobaoDetailSeckillAnswerView != null) {
            mTaobaoDetailSeckillAnswerView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mTaobaoDetailSeckillAnswerView != null) {
            mTaobaoDetailSeckillAnswerView.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTaobaoDetailSeckillAnswerView != null) {
            mTaobaoDetailSeckillAnswerView.onResume();
        }
    }
}
