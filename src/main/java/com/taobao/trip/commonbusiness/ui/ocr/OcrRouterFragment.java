/*
 * Gatekeeper fragment for certificate scanning. When it is created, it optionally hides the status
 * bar and sends an MTop request asking whether scanning is available. If scanning is available, it
 * opens one of three scan pages with its own arguments. If not, it shows the server's reason or a
 * default text and closes itself. A scan page result is passed back to this fragment's opener only
 * when it is RESULT_OK with a non-null intent, and the fragment pops itself in every case.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.ui.ocr.bean.OcrScanReadyBean;
import com.taobao.trip.commonbusiness.ui.ocr.net.OcrScanReadyNet;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

/**
 * 检查扫一扫可用性
 */
public class OcrRouterFragment extends TripBaseFragment {

    /**
     * Request code used to recognize the scan page's result in onFragmentResult.
     */
    private static final int REQUEST_OCR = 101;

    /**
     * Ensures the scan page is opened at most once, even if the availability callback fires more
     * than once.
     */
    private boolean mIsToOcr = false;

    public OcrRouterFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸隐藏状态栏
        if (StatusBarUtils.immersiveEnable()) {
            // Relies on getActivity() being non-null, which holds while the fragment is attached
            // during onCreate.
            StatusBarUtils.hideStatusBar(getActivity().getWindow());
        }
        checkScanReady();
    }

    /**
     * 检查扫一扫是否可用，可用的话跳转到证件扫描页面
     */
    private void checkScanReady() {
        OcrScanReadyNet.Request request = new OcrScanReadyNet.Request();
        MTopNetTaskMessage<OcrScanReadyNet.Request> message = new MTopNetTaskMessage<>(request, OcrScanReadyNet.Response.class);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                // A failed network call is treated as "unavailable" and shows the default message.
                scanNoReady("");
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);

                // Only a response of the expected type with non-null data is trusted. Any other
                // shape falls back to the default message.
                if (fusionMessage!=null && fusionMessage.getResponseData()!=null
                        && fusionMessage.getResponseData() instanceof OcrScanReadyNet.Response
                        && ((OcrScanReadyNet.Response)fusionMessage.getResponseData()).getData()!=null) {

                    OcrScanReadyBean data = ((OcrScanReadyNet.Response)fusionMessage.getResponseData()).getData();
                    if (data.canBeUsed) {
                        goToOcr(getArguments());
                    } else {
                        scanNoReady(data.desc);
                    }

                } else {
                    scanNoReady("");
                }
                return;
            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

    //扫一扫不可用的弹框提示和退出页面
    private void scanNoReady(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            toast(desc, Toast.LENGTH_SHORT);
        } else {
            toast("暂不可使用证件识别服务", Toast.LENGTH_SHORT);
        }
        popToBack();
    }

    private void goToOcr(Bundle arguments) {
        if (!mIsToOcr) {
            mIsToOcr = true;
            // The optimized page wins whenever its switch is on, then the new page, then the
            // classic one. Both switches default to true, so with no config the optimized page
            // opens.
            if (isNewOcrOptPage()) {
                openPageForResult(false, "commbiz_ocr_really_scan_opt", arguments,
                        null, REQUEST_OCR);
            } else if (isNewOcrPage()) {
                openPageForResult(false, "commbiz_ocr_really_scan_new", arguments,
                        null, REQUEST_OCR);
            } else {
                openPageForResult(false, "commbiz_ocr_really_scan", arguments,
                        null, REQUEST_OCR);
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent result) {
        // Canceled results, other request codes or a null intent simply close this fragment
        // without setting a result.
        if (requestCode == REQUEST_OCR && resultCode == Activity.RESULT_OK && result != null) {
            setFragmentResult(Activity.RESULT_OK, result);
            popToBack();
        } else {
            popToBack();
        }
    }

    private boolean isNewOcrPage() {
        // Remote config switches, read on every call, that default to true when absent.
        return UniApi.getConfigCenter().getBoolean("zenvelix_titlebar_config", "isNewOcrPage", true);
    }

    private boolean isNewOcrOptPage() {
        return UniApi.getConfigCenter().getBoolean("zenvelix_titlebar_config", "isNewOcrOptPage", true);
    }
}
