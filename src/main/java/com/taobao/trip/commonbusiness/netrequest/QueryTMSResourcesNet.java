/*
 * Builds a request to mtop.trip.activity.queryTMSResources and turns the reply into flat lists for
 * one business type. A caller fills QueryTMSResourcesRequest, using convertResourceHolderNames to
 * list the resource holder names for a business type and convertExtraParams to pack order ids into
 * a JSON string. The response carries a CrossSaleTempData, whose fields are holder names spelled
 * out for flight, hotel and train, each a Temp wrapper with a banner list. convertCrossSaleData
 * then picks the fields for one business type and copies the banner list references into
 * CrossSaleData.
 */
package com.taobao.trip.commonbusiness.netrequest;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryTMSResourcesNet {
    /**
     * Request body for the query. The caller sets resourceHolderNames and extraParams, normally
     * from the two convert methods below; those methods only return values and never assign these
     * fields themselves.
     */
    public static class QueryTMSResourcesRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.activity.queryTMSResources";
        public String VERSION = "1.0";
        public String clientPlatform = "android";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String[] resourceHolderNames;
        public String extraParams;
        public String issec;

        /**
         * Returns eleven holder names: praise_guide first, then ten templates with %s replaced by
         * bizType, in list order. For bizType "hotel" the second entry is
         * cross_sale_by_hotel_order_pay_success and the last is
         * order_pay_success_pay_abstract_hotel_order. A null or empty bizType returns null rather
         * than an empty array.
         */
        public String[] convertResourceHolderNames(String bizType) {
            String[] result = null;
            if (!TextUtils.isEmpty(bizType)) {
                List<String> list = new ArrayList<String>();
                list.add("praise_guide");
                List<String> paramList = new ArrayList<String>();
                paramList.add("cross_sale_by_%s_order_pay_success");
                paramList.add("cross_sale_simple_by_%s_order");
                paramList.add("order_pay_success_headline_%s_order");
                paramList.add("order_pay_success_buttons_%s_order");
                paramList.add("cross_sale_direct_%s_pay_success");
                paramList.add("cross_sale_yellowbar_%s");
                paramList.add("cross_sale_middle_%s");
                paramList.add("cross_sale_middle_%s_pay_success");
                paramList.add("order_pay_success_main_abstract_%s_order");
                paramList.add("order_pay_success_pay_abstract_%s_order");
                // Formatting is pinned to Locale.US, and each template has exactly one %s, so
                // bizType is inserted as given, case included.
                for (String paramS : paramList) {
                    list.add(String.format(Locale.US, paramS, bizType));
                }
                result = list.toArray(new String[list.size()]);
            }
            return result;
        }

        /**
         * Packs order context into a JSON object string for extraParams. The fixed keys are
         * orderId, returnOrderId, bizType and goodCommentType, and excludeResourceIds, when given,
         * must be a JSON object whose entries are merged on top. For example orderId "123",
         * returnOrderId null, bizType "train" and no excludeResourceIds give orderId "123",
         * returnOrderId "", bizType "train" and goodCommentType "2".
         */
        public String convertExtraParams(String orderId, String returnOrderId, String bizType, String excludeResourceIds) {
            Map<String, String> map = new HashMap<String, String>();
            // Null and empty inputs are both sent as the empty string, so each of these keys is
            // always present in the output.
            map.put("orderId", TextUtils.isEmpty(orderId) ? "" : orderId);
            map.put("returnOrderId", TextUtils.isEmpty(returnOrderId) ? "" : returnOrderId);
            map.put("bizType", TextUtils.isEmpty(bizType) ? "" : bizType);
            // No argument sets goodCommentType, though a matching key in excludeResourceIds can
            // replace it.
            map.put("goodCommentType", "2");

            if (!TextUtils.isEmpty(excludeResourceIds)) {
                try {
                    // The text is parsed as a JSON object; a JSON array or malformed text throws
                    // and lands in the catch below.
                    Map<String, String> excludeResourceIdsMap = JSON.parseObject(excludeResourceIds, Map.class);
                    if (excludeResourceIdsMap != null && !excludeResourceIdsMap.isEmpty()) {
                        // putAll runs after the fixed keys, so a key in excludeResourceIds that
                        // repeats orderId, returnOrderId, bizType or goodCommentType replaces that
                        // value.
                        map.putAll(excludeResourceIdsMap);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; the method still returns the four fixed
                    // keys.
                    Log.w("StackTrace", e);
                }
            }
            return JSON.toJSONString(map);
        }

        @Override
        public String toString() {
            // issec is left out of this text.
            return "QueryTMSResourcesRequest [API_NAME=" + API_NAME + ", VERSION=" + VERSION + ", clientPlatform="
                    + clientPlatform + ", NEED_ECODE=" + NEED_ECODE + ", NEED_SESSION=" + NEED_SESSION
                    + ", resourceHolderNames=" + Arrays.toString(resourceHolderNames)
                    + ", extraParams=" + extraParams + "]";
        }


    }


    /**
     * Response wrapper whose data is the CrossSaleTempData. getData returns it as Object, so code
     * holding only the base type must cast it to CrossSaleTempData to reach convertCrossSaleData.
     */
    public static class QueryTMSResourcesResponse extends BaseOutDo implements IMTOPDataObject {
        private CrossSaleTempData data;


        @Override
        public Object getData() {
            return data;
        }

        public void setData(CrossSaleTempData data) {
            this.data = data;
        }
    }

    /**
     * Raw response shape: one field per holder name, each a Temp wrapper holding a banner list.
     * Many names equal strings convertResourceHolderNames builds; others, such as
     * cross_sale_by_flight_order and cross_sale_direct_flight, are read only when
     * convertCrossSaleData gets hasPriceDetail true. Fields start as null, and
     * convertCrossSaleData treats null as no content.
     */
    public static class CrossSaleTempData implements Serializable {

        private static final long serialVersionUID = -427426084692669579L;
        /**
         * One praise guide field serves every business type.
         */
        public TempPraiseGuide praise_guide;
        public TempCrossSaleDirect cross_sale_direct_flight;
        public TempCrossSaleDirect cross_sale_direct_hotel;
        public TempCrossSaleDirect cross_sale_direct_train;
        public TempCrossSaleCardInfo cross_sale_by_flight_order;
        public TempCrossSaleCardInfo cross_sale_by_flight_order_pay_success;
        public TempCrossSaleCardInfo cross_sale_by_hotel_order;
        public TempCrossSaleCardInfo cross_sale_by_hotel_order_pay_success;
        public TempCrossSaleCardInfo cross_sale_by_train_order;
        public TempCrossSaleCardInfo cross_sale_by_train_order_pay_success;
        public TempCrossSaleRecommendEntrance cross_sale_simple_by_flight_order;
        public TempCrossSaleRecommendEntrance cross_sale_simple_by_hotel_order;
        public TempCrossSaleRecommendEntrance cross_sale_simple_by_train_order;
        public TempPaySuccessHeaderInfo order_pay_success_headline_flight_order;
        public TempPaySuccessHeaderInfo order_pay_success_headline_hotel_order;
        public TempPaySuccessHeaderInfo order_pay_success_headline_train_order;
        public TempPaySuccessFooterInfo order_pay_success_buttons_flight_order;
        public TempPaySuccessFooterInfo order_pay_success_buttons_hotel_order;
        public TempPaySuccessFooterInfo order_pay_success_buttons_train_order;

        /**
         * Pay-success variants of the direct holders, picked when hasPriceDetail is false.
         */
        public TempCrossSaleDirect cross_sale_direct_flight_pay_success;
        public TempCrossSaleDirect cross_sale_direct_hotel_pay_success;
        public TempCrossSaleDirect cross_sale_direct_train_pay_success;

        public TempCrossSaleYellowbar cross_sale_yellowbar_flight;
        public TempCrossSaleYellowbar cross_sale_yellowbar_hotel;
        public TempCrossSaleYellowbar cross_sale_yellowbar_train;

        public TempCrossSaleModel cross_sale_middle_hotel;
        public TempCrossSaleModel cross_sale_middle_hotel_pay_success;
        public TempCrossSaleModel cross_sale_middle_flight;
        public TempCrossSaleModel cross_sale_middle_flight_pay_success;
        public TempCrossSaleModel cross_sale_middle_train;
        public TempCrossSaleModel cross_sale_middle_train_pay_success;

        public TempOrderPaySuccessMainAbstract order_pay_success_main_abstract_flight_order;
        public TempOrderPaySuccessMainAbstract order_pay_success_main_abstract_hotel_order;
        public TempOrderPaySuccessMainAbstract order_pay_success_main_abstract_train_order;

        /**
         * Only flight and train have a pay abstract field, so convertCrossSaleData leaves that
         * list null for hotel.
         */
        public TempOrderPaySuccessPayAbstract order_pay_success_pay_abstract_flight_order;
        public TempOrderPaySuccessPayAbstract order_pay_success_pay_abstract_train_order;

        /**
         * Flattens the holders for one business type into a new CrossSaleData. bizType is matched
         * case-insensitively against flight, train and hotel, and hasPriceDetail picks the plain
         * card and direct holders when true and the _pay_success ones when false. A null wrapper
         * gives a null list; a non-null one hands over its banner list itself, not a copy, so
         * changes to the result's lists or items show through this object too.
         */
        public CrossSaleData convertCrossSaleData(String bizType, boolean hasPriceDetail) {
            CrossSaleData crossSaleData = new CrossSaleData();
            // Praise guides are filled for every bizType, null and unmatched values included.
            crossSaleData.praiseGuides = praise_guide == null ? null : praise_guide.banner;
            // The literal is the receiver, so a null bizType falls through every branch without
            // throwing.
            if ("flight".equalsIgnoreCase(bizType)) {
                // For example bizType "Flight" with hasPriceDetail true reads
                // cross_sale_by_flight_order and cross_sale_direct_flight; with false it reads
                // cross_sale_by_flight_order_pay_success and cross_sale_direct_flight_pay_success.
                if (hasPriceDetail) {
                    crossSaleData.crossSaleCardInfos = cross_sale_by_flight_order == null ? null : cross_sale_by_flight_order.banner;
                    crossSaleData.crossSaleDirects = cross_sale_direct_flight == null ? null : cross_sale_direct_flight.banner;
                } else {
                    crossSaleData.crossSaleCardInfos = cross_sale_by_flight_order_pay_success == null ? null : cross_sale_by_flight_order_pay_success.banner;
                    crossSaleData.crossSaleDirects = cross_sale_direct_flight_pay_success == null ? null : cross_sale_direct_flight_pay_success.banner;
                }
                crossSaleData.crossSaleRecommendEntrances = cross_sale_simple_by_flight_order == null ? null : cross_sale_simple_by_flight_order.banner;
                crossSaleData.paySuccessHeaderInfos = order_pay_success_headline_flight_order == null ? null : order_pay_success_headline_flight_order.banner;
                crossSaleData.paySuccessFooterInfos = order_pay_success_buttons_flight_order == null ? null : order_pay_success_buttons_flight_order.banner;
                crossSaleData.crossSaleYellowbars = cross_sale_yellowbar_flight == null ? null : cross_sale_yellowbar_flight.banner;
                // Both middle lists are filled whatever hasPriceDetail is; this method does not
                // choose between them.
                crossSaleData.crossSaleModels = cross_sale_middle_flight == null ? null : cross_sale_middle_flight.banner;
                crossSaleData.crossSaleModelPaySuccess = cross_sale_middle_flight_pay_success == null ? null : cross_sale_middle_flight_pay_success.banner;
                crossSaleData.orderPaySuccessMainAbstract = order_pay_success_main_abstract_flight_order == null ? null : order_pay_success_main_abstract_flight_order.banner;
                crossSaleData.orderPaySuccessPayAbstracts = order_pay_success_pay_abstract_flight_order == null ? null : order_pay_success_pay_abstract_flight_order.banner;
            } else if ("train".equalsIgnoreCase(bizType)) {
                if (hasPriceDetail) {
                    crossSaleData.crossSaleCardInfos = cross_sale_by_train_order == null ? null : cross_sale_by_train_order.banner;
                    crossSaleData.crossSaleDirects = cross_sale_direct_train == null ? null : cross_sale_direct_train.banner;
                } else {
                    crossSaleData.crossSaleCardInfos = cross_sale_by_train_order_pay_success == null ? null : cross_sale_by_train_order_pay_success.banner;
                    crossSaleData.crossSaleDirects = cross_sale_direct_train_pay_success == null ? null : cross_sale_direct_train_pay_success.banner;
                }
                crossSaleData.crossSaleRecommendEntrances = cross_sale_simple_by_train_order == null ? null : cross_sale_simple_by_train_order.banner;
                crossSaleData.paySuccessHeaderInfos = order_pay_success_headline_train_order == null ? null : order_pay_success_headline_train_order.banner;
                crossSaleData.paySuccessFooterInfos = order_pay_success_buttons_train_order == null ? null : order_pay_success_buttons_train_order.banner;
                crossSaleData.crossSaleYellowbars = cross_sale_yellowbar_train == null ? null : cross_sale_yellowbar_train.banner;
                crossSaleData.crossSaleModels = cross_sale_middle_train == null ? null : cross_sale_middle_train.banner;
                crossSaleData.crossSaleModelPaySuccess = cross_sale_middle_train_pay_success == null ? null : cross_sale_middle_train_pay_success.banner;
                crossSaleData.orderPaySuccessPayAbstracts = order_pay_success_pay_abstract_train_order == null ? null : order_pay_success_pay_abstract_train_order.banner;
                crossSaleData.orderPaySuccessMainAbstract = order_pay_success_main_abstract_train_order == null ? null : order_pay_success_main_abstract_train_order.banner;

            } else if ("hotel".equalsIgnoreCase(bizType)) {
                if (hasPriceDetail) {
                    crossSaleData.crossSaleCardInfos = cross_sale_by_hotel_order == null ? null : cross_sale_by_hotel_order.banner;
                    crossSaleData.crossSaleDirects = cross_sale_direct_hotel == null ? null : cross_sale_direct_hotel.banner;
                } else {
                    crossSaleData.crossSaleCardInfos = cross_sale_by_hotel_order_pay_success == null ? null : cross_sale_by_hotel_order_pay_success.banner;
                    crossSaleData.crossSaleDirects = cross_sale_direct_hotel_pay_success == null ? null : cross_sale_direct_hotel_pay_success.banner;
                    crossSaleData.orderPaySuccessMainAbstract = order_pay_success_main_abstract_hotel_order == null ? null : order_pay_success_main_abstract_hotel_order.banner;
                    // The size and null checks guard get(0) against an empty list or a null first
                    // entry; only that first entry is flagged.
                    if (crossSaleData.orderPaySuccessMainAbstract != null && crossSaleData.orderPaySuccessMainAbstract.size() > 0 && crossSaleData.orderPaySuccessMainAbstract.get(0) != null) {
                        OrderPaySuccessMainAbstract hotelMainAbstract = crossSaleData.orderPaySuccessMainAbstract.get(0);
                        // The list is shared, so this also changes the item inside
                        // order_pay_success_main_abstract_hotel_order's banner, and the flag stays
                        // true on later calls.
                        hotelMainAbstract.isHotel = true;
                    }
                }
                crossSaleData.crossSaleRecommendEntrances = cross_sale_simple_by_hotel_order == null ? null : cross_sale_simple_by_hotel_order.banner;
                crossSaleData.paySuccessHeaderInfos = order_pay_success_headline_hotel_order == null ? null : order_pay_success_headline_hotel_order.banner;
                crossSaleData.paySuccessFooterInfos = order_pay_success_buttons_hotel_order == null ? null : order_pay_success_buttons_hotel_order.banner;
                crossSaleData.crossSaleYellowbars = cross_sale_yellowbar_hotel == null ? null : cross_sale_yellowbar_hotel.banner;
                crossSaleData.crossSaleModels = cross_sale_middle_hotel == null ? null : cross_sale_middle_hotel.banner;
                crossSaleData.crossSaleModelPaySuccess = cross_sale_middle_hotel_pay_success == null ? null : cross_sale_middle_hotel_pay_success.banner;
            }
            // An unmatched or null bizType returns an object where only praiseGuides may be set.
            return crossSaleData;
        }

    }


    /**
     * Each Temp class wraps one holder: banner holds the items and timestamp travels alongside; no
     * code in this file reads timestamp.
     */
    public static class TempPraiseGuide implements Serializable {
        private static final long serialVersionUID = -174145201934910608L;
        public List<PraiseGuide> banner;
        public String timestamp;
    }

    public static class PraiseGuide implements Serializable {
        private static final long serialVersionUID = -2657097561357402200L;
        public String trackArgs;
        public String hrefUrl;
        public String callback;
        public String guideInfo;
        public String trackname;
        public String isDefault;
        /**
         * The three colour fields are Integer and may stay null, while jumpType is a primitive int
         * and is 0 when unset.
         */
        public Integer backgroundColor;
        public Integer textColor;
        public Integer backgroundPressColor;
        public int jumpType;
    }


    /**
     * Wrapper for the direct holders, used for both the plain and _pay_success fields.
     */
    public static class TempCrossSaleDirect implements Serializable {
        private static final long serialVersionUID = -1712037553844425059L;
        public List<CrossSaleDirect> banner;
        public String timestamp;
    }

    /**
     * Item of a direct holder; every field is a string, money included, so nothing here parses
     * numbers.
     */
    public static class CrossSaleDirect implements Serializable {

        private static final long serialVersionUID = -987020271770613020L;

        public String money;

        public String fromText;

        public String toText;

        public String desc;

        public String btnText;

        /**
         * href_h5 and href are both kept as received; nothing in this file chooses between them.
         */
        public String href_h5;
        public String href;

        public String hrefType;

        public String title;

        public String trackName;

        public String shareHref;

        public String templateName;

        public String ruleHref;

        public String couponCode;
    }

    public static class TempCrossSaleYellowbar implements Serializable {
        private static final long serialVersionUID = 2835082248436548861L;
        public List<CrossSaleYellowbar> banner;
        public String timestamp;
    }

    public static class CrossSaleYellowbar implements Serializable {
        private static final long serialVersionUID = -7936361053979677642L;
        public String trigger;
        public String tagImage;
        public String text;
        public String href_h5;
        public String href;
        public String hrefType;
        public String trackArgs;
        public String trackName;
        public String iconImage;
    }

    /**
     * Serves both the middle holder and its _pay_success variant, which land in crossSaleModels
     * and crossSaleModelPaySuccess.
     */
    public static class TempCrossSaleModel implements Serializable {
        private static final long serialVersionUID = 1583221522539448711L;
        public List<CrossSaleModel> banner;
        public String timestamp;
    }

    public static class CrossSaleModel implements Serializable {
        private static final long serialVersionUID = -4082828286536258317L;
        public String image;
        public String href_h5;
        public String href;
        public String hrefType;
        public String templateName;
        public String trigger;
        public String trackArgs;
        public String trackName;
    }

    /**
     * Wrapper for the main abstract holders; the hotel one is read only when hasPriceDetail is
     * false.
     */
    public static class TempOrderPaySuccessMainAbstract implements Serializable {
        private static final long serialVersionUID = -3066488524488252624L;
        public List<OrderPaySuccessMainAbstract> banner;
        public String timestamp;
    }

    public static class OrderPaySuccessMainAbstract implements Serializable {
        private static final long serialVersionUID = 1019025956876260440L;
        public String depLabel;
        public String title;
        public String travelDate;
        public String travelTime;
        public String travelWeekDay;
        public String travelType;
        /**
         * convertCrossSaleData sets this to true on the first hotel entry; otherwise it keeps what
         * the payload gave, false by default.
         */
        public boolean isHotel;
    }

    /**
     * Wrapper for pay abstracts, which exist only for flight and train.
     */
    public static class TempOrderPaySuccessPayAbstract implements Serializable {
        private static final long serialVersionUID = 6699243621851223480L;
        public List<OrderPaySuccessPayAbstract> banner;
        public String timestamp;
    }

    public static class OrderPaySuccessPayAbstract implements Serializable {

        private static final long serialVersionUID = -5305024887234685043L;
        public String payFeePrefix;
        /**
         * payFee is a string kept apart from payFeePrefix; nothing here joins or parses them.
         */
        public String payFee;
        public String title;
        public String subTitle;
    }


    /**
     * Wrapper for the card info holders, plain or _pay_success according to hasPriceDetail.
     */
    public static class TempCrossSaleCardInfo implements Serializable {
        private static final long serialVersionUID = 182837807086077243L;
        public List<CrossSaleCardInfo> banner;
        public String timestamp;
    }

    /**
     * subTitle and subTitle1 to subTitle3 are separate fields, and trackname is lower-case here,
     * unlike trackName in the direct and yellowbar items.
     */
    public static class CrossSaleCardInfo implements Serializable {

        private static final long serialVersionUID = -3214168246112882456L;
        public String subTitle1;
        public String subTitle2;
        public String subTitle3;
        public String href;
        public String href_h5;
        public String hrefType;
        public String trackArgs;
        public String trackname;
        public String templateName;
        public String hrefTitle;
        public String title;
        public String image;
        public String titleColor;
        public String titleImage;
        public String subTitle;
        public String subTitleImage;
        public String subTitleHref;
        public String subTitleHref_h5;

    }

    /**
     * Wrapper for the simple holders, which map to crossSaleRecommendEntrances.
     */
    public static class TempCrossSaleRecommendEntrance implements Serializable {
        private static final long serialVersionUID = 442819458656795429L;
        public List<CrossSaleRecommendEntrance> banner;
        public String timestamp;
    }

    public static class CrossSaleRecommendEntrance implements Serializable {
        private static final long serialVersionUID = -6517340911689383437L;
        public String image;
        public String subImage;
        public String href;
        public String href_h5;
        public String hrefType;
        public String templateName;
        public String trackArgs;
        public String trackname;
        public String title;
    }

    /**
     * Wrapper for the buttons holders, which map to paySuccessFooterInfos.
     */
    public static class TempPaySuccessFooterInfo implements Serializable {
        private static final long serialVersionUID = 8362719011324267685L;
        public List<PaySuccessFooterInfo> banner;
        public String timestamp;
    }

    public static class PaySuccessFooterInfo implements Serializable {
        private static final long serialVersionUID = -2947360681130758720L;
        public String title;
        /**
         * isSelected is a string, not a boolean, so it holds the text as received.
         */
        public String isSelected;
        public String href;
        public String href_h5;
        public String hrefType;
        public String trackArgs;
        public String trackname;
        public String templateName;
    }


    /**
     * Wrapper for the headline holders, which map to paySuccessHeaderInfos.
     */
    public static class TempPaySuccessHeaderInfo implements Serializable {
        private static final long serialVersionUID = 607015018739978211L;
        public List<PaySuccessHeaderInfo> banner;
        public String timestamp;
    }

    public static class PaySuccessHeaderInfo implements Serializable {
        private static final long serialVersionUID = -3813383867969627954L;
        public String title;
        public String subTitle1;
        public String subTitle2;
        public String subTitle3;
        public String subDesc;
        public String logoTitle;
        public String logo;
        public String subTitle;
        public String image;
        public String templateName;
        public String titleColor;
        public String trackArgs;
        public String trackname;
    }

    /**
     * Flattened result of convertCrossSaleData for one business type; any list may be null, and
     * each list is the same instance as the banner it came from.
     */
    public static class CrossSaleData implements Serializable {
        private static final long serialVersionUID = 7117949993961550268L;
        public List<PraiseGuide> praiseGuides;
        public List<CrossSaleCardInfo> crossSaleCardInfos;
        public List<CrossSaleDirect> crossSaleDirects;
        public List<CrossSaleRecommendEntrance> crossSaleRecommendEntrances;
        public List<PaySuccessHeaderInfo> paySuccessHeaderInfos;
        public List<PaySuccessFooterInfo> paySuccessFooterInfos;
        public List<CrossSaleYellowbar> crossSaleYellowbars;
        public List<CrossSaleModel> crossSaleModels;
        public List<CrossSaleModel> crossSaleModelPaySuccess;
        public List<OrderPaySuccessMainAbstract> orderPaySuccessMainAbstract;
        public List<OrderPaySuccessPayAbstract> orderPaySuccessPayAbstracts;
    }


}
