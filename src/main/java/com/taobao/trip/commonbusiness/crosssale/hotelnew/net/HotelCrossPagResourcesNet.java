/*
 * Holds the request and the nested response model for one MTOP page-resources call whose reply
 * carries lists of hotel records. The request carries an API name, a version and three strings
 * that the caller fills in. The response extends the SDK's BaseOutDo, so the parsed body lands in
 * a HotelCrossPageData tree. That tree runs from result to a block keyed cross.over, then to a
 * list of entries, each with content and tracking, and the content holds the hotel records. Every
 * type is a plain mutable bean with no logic, so all validation and null handling falls to the
 * code that reads it.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.net;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Serves only as a container for the static nested types. It declares no fields or methods of its
 * own, so implementing Serializable here only marks it. Static nested classes can be created
 * without ever creating an instance of this outer class.
 */
public class HotelCrossPagResourcesNet implements Serializable{
    /**
     * Request parameter object. Implementing IMTOPDataObject marks it as an input the MTOP SDK
     * accepts. Every field is public and mutable, and nothing here checks that the caller-set
     * strings are filled before a call is made.
     */
    public static class HotelCrossPagResourcesRequest implements IMTOPDataObject ,Serializable{
        /**
         * API_NAME and VERSION are instance fields with initialisers, not static constants. Each
         * new request therefore starts with these values, and overwriting them on one object
         * leaves every other request object unchanged.
         */
        public String API_NAME = "mtop.zenvelix.crm.pageresources";
        public String VERSION = "1.0";
        /**
         * positionSpms, spm and extParams start as null and stay null until the caller assigns
         * them. They are plain strings with no format check here, so any format the server expects
         * must be produced by the caller.
         */
        public String positionSpms;
        public String spm;
        /**
         * A single String rather than a map. A caller with several extra values must encode them
         * into this one string itself, because the field accepts no map or object.
         */
        public String extParams;
    }

    /**
     * Response wrapper. BaseOutDo supplies the SDK's common response type, and this subclass adds
     * only the typed payload. The parser fills the payload through setData; if the body has no
     * data member, the field stays null and getData returns null.
     */
    public static class HotelCrossPageResourcesResponse extends BaseOutDo implements IMTOPDataObject, Serializable {
        /**
         * Private, with a matching getter and setter, so a bean-style parser can bind it under the
         * property name data.
         */
        private HotelCrossPageData data;

        /**
         * Overrides the base accessor with a narrower return type, which Java allows as a
         * covariant return. Callers that hold this subclass get HotelCrossPageData without a cast.
         * Code typed against BaseOutDo still reaches the same object.
         */
        @Override
        public HotelCrossPageData getData() {
            return data;
        }

        /**
         * Stores the given reference as is, with no copy and no null check, so passing null clears
         * the payload.
         */
        public void setData(HotelCrossPageData data) {
            this.data = data;
        }
    }

    /**
     * First level of the payload; it only wraps result. Reading one hotel means walking getResult,
     * getCrossOverBean, getData, an index, getContent, getHotels and another index. Any link in
     * that chain may be null, and the two lists may also be empty, so each step needs its own
     * check.
     */
    public static class HotelCrossPageData implements Serializable{

        /**
         * Null when the payload has no result member, which leaves every entry and hotel below it
         * unreachable.
         */
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        /**
         * Holds the one block this model reads from result. Other members that the server puts in
         * result have no field here to land in, so they are not kept.
         */
        public static class ResultBean implements Serializable{

            /**
             * The JSON key contains a dot, which a Java identifier cannot contain, so fastjson's
             * JSONField annotation binds the key cross.over to this field. Renaming the field
             * keeps the binding as long as the annotation stays. Removing the annotation would
             * leave the key unmatched by the name crossOverBean.
             */
            @JSONField(name = "cross.over")
            private CrossOverBean crossOverBean;

            /**
             * Returns null when cross.over is absent or explicitly null in the body.
             */
            public CrossOverBean getCrossOverBean() {
                return crossOverBean;
            }

            public void setCrossOverBean(CrossOverBean crossOverBean) {
                this.crossOverBean = crossOverBean;
            }

            /**
             * Wraps the list of entries found under cross.over. An array that is present but has
             * no elements gives an empty list, while a missing array leaves data null. Callers
             * should treat both cases as no entries.
             */
            public static class CrossOverBean implements Serializable{
                /**
                 * The element type DataBean lets the parser build typed entries. The list keeps
                 * the order of the JSON array, so index 0 is the first entry sent.
                 */
                private List<DataBean> data;

                public List<DataBean> getData() {
                    return data;
                }

                /**
                 * Stores the given list reference itself, so later changes made through that list
                 * are also seen through getData.
                 */
                public void setData(List<DataBean> data) {
                    this.data = data;
                }

                /**
                 * One entry of the list. content holds the display data and hotels, and trackArgs
                 * holds tracking text. The two are bound independently, so either may be present
                 * without the other.
                 */
                public static class DataBean implements Serializable{

