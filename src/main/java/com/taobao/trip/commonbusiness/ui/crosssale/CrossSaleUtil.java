/*
 * Static helpers that turn a cross-marketing JSON response into Android views.
 * getCrossSaleOrderDetailByJson clears UTViewTrackSpec and starts exposure tracking for the
 * activity. It then reads up to two keys built from bizId, for either the order-detail or the
 * pay-success page. Each object found goes to drawTemplate, which picks a model class and view by
 * templateId and returns null when the model has too few items.
 */
package com.taobao.trip.commonbusiness.ui.crosssale;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard2;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterest;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTab;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.UTViewTrackSpec;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crossentry.CrossSaleCardView2;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosspinterest.CrossSalePinterestView;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad.CrossSaleCardView;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.CrossSaleTabView;
import com.ut.mini.internal.UTTeamWork;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class CrossSaleUtil {
	public static String RESOURCE_TYPE_ORDER_DETAIL_FLIGHT = "domesticFlight";
	public static String RESOURCE_TYPE_ORDER_DETAIL_HOTEL = "hotel";
	public static String RESOURCE_TYPE_ORDER_DETAIL_INTERNATIONALFLIGHT = "internationFlight";
	public static String RESOURCE_TYPE_ORDER_DETAIL_TRAIN = "train";

	/**
	 * Starts exposure tracking only when enable is true and activity is non-null. With false it
	 * only logs a warning, and a null activity with true does nothing.
	 */
	public static void setExpoTrackEnable(Activity activity, boolean enable) {
		if (enable) {
			if (activity != null) {
				UTTeamWork.getInstance().startExpoTrack(activity);
			}
		} else {
			UniApi.getLogger().w("CrossSaleUtil", "error, startExpoTrack failed!");
		}
	}

	/**
	 * 按 "crossMarketingV2_" + bizId + "_orderDetail_1/2" 或 "_paySuccess_1/2" 的 key 从 json 中取出模板并生成视图
	 */
	public static List<View> getCrossSaleOrderDetailByJson(String json, String bizId, Activity activity) {
		// Runs on every call, even when json turns out to be empty.
		UTViewTrackSpec.removeAll();
		if (activity != null) {
			UTTeamWork.getInstance().startExpoTrack(activity);
		} else {
			UniApi.getLogger().w("CrossSaleUtil", "error, startExpoTrack failed!");
		}

		// Empty or null json returns null. Otherwise the result is a list that may be empty, with
		// the "_1" view before the "_2" view.
		if (!TextUtils.isEmpty(json)) {
			List<View> listView = new ArrayList<>();
			// Invalid JSON makes fastjson throw here, and nothing in this method catches it.
			JSONObject jsonObject = JSON.parseObject(json);

			//从json中解析出来
			if (json.contains("orderDetail")) {
				String keyTab = "crossMarketingV2_" + bizId + "_orderDetail_1";
				boolean isTab = jsonObject.containsKey(keyTab);
				if (isTab) {
					View crossViewTab = drawTemplate(activity, jsonObject.getJSONObject(keyTab));
					if (null != crossViewTab) {
						// Each added view is tagged with the key it came from.
						crossViewTab.setTag(keyTab);
						listView.add(crossViewTab);
					}
				}

				String keyCard = "crossMarketingV2_" + bizId + "_orderDetail_2";
				boolean isCard = jsonObject.containsKey(keyCard);
				if (isCard) {
					View crossViewCard = drawTemplate(activity, jsonObject.getJSONObject(keyCard));
					if (null != crossViewCard) {
						crossViewCard.setTag(keyCard);
						listView.add(crossViewCard);
					}
				}

			} else if (json.contains("paySuccess")) {
				String keyTab = "crossMarketingV2_" + bizId + "_paySuccess_1";
				boolean isTab = jsonObject.containsKey(keyTab);
				if (isTab) {
					View crossViewTab = drawTemplate(activity, jsonObject.getJSONObject(keyTab));
					if (null != crossViewTab) {
						crossViewTab.setTag(keyTab);
						listView.add(crossViewTab);
					}
				}

				String keyCard = "crossMarketingV2_" + bizId + "_paySuccess_2";
				boolean isCard = jsonObject.containsKey(keyCard);
				if (isCard) {
					View crossViewCard = drawTemplate(activity, jsonObject.getJSONObject(keyCard));
					if (null != crossViewCard) {
						crossViewCard.setTag(keyCard);
						listView.add(crossViewCard);
					}
				}
			}

			return listView;
		}

		return null;
	}

	/**
	 * Returns null when the object is missing, templateId is missing, empty or unknown, or the
	 * model has too few items. The minimums are 2 items for tab_1, 3 for card_1, and 1 for card_2
	 * and item_1. Each branch turns the JSONObject back into a string and parses it into its model
	 * class.
	 */
	private static View drawTemplate(Activity activity, JSONObject jsonObject) {
		String templateId;
		if (jsonObject != null && jsonObject.containsKey("templateId")) {
			templateId = jsonObject.getString("templateId");
			if (!TextUtils.isEmpty(templateId)) {
				if ("crossMarketing_tab_1".equals(templateId)) {
					CrossMarketingTab model = JSON.parseObject(jsonObject.toJSONString(), CrossMarketingTab.class);
					if (model != null && model.items != null && model.items.size() >= 2) {
						return new CrossSaleTabView(model, activity);
					} else {
						return null;
					}
				} else if ("crossMarketing_card_1".equals(templateId)) {
					CrossMarketingCard model = JSON.parseObject(jsonObject.toJSONString(), CrossMarketingCard.class);
					if (model != null && model.items != null && model.items.size() >= 3) {
						return new CrossSaleCardView(activity, model);
					} else {
						return null;
					}
				} else if ("crossMarketing_card_2".equals(templateId)) {
					CrossMarketingCard2 model = JSON.parseObject(jsonObject.toJSONString(), CrossMarketingCard2.class);
					if (model != null && model.items != null && model.items.size() > 0) {
						return new CrossSaleCardView2(activity, model);
					} else {
						return null;
					}
				} else if ("crossMarketing_item_1".equals(templateId)) {
					CrossMarketingPinterest model = JSON.parseObject(jsonObject.toJSONString(), CrossMarketingPinterest.class);
					if (model != null && model.items != null && model.items.size() > 0) {
						return new CrossSalePinterestView(activity, model);
					} else {
						return null;
					}
				}
			}
		}
		return null;
	}
}
