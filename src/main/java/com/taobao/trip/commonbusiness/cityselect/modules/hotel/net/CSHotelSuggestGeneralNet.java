/*
 * Requests the hot cities in the same country as a given city code, and defines the typed request,
 * response and payload for that call. getGeneralRequest wraps the request in an MTopNetTaskMessage
 * that names CSSuggestGeneralResponse as the reply type. It attaches the caller's callback and
 * posts the message on the FusionBus taken from the static application context. The parsed reply's
 * data holds a list of CityEntryData.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.net;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CSHotelSuggestGeneralNet {


    public static void getGeneralRequest(CSSuggestGeneralRequest request, FusionCallBack fusionCallBack){
        MTopNetTaskMessage<CSSuggestGeneralRequest> taskMessage = new MTopNetTaskMessage<>(request, CSSuggestGeneralResponse.class);
        taskMessage.setFusionCallBack(fusionCallBack);
        FusionBus.getInstance(StaticContext.context()).sendMessage(taskMessage);
    }



    /**
     * API_NAME and VERSION are plain instance fields carried next to cityCode, which is the value
     * a caller fills for each call.
     */
    public static class CSSuggestGeneralRequest implements IMTOPDataObject{
        public String API_NAME = "mtop.trip.hotel.suggestGeneralHotCityInSameCountry";
        public String VERSION = "1.0";
        public String cityCode;
    }
    public static class CSSuggestGeneralResponse  extends BaseOutDo implements IMTOPDataObject {
        private CSSuggestGeneralData data;
        @Override
        public CSSuggestGeneralData getData() {
            return data;
        }
        public void setData(CSSuggestGeneralData data) {
            this.data = data;
        }

    }
    public static class CSSuggestGeneralData implements Serializable {

        private List<CityEntryData> result;

        public List<CityEntryData> getResult() {
            return result;
        }

        public void setResult(List<CityEntryData> result) {
            this.result = result;
        }
    }
}