                    private ContentBean content;
                    /**
                     * Entry-level tracking, distinct from the per-hotel TrackArgObjBean. Both
                     * classes carry a single trackInfo string but sit at different depths of the
                     * tree.
                     */
                    private TrackArgs trackArgs;

                    public TrackArgs getTrackArgs() {
                        return trackArgs;
                    }

                    public void setTrackArgs(TrackArgs trackArgs) {
                        this.trackArgs = trackArgs;
                    }

                    /**
                     * Null when the entry has no content; in that case the entry offers no hotels
                     * to read.
                     */
                    public ContentBean getContent() {
                        return content;
                    }

                    public void setContent(ContentBean content) {
                        this.content = content;
                    }

                    /**
                     * Holds one string. Nothing in this model parses or splits trackInfo, so it
                     * stays exactly the text the parser read.
                     */
                    public static class TrackArgs implements Serializable{

                        private String trackInfo;

                        public String getTrackInfo() {
                            return trackInfo;
                        }

                        public void setTrackInfo(String trackInfo) {
                            this.trackInfo = trackInfo;
                        }
                    }

                    /**
                     * Display block for one entry, made of text fields and the hotel list.
                     * isShowActionBtn is a String rather than a boolean. The caller therefore
                     * decides which texts count as set, and a missing key reads as null rather
                     * than false.
                     */
                    public static class ContentBean implements Serializable{

                        private String actText;
                        private String isShowActionBtn;
                        /**
                         * prefix, infix and suffix are independent strings, and nothing here joins
                         * them. A caller that builds one line from them must handle each one being
                         * null; for example, plain concatenation of a null prefix with a suffix
                         * produces the text null in the result.
                         */
                        private String prefix;
                        private String suffix;
                        /**
                         * Kept as raw text, with no parsing or validation. By contrast, each
                         * hotel's JumpLinkBean carries params in a field of its own beside its
                         * url.
                         */
                        private String url;

                        /**
                         * The element type HotelsBean makes the parser build a full hotel record
                         * for each array element. An empty array gives a non-null list with
                         * nothing to iterate.
                         */
                        private List<HotelsBean> hotels;

                        /**
                         * Returns the list as parsed. Calling get(0) on it throws
                         * IndexOutOfBoundsException when the array was empty, and
                         * NullPointerException when the key was absent, so check for null and then
                         * size first.
                         */
                        public List<HotelsBean> getHotels() {
                            return hotels;
                        }

                        public void setHotels(List<HotelsBean> hotels) {
                            this.hotels = hotels;
                        }

                        public String getPrefix() {
                            return prefix;
                        }

                        public void setPrefix(String prefix) {
                            this.prefix = prefix;
                        }

                        public String getIsShowActionBtn() {
                            return isShowActionBtn;
                        }

                        public void setIsShowActionBtn(String isShowActionBtn) {
                            this.isShowActionBtn = isShowActionBtn;
                        }

                        public String getActText() {
                            return actText;
                        }

                        public void setActText(String actText) {
                            this.actText = actText;
                        }

                        public String getInfix() {
                            return infix;
                        }

                        public void setInfix(String infix) {
                            this.infix = infix;
                        }

                        /**
                         * Declared after its accessors. Java resolves members regardless of where
                         * they are declared, so this placement changes nothing about how the field
                         * is read or written.
                         */
                        private String infix;

                        public String getSuffix() {
                            return suffix;
                        }

                        public void setSuffix(String suffix) {
                            this.suffix = suffix;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }

