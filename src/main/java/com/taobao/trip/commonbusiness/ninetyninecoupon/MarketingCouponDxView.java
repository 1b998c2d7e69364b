/*
 * Connects the coupon view to the container engine's component rendering. createView builds a
 * NinetyNineCouponView, renderView hands it the component's "items" array, and getViewTypeId keys
 * views by template name.
 */
package com.taobao.trip.commonbusiness.ninetyninecoupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.render.IDXCComponentRender;

import mivevan.android.uniapi.UniApi;

/**
 * 99普惠券模块
 */
public class MarketingCouponDxView extends IDXCComponentRender {
    private Context mContext;
    /**
     * Holds only the view made by the latest createView call, and renderView never reads it.
     */
    private NinetyNineCouponView mView;

    public MarketingCouponDxView(ContainerEngine engine, Context context){
        super(engine);
        mContext = context;
    }

    @Override
    public View createView(ViewGroup parent, String viewType, Object viewTypeObject) {
        // Each call builds a new view, so every container slot gets its own instance.
        return mView = new NinetyNineCouponView(mContext);
    }

    @Override
    public void renderView(DXCModel dxcModel, View view, int position) {
        if (view instanceof NinetyNineCouponView){
            try {
                NinetyNineCouponView v = (NinetyNineCouponView) view;
                // Only the "items" array of the component's fields is passed on, and the view uses
                // just its first element. Any failure here is logged and the view keeps its
                // earlier content.
                JSONObject fields = dxcModel.getDMComponent().getFields();
                if (fields != null){
                    v.setData(fields.getJSONArray("items"));
                }
            }catch (Exception e){
                UniApi.getLogger().e("MarketingCouponDxView", e);
            }
        }
    }

    @Override
    public String getViewTypeId(DXCModel dxcModel) {
        // Any failure while reading the template name is logged, and the empty string is returned
        // as the type id.
        try {
            return dxcModel.getTemplateItem().name;
        } catch (Throwable e) {
            UniApi.getLogger().w("MarketingCouponDxView", e);
        }
        return "";
    }
}
