/*
 * Handles the reply to one receipt call and keeps the receipt for a later attempt when the server
 * rejects it.
 */
package com.taobao.wswitch.net.request;

import com.taobao.wswitch.model.ReceiptInfo;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.ReceiptUtil;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

class ReceiptRequestListener extends DefaultMtopCallback {
	private ReceiptInfo receiptInfo;

	public ReceiptRequestListener(ReceiptInfo receiptInfo) {
		this.receiptInfo = receiptInfo;
	}

	@Override
	public void onFinished(MtopFinishEvent event, Object arg1) {
		super.onFinished(event, arg1);
		// A missing event or response is only logged, so that receipt is not queued again.
		if ((event == null) || (event.getMtopResponse() == null)) {
			LogUtil.Loge("ConfigContainer", "invalid MtopFinishEvent or MtopResponse ");
		} else {
			LogUtil.Logd("ConfigContainer", "XcmdReceiptRequest onFinished");
			MtopResponse mtopResponse = event.getMtopResponse();
			if (mtopResponse.isApiSuccess()) {
				LogUtil.Logd("ConfigContainer", "xcmd detail receipt success!");
			} else {
				//回执失败，加入回执队列，等待下次回执
				LogUtil.Logd("ConfigContainer", "xcmd result receipt fail,detail:" + mtopResponse.getRetCode() + "," + mtopResponse.getRetMsg());
				// ReceiptUtil is also where ConfigDetaiInitRequest reads the receipt JSON that it
				// attaches to each sync request.
				ReceiptUtil.addReceipt(this.receiptInfo);
			}
		}
	}
}
