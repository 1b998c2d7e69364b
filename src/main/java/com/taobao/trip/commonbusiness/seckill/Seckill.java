/*
 * Runs one flash-sale purchase attempt for an item, keeping the state of that attempt in a single
 * shared Seckill instance. The host first calls registe with an activity and an
 * ApplicationInfoAdapter. refreshQst then asks the server whether the sale has started, and stores
 * the parsed question bean. refreshStock later checks stock with the user's answer and copies the
 * fresh check keys into that bean. createOrder finally sends the order through FusionBus. Each
 * step reports its result as an int code, either to the adapter or to a SeckillMessageHandler, and
 * the host uses that code to choose the next step.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.seckill.bean.DetailSecKillOrderBean;
import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;
import com.taobao.trip.commonbusiness.seckill.bean.SkuBean;
import com.taobao.trip.commonbusiness.seckill.business.DetailSecKillOrderRequest;
import com.taobao.trip.commonbusiness.seckill.business.DetailSecKillOrderResponse;
import com.taobao.trip.commonbusiness.seckill.business.RefreshSeckillBusiness;
import com.taobao.trip.commonbusiness.seckill.business.RefreshStockBusiness;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the state shared between the steps (the SKU, the question and stock beans, the order bean
 * and the end flag), so the steps must run in order on the same instance.
 */
public class Seckill {

  private static final String TAG = "Seckill";
  /**
   * Created lazily by getInstance and set back to null by release, which makes the next
   * getInstance build a fresh instance.
   */
  static Seckill mSeckill;

  /**
   * Codes 0 to 5 tell the host which step to take next. The negative codes report why the flow
   * stopped.
   */
  final public static int REFRESH_STOCK = 0;
  final public static  int ANSWER_QST = 1;
  final public static  int CREATE_ORDER = 2;
  final public static  int TO_PAY = 3;
  final public static  int LOGIN = 4;
  final public static  int CHANGE_DETAIL_DATA_TO_MTOP = 5;
  //秒杀进行中--100
  final public static  int SECKILL_TIME = 100;
  //秒杀时间没到--1
  final public  static  int SECKILL_TIME_BEFORE = -1;
  //秒杀已结束--2
  final public  static  int SECKILL_TIME_END = -2;
  //秒杀售卖结束--3
  final public static  int SECKILL_TIME_SKU_END = -3;
  //JSON格式数据解析错误--4
  final public static  int JSON_UNPARSED = -4;
  //服务器繁忙-5
  final public static  int SERVER_BUSY = -5;
  //需重新提交--6
  final public static  int STOCK_RESUBMIT = -6;
  //未知错误--100
  final public static  int UNKNOW_ERROR = -100;
    //activity
    private Activity mActivity;
    //回调
    private ApplicationInfoAdapter mApplicationInfoAdapter;

    private RefreshSeckillBusiness mRefreshSeckillBusiness;//获取秒杀是否开始
    private RefreshStockBusiness mRefreshStockBusiness;//获取库存和答案
    private SeckillQstBean mSeckillQstBean;//和服务器进行交互Bean，存储服务器string解析后的值
    private SeckillQstBean mSeckillStockBean;//和服务器进行交互Bean，存储服务器string解析后的值
    private DetailSecKillOrderBean mDetailSecKillOrderBean;//创建订单返回的Bean
    private SkuBean mSkuBean;//秒kill的商品
    private MTopNetTaskMessage<DetailSecKillOrderRequest> mCreateOrderMessage;
    /**
     * Set to true when item or SKU stock runs out, and reset to false on every refreshQst
     * response.
     */
    private boolean mIsSeckillEnd = false; //秒杀是否结束

    public void setmIsSeckillEnd (boolean mIsSeckillEnd) {
      this.mIsSeckillEnd = mIsSeckillEnd;
    }

  public boolean isSeckillEnd () {
    return mIsSeckillEnd;
  }

  /**
   * Static, so it is shared by every instance. Only registe and release take it, so the other
   * methods change the fields without holding it.
   */
  private static Lock mLock = new ReentrantLock();

  /**
   * Binds the host and clears every cached bean, so a new attempt never reuses the question, keys
   * or order of an earlier one. It must run before refreshQst, which does nothing while the
   * adapter is null.
   */
  public void registe(Activity activity, ApplicationInfoAdapter callback) {
    mLock.lock();
    this.mActivity = activity;
    this.mApplicationInfoAdapter = callback;
    this.mRefreshSeckillBusiness = null;
    this.mRefreshStockBusiness = null;
    this.mSeckillQstBean = null;
    this.mSeckillStockBean = null;
    this.mDetailSecKillOrderBean = null;
    this.mSkuBean = null;
    mLock.unlock();
  }

