package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the train station table changes since the client's table version.
 */
public class TrainDynamicUpdateNet {
    public static class TrainDynamicUpdateRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.train.dynamicUpdateStation";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * This is the station table version the client holds. The answer lists only the changes
         * since that version.
         */
        private String clientVersion;

        public String getClientVersion() { return clientVersion; }
        public void setClientVersion(String clientVersion) { this.clientVersion = clientVersion; }
    }

    /**
     * One station row. cityLevel and hot are ints that read 0 when absent, and the String fields
     * stay null.
     */
    public static class Station implements Serializable {
        private String stationName;
        private String fullPinyin;
        private String telCode;
        private String pinyinCode;
        private String firstWord;
        private int cityLevel;
        private int hot;
        private String nearStation;

        public String getStationName() { return stationName; }
        public void setStationName(String stationName) { this.stationName = stationName; }
        public String getFullPinyin() { return fullPinyin; }
        public void setFullPinyin(String fullPinyin) { this.fullPinyin = fullPinyin; }
        public String getTelCode() { return telCode; }
        public void setTelCode(String telCode) { this.telCode = telCode; }
        public String getPinyinCode() { return pinyinCode; }
        public void setPinyinCode(String pinyinCode) { this.pinyinCode = pinyinCode; }
        public String getFirstWord() { return firstWord; }
        public void setFirstWord(String firstWord) { this.firstWord = firstWord; }
        public int getCityLevel() { return cityLevel; }
        public void setCityLevel(int cityLevel) { this.cityLevel = cityLevel; }
        public int getHot() { return hot; }
        public void setHot(int hot) { this.hot = hot; }
        public String getNearStation() { return nearStation; }
        public void setNearStation(String nearStation) { this.nearStation = nearStation; }
    }

    public static class TrainDynamicUpdateData implements IMTOPDataObject {
        /**
         * stations stays null when the answer carries no list, so check it before iterating.
         */
        private List<Station> stations;
        /**
         * The version the answer reports alongside its stations. Store it only together with those
         * stations: keeping the version without the rows would skip their changes on the next
         * request.
         */
        private String clientVersion;

        public List<Station> getStations() { return stations; }
        public void setStations(List<Station> stations) { this.stations = stations; }
        public String getClientVersion() { return clientVersion; }
        public void setClientVersion(String clientVersion) { this.clientVersion = clientVersion; }
    }

    public static class TrainDynamicUpdateResponse extends BaseOutDo implements IMTOPDataObject {
        private TrainDynamicUpdateData data;

        @Override
        public TrainDynamicUpdateData getData() { return data; }
        public void setData(TrainDynamicUpdateData data) { this.data = data; }
    }
}
