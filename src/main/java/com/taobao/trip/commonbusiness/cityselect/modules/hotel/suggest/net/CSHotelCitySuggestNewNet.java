/*
 * Defines the request and response shapes for a hotel city-suggest MTOP call, plus the item model
 * that turns one suggestion into a CityEntryData for the city picker. The response wraps
 * SuggestData, whose result list holds SuggestItem entries, and each item can nest further
 * SuggestItems in businessAreaWithCity. The fields addressInfo and spannedName have no setters;
 * handleAddressInfo and handleKeyWordSpan fill them, so their getters return null until those
 * methods run. convertToCityEntryData maps an item onto the picker's entry and switches to the
 * search city when an item has a full-path name but no display name.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CSHotelCitySuggestNewNet {

	//------------------------  Request ------------------------//
	
	public static class HotelCitySuggestRequest implements IMTOPDataObject {
		
		/**
		 * API_NAME and VERSION are public instance fields rather than constants, so each request
		 * object carries them alongside its search parameters.
		 */
		public String API_NAME = "mtop.trip.hotel.city.new.suggest";
		
		public String VERSION = "1.0";
		
		public Integer cityCode;

		public String keyWord;
		
		public Integer adultNum;

		public String checkIn;
		
		public String checkOut;
		
		public String childrenAges;
		
		public Integer region;
		
		public String scene;
		
		public String appVersion;
		
		/**
		 * Defaults to 21 unless the caller overwrites it, and bizType likewise starts as "hotel";
		 * the boxed Integer and Double fields below stay null unless set.
		 */
		public Integer sversion=21;

		public String bizType = "hotel";
        
        public Double latitude;
        public Double longitude;
	}

	//------------------------  Response ------------------------//
	
	public static class HotelCitySuggestResponse extends BaseOutDo implements IMTOPDataObject,Serializable {
		private static final long serialVersionUID = 564656834743723470L;
		private SuggestData data;
		public SuggestData getData() {
			return data;
		}
		public void setData(SuggestData data) {
			this.data = data;
		}
	}

	public static class SuggestData implements Serializable {

		private static final long serialVersionUID = 6874608707613388395L;
		public List<SuggestItem> result;

		public List<SuggestItem> getResult() {
			return result;
		}

		public void setResult(List<SuggestItem> result) {
			this.result = result;
		}
	}
	
	public static class SuggestItem implements Serializable{
		private static final long serialVersionUID = -7750473927199660612L;

        /**
         * Same type as the enclosing class, so an item can hold child items with the full set of
         * fields.
         */
        private List<SuggestItem> businessAreaWithCity;

        public List<SuggestItem> getBusinessAreaWithCity() {
            return businessAreaWithCity;
        }

        public void setBusinessAreaWithCity(List<SuggestItem> businessAreaWithCity) {
            this.businessAreaWithCity = businessAreaWithCity;
        }

        private String address;
				
		private int cityCode;
		
		private long destinationID;
		
		// 城市名称
		private String displayName;
		
		// 全路径名称
		private String keyDisplayName;
		
		private long hot;
		
		public String iconType;

		public String active_url;
		
		private String suggestName;
		
		private int level;
		
		private int region;
		
		public String activiteDescription;
		
		public String levelDisplayNameNew;
		
		private String levelDisplayName;
		
		public String suggestEnName;
		
		//城市英文名
		public String englishSuggestName;
		
		public String query_type;
		
		public String description;

        public String brand_shop_display;

		public String url_h5;

		//酒店活动跳转的h5
		private String hotelDetailUrl;
		
		private Map<String,Object> destinationExt;
		
		private String point;
		
		//价格
		private String price;
		
		//point 与地址拼接
		private String addressInfo;
		
		//spanned的suggestName
		private CharSequence spannedName;
		
		//当前输入框搜索关键字
		private String keyWord;
		
		//周边地址没有城市的返回，在城市搜索为空的时候跳转用
		private int searchCityCode;

		//周边地址没有城市的返回，在城市搜索为空的时候跳转用
		private String searchCityName;
		
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		
		public int getCityCode() {
			return cityCode;
		}
		public void setCityCode(int cityCode) {
			this.cityCode = cityCode;
		}
		public long getDestinationID() {
			return destinationID;
		}
		public void setDestinationID(long destinationID) {
			this.destinationID = destinationID;
		}
		public String getDisplayName() {
			return displayName;
		}
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}
		public String getKeyDisplayName() {
			return keyDisplayName;
		}
		public void setKeyDisplayName(String keyDisplayName) {
			this.keyDisplayName = keyDisplayName;
		}
		public long getHot() {
			return hot;
		}
		public void setHot(long hot) {
			this.hot = hot;
		}
		
		public String getIconType() {
			return iconType;
		}
		
		public void setIconType(String iconType) {
			this.iconType = iconType;
		}
		
		public String getActive_url() {
			return active_url;
		}
		
		public void setActive_url(String active_url) {
			this.active_url = active_url;
		}
		
		public String getSuggestName() {
			return suggestName;
		}
		
		public void setSuggestName(String suggestName) {
			this.suggestName = suggestName;
		}
		
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public int getRegion() {
			return region;
		}
		public void setRegion(int region) {
			this.region = region;
		}
		public String getActiviteDescription() {
			return activiteDescription;
		}
		public void setActiviteDescription(String activiteDescription) {
			this.activiteDescription = activiteDescription;
		}
		
		public String getLevelDisplayNameNew() {
			return levelDisplayNameNew;
		}
		public void setLevelDisplayNameNew(String levelDisplayNameNew) {
			this.levelDisplayNameNew = levelDisplayNameNew;
		}
		public String getLevelDisplayName() {
			return levelDisplayName;
		}
		public void setLevelDisplayName(String levelDisplayName) {
			this.levelDisplayName = levelDisplayName;
		}
		
		public String getSuggestEnName() {
			return suggestEnName;
		}
		public void setSuggestEnName(String suggestEnName) {
			this.suggestEnName = suggestEnName;
		}
		public String getEnglishSuggestName() {
			return englishSuggestName;
		}
		public void setEnglishSuggestName(String englishSuggestName) {
			this.englishSuggestName = englishSuggestName;
		}
		public String getQuery_type() {
			return query_type;
		}
		public void setQuery_type(String query_type) {
			this.query_type = query_type;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}

		public String getBrand_shop_display() {
			return brand_shop_display;
		}

		public void setBrand_shop_display(String brand_shop_display) {
			this.brand_shop_display = brand_shop_display;
		}

		public String getUrl_h5() {
			return url_h5;
		}
		public void setUrl_h5(String url_h5) {
			this.url_h5 = url_h5;
		}
		public String getHotelDetailUrl() {
			return hotelDetailUrl;
		}
		public void setHotelDetailUrl(String hotelDetailUrl) {
			this.hotelDetailUrl = hotelDetailUrl;
		}
		public Map<String, Object> getDestinationExt() {
			return destinationExt;
		}
		
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getPoint() {
			return point;
		}
		public void setPoint(String point) {
			this.point = point;
		}
		
		public void setDestinationExt(Map<String, Object> destinationExt) {
			this.destinationExt = destinationExt;
		}
		
		public String getAddressInfo() {
			return addressInfo;
		}
		
		public CharSequence getSpannedName() {
			return spannedName;
		}
		
		/**
		 * Prefers hotelDetailUrl and falls back to url_h5 when it is null or empty; for example,
		 * hotelDetailUrl "" with url_h5 set returns url_h5, and both empty returns url_h5 as it
		 * is.
		 */
		public String getRealUrl(){
			return TextUtils.isEmpty(hotelDetailUrl) ? url_h5 : hotelDetailUrl;
		}

		public void setKeyWord(String keyWord) {
			this.keyWord = keyWord;
		}
		
		public String getKeyWord() {
			return keyWord;
		}
		
		public void setSearchCityCode(int searchCityCode) {
			this.searchCityCode = searchCityCode;
		}
		
		public int getSearchCityCode() {
			return searchCityCode;
		}
		
		public void setSearchCityName(String searchCityName) {
			this.searchCityName = searchCityName;
		}
		
		public String getSearchCityName() {
			return searchCityName;
		}
		
		//==================================================
		// 转换
		//==================================================
		
		public void handleAddressInfo(){
			// Joins point and address with " / ", skipping whichever is empty: point "A" and
			// address "B" give "A / B", only address "B" gives "B", and both empty give "" rather
			// than null.
			StringBuilder stringBuilder=new StringBuilder();
			if(!TextUtils.isEmpty(point)){
				stringBuilder.append(point);
			}
			if(!TextUtils.isEmpty(address)){
				// The separator is added only when point was already appended, so an address on
				// its own never gets a leading slash.
				if(!TextUtils.isEmpty(stringBuilder)){
					stringBuilder.append(" / ");
				}
				stringBuilder.append(address);
			}
			this.addressInfo=stringBuilder.toString();
		}
		
		public void handleKeyWordSpan(String keyWord){
			// Returns early when either string is empty, leaving keyWord and spannedName unchanged
			// (null if never set).
			if(TextUtils.isEmpty(suggestName) || TextUtils.isEmpty(keyWord)){
				return;
			}
			this.keyWord=keyWord;
			// Case-sensitive search for the first occurrence only: suggestName "Hangzhou West
			// Lake" with keyWord "West" gives offset 9 and end 13, so just "West" is coloured.
			int offset = suggestName.indexOf(keyWord);
			int end=offset!=-1?offset + keyWord.length():-1;
			if(offset != -1 && end != -1){
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match outside
				// the highlight.
				int highlightColor = Color.parseColor("#ff7300");
				ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
				SpannableString highlightStr = new SpannableString(suggestName);
				highlightStr.setSpan(span, offset, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannedName=highlightStr;
			}else{
				// With no match the plain suggestName is stored, so callers can always display
				// spannedName once this method has passed the empty check.
				spannedName=suggestName;
			}
		}
		
		/**
		 * Returns null for a null item; otherwise every field is copied from the item's getters.
		 */
		public static CityEntryData convertToCityEntryData(SuggestItem item){
			if(item==null){
				return null;
			}
			CityEntryData result=new CityEntryData();
			result.setFromPage(3);
			result.setTitle(item.getSuggestName());
			// destinationID and cityCode are primitives converted to strings, so unset values
			// become "0".
			result.setDivisionId(String.valueOf(item.getDestinationID()));
			result.setCode(String.valueOf(item.getCityCode()));
			result.setDisplayName(item.getDisplayName());
			result.setKeyDisplayName(item.getKeyDisplayName());
			// The same region value is used for both region and searchPoiType.
			result.setRegion(item.getRegion());
			result.setExtraData(item.getDestinationExt());
			result.setSearchPoiType(item.getRegion());
			// jumpUrl is set only when getRealUrl gives a non-empty string; otherwise
			// CityEntryData keeps its own value.
			if(!TextUtils.isEmpty(item.getRealUrl())){
				result.setJumpUrl(item.getRealUrl());
			}
			
			// A full-path name without a display name overrides the displayName and code set above
			// with searchCityName and searchCityCode, which the field comments describe as the
			// jump target for nearby-address results that come back without a city.
			if (!TextUtils.isEmpty(item.getKeyDisplayName()) && TextUtils.isEmpty(item.getDisplayName())) {
				result.setDisplayName(item.getSearchCityName());
				result.setCode(String.valueOf(item.getSearchCityCode()));
			}
			
			return result;
		}
		
	}

	
}