                        /**
                         * One hotel record as parsed. Nearly every scalar member is a String,
                         * including rateCount, price and the is-prefixed fields, so the model does
                         * no number or boolean parsing; that work, and its failures, move to the
                         * reader. latitude and longitude are the only boxed Double members. The
                         * remaining members are nested beans, typed lists and wildcard lists.
                         */
                        public static class HotelsBean implements Serializable{
                            /**
                             * Uses a leading underscore and snake case, unlike its neighbours, and
                             * its accessors keep that form as get_item_style and set_item_style. A
                             * rename has to change the field and both accessors together.
                             */
                            private String _item_style;
                            private String assistInfo;
                            private String bookedFull;
                            private String brand;
                            private String brandLogo;
                            private String businessPay;
                            private String cityCode;
                            private String commentLabelDesc;
                            private String commentSource;
                            private String companyAssist;
                            private String decorateTime;
                            private String dinamicInventoryDesc;
                            private String distanceStr;
                            /**
                             * Held as a String rather than an object, and the model exposes no
                             * parsed view of it, so any structure inside it must be read by the
                             * caller.
                             */
                            private String extendJson;
                            private String firstStay;
                            private String hasRelationSrid;
                            private String hid;
                            private String hiddenPrice;
                            private String highRateCount;
                            /**
                             * Nested object with a single string member. It is null when the key
                             * is absent, so reading obCheapChannelRate needs a null check on this
                             * object first.
                             */
                            private HotelListInfoVOExtendBean hotelListInfoVOExtend;
                            private String hotelLocationType;
                            private String hotelMapCardType;
                            private String inventoryDesc;
                            private String isAgreement;
                            private String isFavourite;
                            private String isSellOut;
                            /**
                             * Link data kept as its own object with url and params. It is separate
                             * from listingUrl, shareH5Url and shareNtvUrl, which are plain strings
                             * on the record itself, and none of them falls back to another.
                             */
                            private JumpLinkBean jumpLink;
                            /**
                             * Typed list of LabelsBean. Every member of a label is a string, so
                             * values such as pos and show are compared or parsed as text.
                             */
                            private List<LabelsBean> labels;
                            /**
                             * A boxed Double, so a missing coordinate reads as null. Unboxing
                             * without a check, as in double lat = hotel.getLatitude(), throws
                             * NullPointerException when the key was absent.
                             */
                            private Double latitude;
                            private String listingUrl;
                            /**
                             * Paired with latitude, but the two are bound independently, so a
                             * record can carry one coordinate without the other. Check both before
                             * using them as a point.
                             */
                            private Double longitude;
                            /**
                             * The lowestPrice and lowestRate strings are filled independently by
                             * the parser. Nothing here ties them to a single rate, so a record may
                             * hold some of them and lack others.
                             */
                            private String lowestPriceHid;
                            private String lowestPriceItemId;
                            private String lowestPriceRateId;
                            private String lowestPriceRateKey;
                            private String lowestPriceSellerId;
                            private String lowestRateDiscountDesc;
                            private String lowestRateRoomTypeName;
                            private String lowestRateSrid;
                            private String memberRightsTipsIcon;
                            private String memberRightsTipsText;
                            private String name;
                            private String newOnlineBookingBookedFull;
                            private String openingTime;
                            private String orderReceipt;
                            /**
                             * oriPrice, oriYuanPrice, originalPriceWithTax and
                             * originalPriceWithTaxV2 are separate strings next to price, yuanPrice
                             * and priceWithTax. The model keeps no relation between them and does
                             * no arithmetic. A comparison such as price against oriPrice must
                             * parse each value and handle null or non-numeric text.
                             */
                            private String oriPrice;
                            private String oriYuanPrice;
                            private String originalPriceWithTax;
                            private String originalPriceWithTaxV2;
                            private String pay4Expensive;
                            private String picUrl;
                            private String price;
                            /**
                             * A fixed bean with declared fields, not a java.util.Map, so only keys
                             * that match its fields are kept.
                             */
                            private PriceInfoMapBean priceInfoMap;
                            private String priceTips;
                            private String priceTipsShort;
                            private String priceType;
                            private String priceWithTax;
                            /**
                             * Typed list. Each tag carries its name and its colours as raw
                             * strings, with no parsing into colour values here.
                             */
                            private List<PromotionTagsBean> promotionTags;
                            private String rateCount;
                            private String rateNumber;
                            private String rateNumberWithoutUnit;
                            private String realAddress;
                            private String recommendBillion;
                            private String scoreDesc;
                            private String shareH5Url;
                            private String shareNtvUrl;
                            private String shid;
                            private String showDescIconFlag;
                            private String showPriceIconFlag;
                            private String star;
                            private String supportType;
                            private String tel;
                            /**
                             * Per-hotel tracking, read through getTrackArgObj().getTrackInfo().
                             * The object itself is null when the key is absent, so check it first.
                             */
                            private TrackArgObjBean trackArgObj;
                            private String upgradedRoom;
                            private String version;
                            private String yuanPrice;
                            /**
                             * These six lists use a wildcard element type, so the model gives the
                             * parser no class to build for their elements. Callers cannot read
                             * them through typed getters; they must check each element's runtime
                             * type before use. Casting to an assumed type that does not match
                             * throws ClassCastException at runtime.
                             */
                            private List<?> descTags;
                            private List<?> priceTypeLabels;
                            private List<?> hotelDinamicLabelDTOS;
                            private List<?> hotelRightLabelDTOS;
                            private List<?> hotelDynamicLabel4Cards;
                            /**
                             * Stored beside hotelDynamicLabel4Cards as a separate list. The model
                             * does not fall back from one to the other when either is null or
                             * empty.
                             */
                            private List<?> hotelDynamicLabel4CardsV2;

                            public String getInventoryDesc() {
                                return inventoryDesc;
                            }

                            public void setInventoryDesc(String inventoryDesc) {
                                this.inventoryDesc = inventoryDesc;
                            }

                            public String getSupportType() {
                                return supportType;
                            }

                            public void setSupportType(String supportType) {
                                this.supportType = supportType;
                            }

                            public String getHid() {
                                return hid;
                            }

                            public void setHid(String hid) {
                                this.hid = hid;
                            }

                            public String getOrderReceipt() {
                                return orderReceipt;
                            }

                            public void setOrderReceipt(String orderReceipt) {
                                this.orderReceipt = orderReceipt;
                            }

                            public String getShid() {
                                return shid;
                            }

                            public void setShid(String shid) {
                                this.shid = shid;
                            }

                            public String getPriceWithTax() {
                                return priceWithTax;
                            }

                            public void setPriceWithTax(String priceWithTax) {
                                this.priceWithTax = priceWithTax;
                            }