    Seckill() {

    }

    /**
     * Lazy creation with no locking or synchronization.
     */
    public static Seckill getInstance() {
      if (mSeckill == null) {
        mSeckill = new Seckill();
      }
      return mSeckill;
    }

    /**
     * First step. It records the chosen SKU and quantity, sends the start-time request through the
     * adapter, and answers through the adapter's handleMessage. It sends nothing if registe was
     * never called.
     */
    public  void refreshQst(String item_id, String mSkuId, int quantity, Activity activity) {
        if(mApplicationInfoAdapter==null){
            return;
        }
        UniApi.getLogger().d("seckill", "refreshQst():id:" + item_id + ",mSkuId:" + mSkuId+",quantity:"+quantity);
        // Built here because refreshStock and createOrder both read the item id, SKU id and
        // quantity from this bean.
        mSkuBean = new SkuBean();
        mSkuBean.setId(mSkuId);
        mSkuBean.setQuantity(quantity);
        mSkuBean.setItemId(item_id);

        mRefreshSeckillBusiness = new RefreshSeckillBusiness();
        // The uid and server time come from the adapter. The last argument is always empty here.
        mRefreshSeckillBusiness.setParameter( item_id, mApplicationInfoAdapter.getUid(),
                String.valueOf(mApplicationInfoAdapter.getServerTime()),"");
        // The adapter's isDaily flag is passed to getUrl to choose the request URL.
        mApplicationInfoAdapter.executeHttp(activity, mRefreshSeckillBusiness.getUrl(mApplicationInfoAdapter.isDaily()), new StringEasyCallback() {

            @Override
            public void onSucess(Object s) {
                UniApi.getLogger().d("seckill", "refreshQst:onSucess()");
                // release may have cleared the adapter while the request was in flight. In that
                // case the response is dropped.
                if (mApplicationInfoAdapter == null) {
                    return;
                }
                // Cleared first, so an empty or unparsable body leaves null instead of last
                // round's bean, and the flow ends in JSON_UNPARSED.
                mSeckillQstBean = null;
                if (s!= null) {
                    String response = (String) ((FusionMessage) s).getResponseData();
                    UniApi.getLogger().d("seckill", "refreshQst:onSucess():response:" + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            mSeckillQstBean = JSON.parseObject(response, SeckillQstBean.class);
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }
                    }
                }
                mIsSeckillEnd = false;

                if (mSeckillQstBean!=null){
                    String seckillStartTime = Utils.getFormattedTime(seckillstartTime);
                    String currentTime = Utils.getFormattedTime(mSeckillQstBean.getNow());
                    UniApi.getLogger().d("seckill", "refreshQst():TimeCheck:" + "seckillStartT:" + seckillStartTime +
                        ", nowT:" + currentTime);
                    // Example with a start of 1000 and now = 1500. If stock is 3 and the question
                    // is empty, stock is refreshed at once. If stock is 3 and a question exists,
                    // ANSWER_QST is sent. If stock is 0, the end flag is set and SECKILL_TIME_END
                    // is sent. If now is 1000 or less, or the start is not above 0,
                    // SECKILL_TIME_BEFORE is sent.
                    if ((seckillstartTime > 0) && (mSeckillQstBean.getNow() > seckillstartTime)) {
                        if(mSeckillQstBean.getStock()>0){
                            //答题
                            if(TextUtils.isEmpty(mSeckillQstBean.getQst())){//无题目时，直接刷新库存
                              // With no question, stock is checked with an empty answer. Its
                              // result code reaches the adapter through this handler, while
                              // REFRESH_STOCK is reported right after the request is issued.
                              refreshStock(activity, "", new SeckillMessageHandler() {
                                @Override
                                public void handleMessage(int msg) {
                                  if (mApplicationInfoAdapter != null) {
                                    mApplicationInfoAdapter.handleMessage(msg);
                                  }
                                }
                              });
                              UniApi.getLogger().d("Seckill", "###REFRESH_STOCK mIsSeckillEnd = " + mIsSeckillEnd);
                              mApplicationInfoAdapter.handleMessage(REFRESH_STOCK);
                            }else{
                                UniApi.getLogger().d("Seckill", "###ANSWER_QST mIsSeckillEnd = " + mIsSeckillEnd);
                                mApplicationInfoAdapter.handleMessage(ANSWER_QST);
                            }
                        }else{
                          mIsSeckillEnd = true;
                          mApplicationInfoAdapter.handleMessage(SECKILL_TIME_END);
                          UniApi.getLogger().d("Seckill", "###SECKILL_TIME_END mIsSeckillEnd = " + mIsSeckillEnd);
                        }
                    }else{
                        // 时间没到
                      mApplicationInfoAdapter.handleMessage(SECKILL_TIME_BEFORE);
                      UniApi.getLogger().d("Seckill", "###SECKILL_TIME_BEFORE mIsSeckillEnd = " + mIsSeckillEnd);
                    }
                }else{

                    UniApi.getLogger().d("seckill", "refreshQst:onSucess():mSeckillQstBean is null");
                    mApplicationInfoAdapter.handleMessage(JSON_UNPARSED);
                    UniApi.getLogger().d("Seckill", "###JSON_UNPARSED mIsSeckillEnd = " + mIsSeckillEnd);
                }

            }

            @Override
            public void onFaild(Object o) {
              // Every transport failure is reported as UNKNOW_ERROR, whatever its cause.
              UniApi.getLogger().d("Seckill", "###UNKNOW_ERROR mIsSeckillEnd = " + mIsSeckillEnd);
                if (mApplicationInfoAdapter != null) {
                    mApplicationInfoAdapter.handleMessage( UNKNOW_ERROR);
                }
            }
        });
    }



    /**
     * Second step. It needs the mSkuBean set by refreshQst, or it answers UNKNOW_ERROR at once.
     * That early path calls the handler without a null check, so callers must pass a non-null
     * handler.
     */
    void refreshStock(Activity activity, String answer, final SeckillMessageHandler handler) {
        if(mApplicationInfoAdapter==null||mSkuBean==null){
          handler.handleMessage(UNKNOW_ERROR);
            return;
        }
        UniApi.getLogger().d("seckill", "refreshStock():" + answer);
        mRefreshStockBusiness = new RefreshStockBusiness();
        // The answer is the user's reply to the question, or an empty string when there is none.
        mRefreshStockBusiness.setParameter(mSkuBean.getItemId(), mApplicationInfoAdapter.getUid(),
            answer, mSkuBean.getId(), String.valueOf(mApplicationInfoAdapter.getServerTime()),"");

        mApplicationInfoAdapter.executeHttp(activity, mRefreshStockBusiness.getUrl(mApplicationInfoAdapter.isDaily()),
          new StringEasyCallback() {
            @Override
            public void onSucess(Object s) {
              // Reset before parsing for the same reason as in refreshQst: a bad body must lead to
              // JSON_UNPARSED.
              mSeckillStockBean = null;
              UniApi.getLogger().d("seckill", "refreshStock:onSucess():" + s);
              if(s!=null) {
                String response = (String) ((FusionMessage) s).getResponseData();
                UniApi.getLogger().d("seckill", "refreshStock:onSucess():response:" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        mSeckillStockBean = JSON.parseObject(response, SeckillQstBean.class);
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                    }
                }
              }

                if (mSeckillStockBean!=null){
                  UniApi.getLogger().d("seckill", "refreshStock:onSucess():mSeckillStockBean!=null");
                    // Example after the time check passes. If sku is 2, CREATE_ORDER is sent. If
                    // sku is 0, stock is 5 and no SKU id was chosen, CREATE_ORDER is also sent. If
                    // sku is 0, stock is 5 and a SKU id was chosen, SECKILL_TIME_SKU_END is sent.
                    // If sku is 0 and stock is 0, SECKILL_TIME_END is sent. Both end cases set the
                    // end flag.
                    if ((seckillstartTime > 0) && (mSeckillStockBean.getNow() > seckillstartTime)) {
                        if(mSeckillStockBean.getSku()>0){
                            //sku库存有剩余
                            //设置新的服务器端验证码
                          mSeckillQstBean.setTimk(mSeckillStockBean.getTimk());
                          mSeckillQstBean.setTimkn(mSeckillStockBean.getTimkn());
                          if (handler != null) {
                            handler.handleMessage(CREATE_ORDER);
                          }
                        }else {
                            //No sku
                            if (mSeckillStockBean.getStock() > 0) {//item库存有剩余
                              if (TextUtils.isEmpty(mSkuBean.getId())){
                                  //while not select sku
                                //设置新的服务器端验证码
                                mSeckillQstBean.setTimk(mSeckillStockBean.getTimk());
                                mSeckillQstBean.setTimkn(mSeckillStockBean.getTimkn());
                                if (handler != null) {
                                  handler.handleMessage(CREATE_ORDER);
                                }
                              }else {
                                //sku售卖结束
                                mIsSeckillEnd = true;

                                if (handler != null) {
                                  handler.handleMessage(SECKILL_TIME_SKU_END);
                                }
                                UniApi.getLogger().d("Seckill", "###SECKILL_TIME_SKU_END mIsSeckillEnd = " + mIsSeckillEnd);
                              }
                            }  else {//通知用户秒杀结束
                                mIsSeckillEnd = true;

                                if (handler != null) {
                                  handler.handleMessage(SECKILL_TIME_END);
                                }
                              UniApi.getLogger().d("Seckill", "###SECKILL_TIME_END mIsSeckillEnd = " + mIsSeckillEnd);
                            }
                        }
                    } else {//时间没到
                      if (handler != null) {
                        handler.handleMessage(SECKILL_TIME_BEFORE);
                      }
                      UniApi.getLogger().d("Seckill", "###SECKILL_TIME_BEFORE mIsSeckillEnd = " + mIsSeckillEnd);
                    }
                } else {
                  UniApi.getLogger().d("Seckill", "###JSON_UNPARSED mIsSeckillEnd = " + mIsSeckillEnd);
                    if (handler != null) {
                      handler.handleMessage(JSON_UNPARSED);
                    }
                }
            }

            @Override
            public void onFaild(Object o) {
                if (o != null) {
                    int error = ((FusionMessage)o).getErrorCode();
                    UniApi.getLogger().d("seckill", "refreshStock:onFaild():errorCoce:" + error);
                    // Codes 204 and 302 give STOCK_RESUBMIT. Any other code, or a null message,
                    // gives SERVER_BUSY.
                    switch (error) {
                        //302 session time out 等同于204 单点登录
                        case 204:
                        case 302:
                            if (handler != null) {
                              handler.handleMessage(STOCK_RESUBMIT);
                            }
                            break;
                        default:
                            if (handler != null) {
                              handler.handleMessage(SERVER_BUSY);
                            }
                    }

                } else {
                    if (handler != null) {
                      handler.handleMessage(SERVER_BUSY);
                    }
                }
            }
        });
    }


    /**
     * Last step. It needs the SKU, stock and question beans plus the adapter, or it answers
     * SERVER_BUSY. The request combines the adapter's sid, the key pair from the latest stock
     * response and the sign from the question bean.
     */
    void createOrder(String answer, final SeckillMessageHandler handler){
      if (mSkuBean==null||mSeckillStockBean==null||mSeckillQstBean==null||mApplicationInfoAdapter==null) {
        handler.handleMessage(SERVER_BUSY);
        return;
      }
      UniApi.getLogger().d("seckill", "createOrder():" + answer);
      DetailSecKillOrderRequest r = new DetailSecKillOrderRequest();
      r.setQuantity(mSkuBean.getQuantity());
      r.setItemId(mSkuBean.getItemId());
      r.setSkuId(mSkuBean.getId());
      r.setSid(mApplicationInfoAdapter.getSid());
      // The key name and value come from the stock bean, which holds the most recent pair the
      // server returned.
      r.setDetailValidKeyName(mSeckillStockBean.getTimkn());
      r.setDetailValidKeyValue(mSeckillStockBean.getTimk());
      r.setEncryptStr(mSeckillQstBean.getSign());
      r.setAnswer(answer);
      r.setSupportAsync(false);
      // Kept in a field and sent asynchronously through FusionBus. The outcome arrives in the
      // callback below.
      mCreateOrderMessage = new MTopNetTaskMessage<DetailSecKillOrderRequest>(r, DetailSecKillOrderResponse.class);

      mCreateOrderMessage.setFusionCallBack(
        new FusionCallBack() {

          @Override
              public void onStart(){
              UniApi.getLogger().d("seckill", "createOrder():onStart()");
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                   Object d = fusionMessage.getResponseData();
              // A response that is null or of another type ends here, and the handler gets no
              // message.
              if ((d == null) || (!(d instanceof DetailSecKillOrderResponse))) {
                return;
              }
              mDetailSecKillOrderBean = ((DetailSecKillOrderResponse)d).getData();
                if(mDetailSecKillOrderBean != null){
                    UniApi.getLogger().d("seckill", "createOrder():onFinish():mDetailSecKillOrderBean:" + mDetailSecKillOrderBean.getAlipayOrderId()
                    +","+mDetailSecKillOrderBean.getBizOrderId()+","+mDetailSecKillOrderBean.getBuyerNumId()+","+mDetailSecKillOrderBean.getNextUrl()+","
                    +mDetailSecKillOrderBean.getPayPhaseId());
                    // Only a non-null Alipay order id counts as success and gives TO_PAY. Every
                    // other finished response gives UNKNOW_ERROR, and only that path reaches the
                    // commitSuccess call.
                    if(mDetailSecKillOrderBean.getAlipayOrderId()!=null){
                        if (handler != null) {
                          handler.handleMessage(TO_PAY);
                        }
                        return;
                    }
                }
                if (handler != null) {
                  handler.handleMessage(UNKNOW_ERROR);
                }
                try {
                    AppMonitor.Alarm.commitSuccess("Page_Miao", "CreateOrder");
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }
            }

            @Override
            public void onFailed(FusionMessage m) {
                super.onFailed(m);
                if(m!=null) {
                    int error = m.getErrorCode();
                    String errorDesp = m.getErrorDesp();
                  UniApi.getLogger().d("seckill", "createOrder:onFaild():errorCoce:" + error + ",errorDesp:" + errorDesp);
                    // Code 9 gives LOGIN. Any other error shows its non-empty description through
                    // the adapter and sends no code. With an empty description it gives
                    // SERVER_BUSY.
                    if (9 == error) {//需要登录
                        if (handler != null) {
                          handler.handleMessage(LOGIN);
                        }
                    } else {
                        if (TextUtils.isEmpty(errorDesp)) {
                            if (handler != null) {
                              handler.handleMessage(SERVER_BUSY);
                            }
                        } else if (mApplicationInfoAdapter != null) {
                            mApplicationInfoAdapter.showErrorMsg(errorDesp);
                        }
                    }
                }else{
                    if (handler != null) {
                      handler.handleMessage(SERVER_BUSY);
                    }
                }

                // Any exception thrown while reporting the failure metric is only logged.
                try {
                    AppMonitor.Alarm.commitFail("Page_Miao", "CreateOrder",
                        m.getErrorDesp(), m.getErrorMsg());
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }

            }
        }
        );
      getFusionBus().sendMessage(mCreateOrderMessage);
    }

  private FusionBus service = null;

  /**
   * The bus is fetched once with the application context and then reused.
   */
  private FusionBus getFusionBus() {
    if (service == null) {
      service = FusionBus.getInstance(StaticContext.context());
    }
    return service;
  }




  /**
   * Opens the answer screen with the current question bean as the SEC_KILL_ANSWER extra. It needs
   * the activity that registe bound.
   */
  public void toAskQst(){
        Intent intent = new Intent(mActivity, DetailSecKillAnswerActivity.class);
        intent.putExtra("SEC_KILL_ANSWER", mSeckillQstBean);
        mActivity.startActivity(intent) ;
    }

    ApplicationInfoAdapter getApplicationInfoCallback(){
        return mApplicationInfoAdapter;
    }

    /**
     * Never changed in this class.
     */
    boolean isSeckill = true;

    public boolean isSeckill() {
        return isSeckill;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * -1 means no start time is set. Both refresh checks need a value above 0 before they treat
     * the sale as started.
     */
    long seckillstartTime = -1;//Seckill start time
    public long getStartTime() {
        return seckillstartTime;
    }

    public SeckillQstBean getSeckillQstBean() {
        return mSeckillQstBean;
    }

    public DetailSecKillOrderBean getDetailSecKillOrderBean() {
        return mDetailSecKillOrderBean;
    }

    /**
     * Clears the singleton and every field under the lock. In-flight callbacks that check the
     * adapter then stop, and the next getInstance returns a new instance.
     */
    public void release() {
      mLock.lock();
        mSeckill = null;
        this.mActivity = null;
        this.mApplicationInfoAdapter = null;
        this.mRefreshSeckillBusiness = null;
        this.mRefreshStockBusiness = null;
        this.mSeckillQstBean = null;
        this.mSeckillStockBean = null;
        this.mDetailSecKillOrderBean = null;
        this.mSkuBean = null;
      mLock.unlock();
    }


}
