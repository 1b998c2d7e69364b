/*
 * Connects the seckill flow to the host app. Subclasses supply the session and user ids, the
 * environment flags, payment and login. This base class sends GET requests over the FusionBus,
 * shows error toasts on the main thread, and routes the integer codes it receives as a
 * SeckillMessageHandler. handleMessage is the hub: codes 1, 2 and 3 hand off to
 * Seckill.getInstance() or toPay, code 4 calls toLogin, and the negative codes map to fixed
 * messages shown through showErrorMsg.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.taobao.trip.commonbusiness.seckill.bean.DetailSecKillOrderBean;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.fusion.mtop.msg.StringNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.global.SDKUtils;

public abstract class ApplicationInfoAdapter implements SeckillMessageHandler{

    private static final String SECKILL_UNKNOWN_ERROR = "亲，系统繁忙，请稍后重试";
    private static final String SECKILL_SERVER_BUSY = "亲，系统繁忙，请稍后重试";
    private static final String SECKILL_BUY_ITEM_NOT_FOUND = "抱歉，该宝贝不存在或已秒杀结束";
    private static final String SECKILL_TIME_BEFORE_STR = "秒杀尚未开始";
    private static final String SECKILL_JSON_UNPARSED = "亲，系统繁忙，请稍后重试";
    
    /**
     * Bound to the main looper, so showErrorMsg can be called from any thread and still touch the
     * Toast on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
	
	public abstract String getSid();
	public abstract String getUid();

	public abstract boolean isCdn2Mtop();
	public abstract boolean isMtop2H5();
	public abstract boolean isDaily();


	
	public long getServerTime() {
		return SDKUtils.getCorrectionTimeMillis();
	}
	
    /**
     * Builds a GET request with no parameters. Only onFailed and onFinish reach the callback,
     * through onFaild and onSucess. Start, progress and cancel only log, so a cancelled request
     * never notifies the callback.
     */
    public void executeHttp(Activity activity, String url, final StringEasyCallback callback){
        UniApi.getLogger().d("seckill","executeHttp():"+url);
		StringNetTaskMessage message = new StringNetTaskMessage(url,
				null, null, NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET, false);
		message.setFusionCallBack(new FusionCallBack() {

			@Override
			public void onCancel() {
				super.onCancel();
				UniApi.getLogger().d("seckill","executeHttp:onCancel()");
			}

			@Override
			public void onFailed(FusionMessage message) {
				super.onFailed(message);
                callback.onFaild(message);
                UniApi.getLogger().d("seckill","executeHttp:onFailed()");
			}

			@Override
			public void onFinish(FusionMessage message) {
				super.onFinish(message);
                callback.onSucess(message);
                UniApi.getLogger().d("seckill","executeHttp:onFinish()");
			}

			@Override
			public void onProgress(FusionMessage message) {
				super.onProgress(message);
                UniApi.getLogger().d("seckill","executeHttp:onProgress()");
			}

			@Override
			public void onStart() {
				super.onStart();
                UniApi.getLogger().d("seckill","executeHttp:onStart()");
			}

		});
		FusionBus.getInstance(activity).sendMessage(message);		
	}
	private Toast mToast;
	/**
	 * Built once and reused, so later errors change the text of one toast. It takes its context
	 * from Seckill.getInstance().getActivity() at first use, which must be set by then.
	 */
	private Toast getToast(){
		if(mToast == null){
			mToast = Toast.makeText(Seckill.getInstance().getActivity(),
			"",1000);
		}
		return mToast;
	}
	
    public void showErrorMsg(final String msg){
		// Posting defers the toast update to the main thread, whichever thread showErrorMsg was
		// called on.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				getToast().setText(msg);
				getToast().show();
			}
		});
		
	} 
	
    public abstract void toPay(DetailSecKillOrderBean orderBean);
	public abstract void toLogin();

    @Override
    public void handleMessage(int what) {
        UniApi.getLogger().d("seckill", "ApplicationInfoAdapter:handleMessage():" + what);
        // There is no default case, so any code not listed is only logged and otherwise ignored.
        switch (what){
            case 2:
                // Code 2 starts order creation with an empty string and this adapter as the
                // handler argument.
                Seckill.getInstance().createOrder("", this);
                break;
            case 3:
                // Code 3 passes the order bean currently held by Seckill straight to the
                // subclass's payment step.
                toPay(Seckill.getInstance().getDetailSecKillOrderBean());
                break;
            case -100:
            	showErrorMsg(SECKILL_UNKNOWN_ERROR);
                break;
            case -1://秒杀尚未开始
            	showErrorMsg(SECKILL_TIME_BEFORE_STR);
                break;
            // Codes -2 and -3 fall through to the same message.
            case -2:
            case -3://宝贝不存在或秒杀结束
            	showErrorMsg(SECKILL_BUY_ITEM_NOT_FOUND);
                break;
            case 4://未登录
            	toLogin();
                break;
            case -4://系统繁忙
            	showErrorMsg(SECKILL_SERVER_BUSY);
                break;
            case -5:
            	showErrorMsg(SECKILL_JSON_UNPARSED);
                break;
            case 1:
                Seckill.getInstance().toAskQst();
                break;
        }
    }

    /**
     * Returns a fixed message for two detail error codes and msg unchanged for any other code. For
     * example, "NO_SELLER" yields the seller-missing text, while "SYSTEM_ERROR" returns msg as
     * given. code must be non-null, because equals is called on it.
     */
    public String doDetailError(String code,String msg){
        String errorMsg = msg;
        if (code.equals("ERRCODE_QUERY_DETAIL_FAIL")){
            errorMsg = "宝贝已下架";
        } else if (code.equals("NO_SELLER")){
            errorMsg = "卖家信息不存在";
        } else if (code.equals("NO_STDCATEGORY")){
        } else if (code.equals("SYSTEM_ERROR")){
        } else if (code.equals("PARAM_ERR")){
        }
        return errorMsg;
    }

}