                            public JumpLinkBean getJumpLink() {
                                return jumpLink;
                            }

                            public void setJumpLink(JumpLinkBean jumpLink) {
                                this.jumpLink = jumpLink;
                            }

                            public String getPicUrl() {
                                return picUrl;
                            }

                            public void setPicUrl(String picUrl) {
                                this.picUrl = picUrl;
                            }

                            public String getMemberRightsTipsText() {
                                return memberRightsTipsText;
                            }

                            public void setMemberRightsTipsText(String memberRightsTipsText) {
                                this.memberRightsTipsText = memberRightsTipsText;
                            }

                            /**
                             * Returns raw text. Because the field type is String, a price that
                             * arrives as a JSON number still reaches the reader as text, for
                             * example 299 as "299". Callers parse it with Integer, Double or
                             * BigDecimal as needed and handle null.
                             */
                            public String getPrice() {
                                return price;
                            }

                            public void setPrice(String price) {
                                this.price = price;
                            }

                            public String getShowPriceIconFlag() {
                                return showPriceIconFlag;
                            }

                            public void setShowPriceIconFlag(String showPriceIconFlag) {
                                this.showPriceIconFlag = showPriceIconFlag;
                            }

                            public TrackArgObjBean getTrackArgObj() {
                                return trackArgObj;
                            }

                            public void setTrackArgObj(TrackArgObjBean trackArgObj) {
                                this.trackArgObj = trackArgObj;
                            }

                            public String getLowestPriceRateKey() {
                                return lowestPriceRateKey;
                            }

                            public void setLowestPriceRateKey(String lowestPriceRateKey) {
                                this.lowestPriceRateKey = lowestPriceRateKey;
                            }

                            public String getTel() {
                                return tel;
                            }

                            public void setTel(String tel) {
                                this.tel = tel;
                            }

                            public String get_item_style() {
                                return _item_style;
                            }

                            public void set_item_style(String _item_style) {
                                this._item_style = _item_style;
                            }

                            public String getBrand() {
                                return brand;
                            }

                            public void setBrand(String brand) {
                                this.brand = brand;
                            }

                            /**
                             * Returns text, not a boolean. A caller testing for a true value must
                             * compare strings, and null means the key was absent from the record.
                             */
                            public String getIsFavourite() {
                                return isFavourite;
                            }

                            public void setIsFavourite(String isFavourite) {
                                this.isFavourite = isFavourite;
                            }

                            public String getScoreDesc() {
                                return scoreDesc;
                            }

                            public void setScoreDesc(String scoreDesc) {
                                this.scoreDesc = scoreDesc;
                            }

                            public String getCommentLabelDesc() {
                                return commentLabelDesc;
                            }

                            public void setCommentLabelDesc(String commentLabelDesc) {
                                this.commentLabelDesc = commentLabelDesc;
                            }


                            public Double getLongitude() {
                                return longitude;
                            }

                            public void setLongitude(Double longitude) {
                                this.longitude = longitude;
                            }

                            public String getMemberRightsTipsIcon() {
                                return memberRightsTipsIcon;
                            }

                            public void setMemberRightsTipsIcon(String memberRightsTipsIcon) {
                                this.memberRightsTipsIcon = memberRightsTipsIcon;
                            }

                            public String getShowDescIconFlag() {
                                return showDescIconFlag;
                            }

                            public void setShowDescIconFlag(String showDescIconFlag) {
                                this.showDescIconFlag = showDescIconFlag;
                            }

                            public List<?> getHotelDynamicLabel4CardsV2() {
                                return hotelDynamicLabel4CardsV2;
                            }

                            public void setHotelDynamicLabel4CardsV2(List<?> hotelDynamicLabel4CardsV2) {
                                this.hotelDynamicLabel4CardsV2 = hotelDynamicLabel4CardsV2;
                            }

                            public String getPay4Expensive() {
                                return pay4Expensive;
                            }

                            public void setPay4Expensive(String pay4Expensive) {
                                this.pay4Expensive = pay4Expensive;
                            }

                            public String getHotelLocationType() {
                                return hotelLocationType;
                            }

                            public void setHotelLocationType(String hotelLocationType) {
                                this.hotelLocationType = hotelLocationType;
                            }

                            public String getDecorateTime() {
                                return decorateTime;
                            }

                            public void setDecorateTime(String decorateTime) {
                                this.decorateTime = decorateTime;
                            }

                            public String getLowestPriceItemId() {
                                return lowestPriceItemId;
                            }

                            public void setLowestPriceItemId(String lowestPriceItemId) {
                                this.lowestPriceItemId = lowestPriceItemId;
                            }

                            public String getVersion() {
                                return version;
                            }

                            public void setVersion(String version) {
                                this.version = version;
                            }

                            /**
                             * Separate from hid. The getter returns only what was stored under
                             * lowestPriceHid and does not compare it with hid or shid.
                             */
                            public String getLowestPriceHid() {
                                return lowestPriceHid;
                            }

                            public void setLowestPriceHid(String lowestPriceHid) {
                                this.lowestPriceHid = lowestPriceHid;
                            }

