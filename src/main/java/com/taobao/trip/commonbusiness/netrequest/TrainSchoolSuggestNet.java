package com.taobao.trip.commonbusiness.netrequest;

import java.util.List;

import com.taobao.trip.commonservice.db.bean.TripProvinceUniversity;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the universities of a province, for a student passenger.
 */
public class TrainSchoolSuggestNet {
    public static class TrainSchoolSuggestRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.train.schoolSuggest";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * keyword is the whole query sent.
         */
        public String keyword;
    }

    public static class TrainSchoolSuggestData implements IMTOPDataObject {
        /**
         * Rows reuse TripProvinceUniversity, the bean from the commonservice db package. The list
         * stays null when the answer has none.
         */
        public List<TripProvinceUniversity> schoolSuggest;
    }

    public static class TrainSchoolSuggestResponse extends BaseOutDo implements IMTOPDataObject {
        private TrainSchoolSuggestData data;

        @Override
        public TrainSchoolSuggestData getData() { return data; }
        public void setData(TrainSchoolSuggestData data) { this.data = data; }
    }
}
