/*
 * Sends a seckill goods query for one item over the Fusion bus as an MTOP message and drives the
 * calling fragment's progress dialog from the request's lifecycle callbacks. A successful response
 * is unwrapped and handed to the listener, and success or failure is reported to AppMonitor under
 * the same page and point names. The facade holds no per-request state beyond a lazily created
 * shared instance.
 */
package com.taobao.trip.commonbusiness.seckill.network;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class SeckillGoodsFacade {
	static SeckillGoodsFacade seckillGoodsFacade;
	final String TAG = "SeckillGoodsFacade";
	public static SeckillGoodsFacade getInstance(){
		if(seckillGoodsFacade==null){
			seckillGoodsFacade = new SeckillGoodsFacade();
		}
		return seckillGoodsFacade;
	}
	/**
	 * The callback is bound to the fragment and opens the progress dialog in onStart; onFinish,
	 * onFailed and onCancel each close it again.
	 */
	public void queryGoods(String itemId,final TripBaseFragment fragment,final SeckillGoodsListener seckillGoodsListener){
		UniApi.getLogger().d(TAG,"queryGoods");
		SeckillGoodsMtopQuery.Request liveRequest = new SeckillGoodsMtopQuery.Request();
    	liveRequest.setItemID(itemId);
		MTopNetTaskMessage<SeckillGoodsMtopQuery.Request> message = new MTopNetTaskMessage<>(liveRequest, SeckillGoodsMtopQuery.Response.class);
		message.setFusionCallBack(new FusionCallBack(fragment) {
			@Override
			public void onStart() {
				UniApi.getLogger().d(TAG,"onStart");
				fragment.showProgressDialog();
			}
			public void onFinish(FusionMessage msg) {
				try {
					super.onFinish(msg);
					fragment.dismissProgressDialog();
					UniApi.getLogger().d(TAG,"onFinish");
					// Any exception from here on, such as a null response, null data or an error
					// thrown by the listener, is caught below and reported as a failed alarm
					// instead of a success.
					SeckillGoodsMtopQuery.Response responseData =	(SeckillGoodsMtopQuery.Response) msg.getResponseData();
					SeckillGoodsQueryResponseData rsp = responseData.getData();
				    seckillGoodsListener.callbackQueryResult(rsp);
					AppMonitor.Alarm.commitSuccess("Page_Miao","GetGoods");
				} catch (Exception e) {
					UniApi.getLogger().e(TAG, "MTOP返回异常，异常原因" + (e != null ? e.toString() : ""));
					AppMonitor.Alarm.commitFail("Page_Miao","GetGoods",e.getMessage(),"");
				}
			};
			// The listener is not called on failure; the user only sees a toast with the error
			// description.
			public void onFailed(FusionMessage msg) {
				super.onFailed(msg);
				fragment.dismissProgressDialog();
				UniApi.getLogger().d(TAG,"onFailed msg.getErrorCode()="+msg.getErrorCode()+" getErrorMsg()="+msg.getErrorMsg()+" getErrorDesp()="+msg.getErrorDesp());
				fragment.toast(msg.getErrorDesp(), Toast.LENGTH_SHORT);
				try{
					AppMonitor.Alarm.commitFail("Page_Miao","GetGoods",msg.getErrorDesp(),msg.getErrorMsg());
				}catch(Exception e){
					Log.w("StackTrace",e);
				}
			};

			@Override
			public void onCancel() {
				UniApi.getLogger().d(TAG,"onCancel");
				fragment.dismissProgressDialog();
			}
		});
		UniApi.getLogger().d(TAG,"sendMessage");
	    // The callback is attached before sending, so every lifecycle event finds its handler.
	    getService().sendMessage(message);
	}

	private FusionBus getService(){
		FusionBus bus = FusionBus.getInstance(StaticContext.context());
		return bus;
	}
}