                            /**
                             * Returns the stored list reference, not a copy. Changes made through
                             * it alter this record and are seen by any other holder of the same
                             * list.
                             */
                            public List<LabelsBean> getLabels() {
                                return labels;
                            }

                            public void setLabels(List<LabelsBean> labels) {
                                this.labels = labels;
                            }

                            public String getHighRateCount() {
                                return highRateCount;
                            }

                            public void setHighRateCount(String highRateCount) {
                                this.highRateCount = highRateCount;
                            }

                            public String getDistanceStr() {
                                return distanceStr;
                            }

                            public void setDistanceStr(String distanceStr) {
                                this.distanceStr = distanceStr;
                            }

                            public String getName() {
                                return name;
                            }

                            public void setName(String name) {
                                this.name = name;
                            }

                            public String getHasRelationSrid() {
                                return hasRelationSrid;
                            }

                            public void setHasRelationSrid(String hasRelationSrid) {
                                this.hasRelationSrid = hasRelationSrid;
                            }

                            public String getLowestRateSrid() {
                                return lowestRateSrid;
                            }

                            public void setLowestRateSrid(String lowestRateSrid) {
                                this.lowestRateSrid = lowestRateSrid;
                            }

                            public String getListingUrl() {
                                return listingUrl;
                            }

                            public void setListingUrl(String listingUrl) {
                                this.listingUrl = listingUrl;
                            }

                            public String getCommentSource() {
                                return commentSource;
                            }

                            public void setCommentSource(String commentSource) {
                                this.commentSource = commentSource;
                            }

                            /**
                             * Null when no tags were sent, while an empty JSON array gives an
                             * empty list. A for-each loop over the result must guard against the
                             * null case.
                             */
                            public List<PromotionTagsBean> getPromotionTags() {
                                return promotionTags;
                            }

                            public void setPromotionTags(List<PromotionTagsBean> promotionTags) {
                                this.promotionTags = promotionTags;
                            }

                            public String getFirstStay() {
                                return firstStay;
                            }

                            public void setFirstStay(String firstStay) {
                                this.firstStay = firstStay;
                            }

                            public String getUpgradedRoom() {
                                return upgradedRoom;
                            }

                            public void setUpgradedRoom(String upgradedRoom) {
                                this.upgradedRoom = upgradedRoom;
                            }

                            public String getCityCode() {
                                return cityCode;
                            }

                            public void setCityCode(String cityCode) {
                                this.cityCode = cityCode;
                            }

                            public Double getLatitude() {
                                return latitude;
                            }

                            public void setLatitude(Double latitude) {
                                this.latitude = latitude;
                            }

                            public String getOpeningTime() {
                                return openingTime;
                            }

                            public void setOpeningTime(String openingTime) {
                                this.openingTime = openingTime;
                            }

                            public String getIsSellOut() {
                                return isSellOut;
                            }

                            public void setIsSellOut(String isSellOut) {
                                this.isSellOut = isSellOut;
                            }

                            /**
                             * dinamicInventoryDesc and inventoryDesc are separate fields. Neither
                             * getter falls back to the other when its own value is null.
                             */
                            public String getDinamicInventoryDesc() {
                                return dinamicInventoryDesc;
                            }

                            public void setDinamicInventoryDesc(String dinamicInventoryDesc) {
                                this.dinamicInventoryDesc = dinamicInventoryDesc;
                            }

                            public String getBusinessPay() {
                                return businessPay;
                            }

                            public void setBusinessPay(String businessPay) {
                                this.businessPay = businessPay;
                            }

                            public String getShareH5Url() {
                                return shareH5Url;
                            }

                            public void setShareH5Url(String shareH5Url) {
                                this.shareH5Url = shareH5Url;
                            }

                            public String getYuanPrice() {
                                return yuanPrice;
                            }

                            public void setYuanPrice(String yuanPrice) {
                                this.yuanPrice = yuanPrice;
                            }

                            public String getShareNtvUrl() {
                                return shareNtvUrl;
                            }

                            public void setShareNtvUrl(String shareNtvUrl) {
                                this.shareNtvUrl = shareNtvUrl;
                            }

                            public String getRateCount() {
                                return rateCount;
                            }

                            public void setRateCount(String rateCount) {
                                this.rateCount = rateCount;
                            }

                            public String getBookedFull() {
                                return bookedFull;
                            }

                            public void setBookedFull(String bookedFull) {
                                this.bookedFull = bookedFull;
                            }

                            /**
                             * Returns the nested object or null. Its single string must be read
                             * through it, since the record has no shortcut accessor for that
                             * value.
                             */
                            public HotelListInfoVOExtendBean getHotelListInfoVOExtend() {
                                return hotelListInfoVOExtend;
                            }

                            public void setHotelListInfoVOExtend(HotelListInfoVOExtendBean hotelListInfoVOExtend) {
                                this.hotelListInfoVOExtend = hotelListInfoVOExtend;
                            }

                            public String getLowestPriceRateId() {
                                return lowestPriceRateId;
                            }

                            public void setLowestPriceRateId(String lowestPriceRateId) {
                                this.lowestPriceRateId = lowestPriceRateId;
                            }

