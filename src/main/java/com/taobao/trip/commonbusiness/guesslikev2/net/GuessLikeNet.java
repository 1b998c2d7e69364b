/*
 * Issues guess-you-like requests over the mtop bus: both public entry points serialize the params
 * to a JSON string and differ only in the name set on the request. The shared sender adds the app
 * version and any known location, wraps the request and the response class in a net task message
 * with the caller's callback, and sends it through the context's fusion bus, so results arrive
 * through the callback.
 */
package com.taobao.trip.commonbusiness.guesslikev2.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.Utils;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GuessLikeNet {

    private final static String SINGLE_GUESS_YOU_LIKE = "trip_common_guess_you_like_single";
    private final static String GUESS_YOU_LIKE = "trip_common_guess_you_like";

    public static void requestSingleGuessYouLike(Context context, GuessListRequestParams params, FusionCallBack callBack) {
        request(context, SINGLE_GUESS_YOU_LIKE, params.toParamsString(), callBack);
    }

    public static void requestGuessYouLike(Context context, GuessListRequestParams params, FusionCallBack callBack) {
        request(context, GUESS_YOU_LIKE, params.toParamsString(), callBack);
    }

    private static void request(Context context, String name, String paramsString, FusionCallBack callBack) {
        Request request = new Request();
        request.name = name;
        request.version = Utils.GetAppVersion(context);
        request.args = paramsString;
        LocationVO locationVO = LocationManager.getInstance().getLocation();
        // Location fields are set only when known: empty city values are skipped, and a latitude
        // or longitude of exactly 0 counts as unknown and leaves the field null.
        if (locationVO != null) {
            if (!TextUtils.isEmpty(locationVO.getCityCode())) {
                request.cityCode = locationVO.getCityCode();
            }
            if (!TextUtils.isEmpty(locationVO.getCity())) {
                request.cityName = locationVO.getCity();
            }
            if (locationVO.getLatitude() != 0) {
                request.latitude = "" + locationVO.getLatitude();
            }
            if (locationVO.getLongtitude() != 0) {
                request.longitude = "" + locationVO.getLongtitude();
            }
        }
        MTopNetTaskMessage mTopNetTaskMessage = new MTopNetTaskMessage<>(request, Response.class);
        mTopNetTaskMessage.setFusionCallBack(callBack);
        FusionBus.getInstance(context).sendMessage(mTopNetTaskMessage);
    }

    /**
     * Response body whose payload stays an untyped JSON object for callers to read.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {
        public JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }
    }

    /**
     * Request body carrying the name, version, args string and location next to fixed bizType and
     * platform defaults.
     */
    public static class Request implements IMTOPDataObject, Serializable {

        public final String API_NAME = "mtop.trip.ssif.pattern.guessyoulike";
        public final String VERSION = "1.0";

        private static final long serialVersionUID = -5542178943153974357L;

        public String args = null;
        public String bizType = "guessyoulike";
        public String name = null;
        public String version = null;
        public String platform = "android";
        public String cityCode;
        public String cityName;
        public String latitude;
        public String longitude;

    }

}
