/*
 * Answer view that passes stock-refresh outcomes on to the host, closes the answer activity, and
 * loads the question image through Phenix with retries. The activity passed to initData is the one
 * that gets finished, and no image loads until it is set.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class TaobaoDetailSeckillAnswerView extends DetailSecKillAnswerView {

    private static final String IMAGE_TAG ="TaobaoDetailSeckillAnswerView";
    private Activity mActivity;
    /**
     * Failure count for image loads, shared by every load this view starts.
     */
    private int reLoaderCount = 0;
    private Context mContext;
    public TaobaoDetailSeckillAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = StaticContext.context();
      // STOCK_RESUBMIT returns and keeps the screen open. CREATE_ORDER only finishes the activity.
      // Any other code goes to the registered adapter first and then finishes the activity. This
      // needs initData to have set mActivity beforehand.
      setSeckillMessageHandler(new SeckillMessageHandler() {
        @Override
        public void handleMessage(int what) {
          switch (what) {
            case Seckill.STOCK_RESUBMIT:
              return;
            case Seckill.CREATE_ORDER:
              break;
            default:
              Seckill.getInstance().getApplicationInfoCallback().handleMessage(what);
              break;
          }
          mActivity.finish();
        }
      });
    }

    public TaobaoDetailSeckillAnswerView(Context context) {
        this(context, null);
    }

    public TaobaoDetailSeckillAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Must be called before the handler or loadImageDrawable runs, because both depend on
     * mActivity.
     */
    public void initData(Activity activity, SeckillQstBean mSeckillQstBean){
        mActivity = activity;
        super.initData(mSeckillQstBean);
    }


  public void onPause() {

  }

  public void onResume() {

  }

  public void onStop() {

  }

  public void onDestroy() {

  }

  @Override
    public void loadImageDrawable(final String imageUrl, final ImageView imageView) {
        // Returns with no image loaded when the activity is unset, the URL is empty or the view is
        // null.
        if( mActivity == null ||  TextUtils.isEmpty(imageUrl) || imageView == null){
            return ;
        }
        UniApi.getLogger().d("seckill", "loadImageDrawable():Picasso:" + imageUrl);

      Phenix.instance().load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
          if(succPhenixEvent!=null&&succPhenixEvent.getDrawable()!=null){
            // The bitmap is taken from the event's drawable and set on the given ImageView.
            imageView.setImageBitmap(succPhenixEvent.getDrawable().getBitmap());
          }
          return true;
        }
      }).failListener(new IPhenixListener<FailPhenixEvent>() {
        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
          UniApi.getLogger().d("seckill", "loadImageDrawable():error...");
          // 失败超过3次后改为点击重试
          if (reLoaderCount > 3) {
            reLoaderCount = 0;
            imageView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                loadImageDrawable(imageUrl, imageView);
              }
            });
          } else {
            reLoaderCount ++;
            loadImageDrawable(imageUrl, imageView);
          }
          return true;
        }
      }).fetch();
    }
}