                            public List<?> getHotelDinamicLabelDTOS() {
                                return hotelDinamicLabelDTOS;
                            }

                            public void setHotelDinamicLabelDTOS(List<?> hotelDinamicLabelDTOS) {
                                this.hotelDinamicLabelDTOS = hotelDinamicLabelDTOS;
                            }

                            public List<?> getHotelRightLabelDTOS() {
                                return hotelRightLabelDTOS;
                            }

                            public void setHotelRightLabelDTOS(List<?> hotelRightLabelDTOS) {
                                this.hotelRightLabelDTOS = hotelRightLabelDTOS;
                            }

                            public String getNewOnlineBookingBookedFull() {
                                return newOnlineBookingBookedFull;
                            }

                            public void setNewOnlineBookingBookedFull(String newOnlineBookingBookedFull) {
                                this.newOnlineBookingBookedFull = newOnlineBookingBookedFull;
                            }

                            public String getBrandLogo() {
                                return brandLogo;
                            }

                            public void setBrandLogo(String brandLogo) {
                                this.brandLogo = brandLogo;
                            }

                            public String getAssistInfo() {
                                return assistInfo;
                            }

                            public void setAssistInfo(String assistInfo) {
                                this.assistInfo = assistInfo;
                            }

                            public String getHiddenPrice() {
                                return hiddenPrice;
                            }

                            public void setHiddenPrice(String hiddenPrice) {
                                this.hiddenPrice = hiddenPrice;
                            }

                            public String getHotelMapCardType() {
                                return hotelMapCardType;
                            }

                            public void setHotelMapCardType(String hotelMapCardType) {
                                this.hotelMapCardType = hotelMapCardType;
                            }

                            public String getRecommendBillion() {
                                return recommendBillion;
                            }

                            public void setRecommendBillion(String recommendBillion) {
                                this.recommendBillion = recommendBillion;
                            }

                            public String getStar() {
                                return star;
                            }

                            public void setStar(String star) {
                                this.star = star;
                            }

                            public String getIsAgreement() {
                                return isAgreement;
                            }

                            public void setIsAgreement(String isAgreement) {
                                this.isAgreement = isAgreement;
                            }

                            public String getExtendJson() {
                                return extendJson;
                            }

                            public void setExtendJson(String extendJson) {
                                this.extendJson = extendJson;
                            }

                            public List<?> getDescTags() {
                                return descTags;
                            }

                            public void setDescTags(List<?> descTags) {
                                this.descTags = descTags;
                            }

                            public String getPriceType() {
                                return priceType;
                            }

                            public void setPriceType(String priceType) {
                                this.priceType = priceType;
                            }

                            public String getPriceTipsShort() {
                                return priceTipsShort;
                            }

                            public void setPriceTipsShort(String priceTipsShort) {
                                this.priceTipsShort = priceTipsShort;
                            }

                            public String getPriceTips() {
                                return priceTips;
                            }

                            public void setPriceTips(String priceTips) {
                                this.priceTips = priceTips;
                            }

                            public List<?> getPriceTypeLabels() {
                                return priceTypeLabels;
                            }

                            public void setPriceTypeLabels(List<?> priceTypeLabels) {
                                this.priceTypeLabels = priceTypeLabels;
                            }

                            public String getLowestPriceSellerId() {
                                return lowestPriceSellerId;
                            }

                            public void setLowestPriceSellerId(String lowestPriceSellerId) {
                                this.lowestPriceSellerId = lowestPriceSellerId;
                            }

                            public String getCompanyAssist() {
                                return companyAssist;
                            }

                            public void setCompanyAssist(String companyAssist) {
                                this.companyAssist = companyAssist;
                            }

                            /**
                             * Null when the record has no price details. A read such as
                             * getPriceInfoMap().getTotalPrice() therefore needs a null check on
                             * the first call's result.
                             */
                            public PriceInfoMapBean getPriceInfoMap() {
                                return priceInfoMap;
                            }

                            public void setPriceInfoMap(PriceInfoMapBean priceInfoMap) {
                                this.priceInfoMap = priceInfoMap;
                            }

                            public String getRateNumber() {
                                return rateNumber;
                            }

                            public void setRateNumber(String rateNumber) {
                                this.rateNumber = rateNumber;
                            }

                            public String getRealAddress() {
                                return realAddress;
                            }

                            public void setRealAddress(String realAddress) {
                                this.realAddress = realAddress;
                            }

                            /**
                             * Kept apart from rateNumber, and nothing here derives one from the
                             * other. Both are only as consistent as the server sends them.
                             */
                            public String getRateNumberWithoutUnit() {
                                return rateNumberWithoutUnit;
                            }

                            public void setRateNumberWithoutUnit(String rateNumberWithoutUnit) {
                                this.rateNumberWithoutUnit = rateNumberWithoutUnit;
                            }

                            public List<?> getHotelDynamicLabel4Cards() {
                                return hotelDynamicLabel4Cards;
                            }

