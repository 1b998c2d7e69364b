/*
 * Answers administrative-division lookups such as provinces, cities and areas through a
 * DivisionManager. The Integer "type" parameter picks one query. The lookup key comes from a
 * parameter named for that query ("provinceCode", "cityCode", "areaCode" or "cityName"), and the
 * result is stored as the message's response.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import android.content.Context;

import com.taobao.trip.commonservice.db.IDBDisivionCodeManager;
import com.taobao.trip.commonservice.impl.db.DivisionManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * division.
 */
public class DivisionActor extends FusionActor{
	
	/**
	 * Request codes for the "type" parameter. Each value selects one case of the switch in
	 * processFusionMessage, so a caller must send exactly one of these integers.
	 */
	public static final int GET_PROVINC_ALL = 0;
	public static final int GET_CITY_BY_PROVINCE_CODE = 1;
	public static final int GET_AREA_BY_CITY_CODE = 2;
	public static final int GET_PROVINC_BY_PROVINCE_CODE = 3;
	public static final int GET_CITY_BY_CITY_CODE = 4;
	public static final int GET_AREA_BY_AREA_CODE = 5;
	public static final int GET_CITY_BY_CITY_NAME = 6;
	
	@Override
	public void init(Context context) {
		super.init(context);
	}
	
	@Override
	public boolean processFusionMessage(FusionMessage message){
		// A new manager is created for every message, before the type is checked.
		IDBDisivionCodeManager manager = new DivisionManager(this.context);
		
		// The cast unboxes to int, so a null "type" throws NullPointerException and a non-Integer
		// value throws ClassCastException before any lookup runs.
		int type = (Integer) message.getParam("type");
		switch (type) {
		case GET_PROVINC_ALL:// Returns all the province
		{
			message.setResponseData(manager.getAllProvinces());
			break;
		}

		case GET_CITY_BY_PROVINCE_CODE:// Returns all the urban areas of a province
		{
			String provinceCode = (String) message
					.getParam("provinceCode");
			message.setResponseData(manager
					.getCitiesWithProvinceCode(provinceCode));
			break;
		}

		case GET_AREA_BY_CITY_CODE:// Returns all the districts under a city
		{
			String cityCode = (String) message.getParam("cityCode");
			message.setResponseData(manager.getAreasWithCityCode(cityCode));
			break;
		}

		case GET_PROVINC_BY_PROVINCE_CODE: // Returns a province information
											// based on province code
		{
			String proCode = (String) message
					.getParam("provinceCode");
			message.setResponseData(manager.getProvinceByCode(proCode));
			break;
		}

		case GET_CITY_BY_CITY_CODE:// Returns a city information based on city code
		{
			String cityCode = (String) message.getParam("cityCode");
			message.setResponseData(manager.getCityByCode(cityCode));
			break;
		}

		case GET_AREA_BY_AREA_CODE:// Returns an area information based on area code
		{
			// The code is read from "areaCode", not "code".
			String code = (String) message.getParam("areaCode");
			message.setResponseData(manager.getAreaByCode(code));
			break;
		}
		
		// The only case keyed by name rather than code. It reads "cityName" and returns whatever
		// getCityByName finds.
		case GET_CITY_BY_CITY_NAME:
		{
			String cityName = (String) message.getParam("cityName");
			message
					.setResponseData(manager.getCityByName(cityName));
			break;
		} 
		
		// An unknown type leaves the response unset, yet the method still reports the message as
		// handled.
		default:
			break;
		}
		
		return true;
	}
}