                            public void setHotelDynamicLabel4Cards(List<?> hotelDynamicLabel4Cards) {
                                this.hotelDynamicLabel4Cards = hotelDynamicLabel4Cards;
                            }

                            public String getLowestRateRoomTypeName() {
                                return lowestRateRoomTypeName;
                            }

                            public void setLowestRateRoomTypeName(String lowestRateRoomTypeName) {
                                this.lowestRateRoomTypeName = lowestRateRoomTypeName;
                            }

                            public String getLowestRateDiscountDesc() {
                                return lowestRateDiscountDesc;
                            }

                            public void setLowestRateDiscountDesc(String lowestRateDiscountDesc) {
                                this.lowestRateDiscountDesc = lowestRateDiscountDesc;
                            }

                            public String getOriginalPriceWithTax() {
                                return originalPriceWithTax;
                            }

                            public void setOriginalPriceWithTax(String originalPriceWithTax) {
                                this.originalPriceWithTax = originalPriceWithTax;
                            }

                            public String getOriginalPriceWithTaxV2() {
                                return originalPriceWithTaxV2;
                            }

                            public void setOriginalPriceWithTaxV2(String originalPriceWithTaxV2) {
                                this.originalPriceWithTaxV2 = originalPriceWithTaxV2;
                            }

                            public String getOriPrice() {
                                return oriPrice;
                            }

                            public void setOriPrice(String oriPrice) {
                                this.oriPrice = oriPrice;
                            }

                            public String getOriYuanPrice() {
                                return oriYuanPrice;
                            }

                            public void setOriYuanPrice(String oriYuanPrice) {
                                this.oriYuanPrice = oriYuanPrice;
                            }


                            /**
                             * Link split into url and params, both plain strings that may each be
                             * null independently. Combining them into one address, if needed, is
                             * left to the caller.
                             */
                            public static class JumpLinkBean implements Serializable{

                                /**
                                 * A single string whose inner format is not parsed by this model.
                                 */
                                private String params;
                                private String url;

                                public String getParams() {
                                    return params;
                                }

                                public void setParams(String params) {
                                    this.params = params;
                                }

                                public String getUrl() {
                                    return url;
                                }

                                public void setUrl(String url) {
                                    this.url = url;
                                }
                            }

                            /**
                             * Holds eleven price strings. These are average and total figures,
                             * their original and V2 counterparts, sale amounts and one show flag.
                             * No member is derived from another; for example, totalPrice is not
                             * computed from avgPrice times a night count, so each must be read
                             * exactly as sent.
                             */
                            public static class PriceInfoMapBean implements Serializable{

                                private String avgPrice;
                                /**
                                 * Each V2 field is independent of its unsuffixed twin. A reader
                                 * that wants to fall back from a V2 value to the older field must
                                 * code that choice itself.
                                 */
                                private String avgPriceV2;
                                private String avgSaleAmount;
                                /**
                                 * A String flag. The model does not link it to the original price
                                 * fields, so those may be filled whatever this flag holds.
                                 */
                                private String isShowOriginalPrice;
                                private String originalAvgPrice;
                                private String originalAvgPriceV2;
                                private String originalTotalPrice;
                                private String originalTotalPriceV2;
                                private String totalPrice;
                                private String totalPriceV2;
                                private String totalSaleAmount;

                                public String getTotalSaleAmount() {
                                    return totalSaleAmount;
                                }

                                public void setTotalSaleAmount(String totalSaleAmount) {
                                    this.totalSaleAmount = totalSaleAmount;
                                }

                                public String getTotalPrice() {
                                    return totalPrice;
                                }

                                public void setTotalPrice(String totalPrice) {
                                    this.totalPrice = totalPrice;
                                }

                                public String getOriginalTotalPrice() {
                                    return originalTotalPrice;
                                }

                                public void setOriginalTotalPrice(String originalTotalPrice) {
                                    this.originalTotalPrice = originalTotalPrice;
                                }

                                public String getAvgPrice() {
                                    return avgPrice;
                                }

                                public void setAvgPrice(String avgPrice) {
                                    this.avgPrice = avgPrice;
                                }

                                public String getIsShowOriginalPrice() {
                                    return isShowOriginalPrice;
                                }

                                public void setIsShowOriginalPrice(String isShowOriginalPrice) {
                                    this.isShowOriginalPrice = isShowOriginalPrice;
                                }

                                public String getOriginalAvgPriceV2() {
                                    return originalAvgPriceV2;
                                }

                                public void setOriginalAvgPriceV2(String originalAvgPriceV2) {
                                    this.originalAvgPriceV2 = originalAvgPriceV2;
                                }

                                public String getAvgPriceV2() {
                                    return avgPriceV2;
                                }

                                public void setAvgPriceV2(String avgPriceV2) {
                                    this.avgPriceV2 = avgPriceV2;
                                }

                                public String getOriginalAvgPrice() {
                                    return originalAvgPrice;
                                }

                                public void setOriginalAvgPrice(String originalAvgPrice) {
                                    this.originalAvgPrice = originalAvgPrice;
                                }

                                public String getTotalPriceV2() {
                                    return totalPriceV2;
                                }

                                public void setTotalPriceV2(String totalPriceV2) {
                                    this.totalPriceV2 = totalPriceV2;
                                }

                                public String getOriginalTotalPriceV2() {
                                    return originalTotalPriceV2;
                                }

                                public void setOriginalTotalPriceV2(String originalTotalPriceV2) {
                                    this.originalTotalPriceV2 = originalTotalPriceV2;
                                }

                                public String getAvgSaleAmount() {
                                    return avgSaleAmount;
                                }

                                public void setAvgSaleAmount(String avgSaleAmount) {
                                    this.avgSaleAmount = avgSaleAmount;
                                }
                            }

                            /**
                             * One promotion tag, made of a name, bothUrlAndName and four colour
                             * strings, all kept as raw text.
                             */
                            public static class PromotionTagsBean implements Serializable{

                                /**
                                 * Colour values are not parsed here. Turning them into colour
                                 * ints, and handling null or malformed text, is left to the
                                 * reader.
                                 */
                                private String borderColor;
                                private String bothUrlAndName;
                                private String leftColor;
                                private String name;
                                private String nameColor;
                                private String rightColor;

                                public String getBorderColor() {
                                    return borderColor;
                                }

                                public void setBorderColor(String borderColor) {
                                    this.borderColor = borderColor;
                                }

                                public String getNameColor() {
                                    return nameColor;
                                }

                                public void setNameColor(String nameColor) {
                                    this.nameColor = nameColor;
                                }

                                public String getName() {
                                    return name;
                                }

                                public void setName(String name) {
                                    this.name = name;
                                }

                                public String getRightColor() {
                                    return rightColor;
                                }

                                public void setRightColor(String rightColor) {
                                    this.rightColor = rightColor;
                                }

                                public String getLeftColor() {
                                    return leftColor;
                                }

                                public void setLeftColor(String leftColor) {
                                    this.leftColor = leftColor;
                                }

                                public String getBothUrlAndName() {
                                    return bothUrlAndName;
                                }

                                public void setBothUrlAndName(String bothUrlAndName) {
                                    this.bothUrlAndName = bothUrlAndName;
                                }
                            }

                            /**
                             * Same shape as the entry-level TrackArgs, but a separate class. The
                             * two cannot be passed where the other is expected, even though each
                             * holds only trackInfo.
                             */
                            public static class TrackArgObjBean implements Serializable{

                                private String trackInfo;

                                public String getTrackInfo() {
                                    return trackInfo;
                                }

                                public void setTrackInfo(String trackInfo) {
                                    this.trackInfo = trackInfo;
                                }
                            }

                            /**
                             * Holds one string member. Any further keys the server sends inside
                             * this object have no field to bind to.
                             */
                            public static class HotelListInfoVOExtendBean implements Serializable{

                                private String obCheapChannelRate;

                                public String getObCheapChannelRate() {
                                    return obCheapChannelRate;
                                }

                                public void setObCheapChannelRate(String obCheapChannelRate) {
                                    this.obCheapChannelRate = obCheapChannelRate;
                                }
                            }

                            /**
                             * One label with ten string members. None is typed as a number or
                             * boolean, so show and normalHidden are compared as text, and pos must
                             * be parsed by the reader if it is needed as a number.
                             */
                            public static class LabelsBean implements Serializable {

                                private String color;
                                private String pos;
                                private String show;
                                private String debugInfo;
                                private String id;
                                private String normalHidden;
                                private String text;
                                private String otaNew;
                                private String value;
                                private String memberRightLabel;

                                public String getColor() {
                                    return color;
                                }

                                public void setColor(String color) {
                                    this.color = color;
                                }

                                public String getPos() {
                                    return pos;
                                }

                                public void setPos(String pos) {
                                    this.pos = pos;
                                }

                                public String getShow() {
                                    return show;
                                }

                                public void setShow(String show) {
                                    this.show = show;
                                }

                                public String getDebugInfo() {
                                    return debugInfo;
                                }

                                public void setDebugInfo(String debugInfo) {
                                    this.debugInfo = debugInfo;
                                }

                                public String getId() {
                                    return id;
                                }

                                public void setId(String id) {
                                    this.id = id;
                                }

                                public String getMemberRightLabel() {
                                    return memberRightLabel;
                                }

                                public void setMemberRightLabel(String memberRightLabel) {
                                    this.memberRightLabel = memberRightLabel;
                                }

                                public String getText() {
                                    return text;
                                }

                                public void setText(String text) {
                                    this.text = text;
                                }

                                public String getNormalHidden() {
                                    return normalHidden;
                                }

                                public void setNormalHidden(String normalHidden) {
                                    this.normalHidden = normalHidden;
                                }

                                public String getOtaNew() {
                                    return otaNew;
                                }

                                public void setOtaNew(String otaNew) {
                                    this.otaNew = otaNew;
                                }

                                /**
                                 * Returns value as text, independent of text. Nothing here chooses
                                 * between the two for display, so the reader decides which one it
                                 * uses.
                                 */
                                public String getValue() {
                                    return value;
                                }

                                public void setValue(String value) {
                                    this.value = value;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
