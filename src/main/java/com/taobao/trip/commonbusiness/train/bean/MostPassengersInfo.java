/*
 * Holds the MTOP request and response types for the common passenger list API, together with a
 * helper that turns a finished message's passenger list into MostUserBean entries.
 */
package com.taobao.trip.commonbusiness.train.bean;

import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MostPassengersInfo{
	/**
	 * The response data is cast straight to PassengersListBean, so the message must already carry
	 * the unwrapped bean rather than the response wrapper. A null bean leaves the list unchanged,
	 * and results are appended without clearing earlier entries.
	 */
	public static void initMostUserBean(FusionMessage msg, ArrayList<MostUserBean> passagerLable) {
		PassengersListBean passengersListBean = (PassengersListBean) msg.getResponseData();
		if(passengersListBean != null){
			List<MostUserBean> mostUserBean = MostUserBean.translateToUserBean(passengersListBean);
			passagerLable.addAll(mostUserBean);
		}
	}
	
	public static class GetPassengersListRequest implements IMTOPDataObject {
	    /**
	     * These public fields name the API, its version and whether encoding and a session are
	     * required; toString prints every field except NEED_SESSION.
	     */
	    public String API_NAME = "mtop.trip.common.getPassengers";
	    public String VERSION = "1.0";
	    public boolean NEED_ECODE = true;
	    public boolean NEED_SESSION = true;
	    private String bizType;
	    private String subType;
	    private String sid;
	    public String getSid() {
		    return sid;
	    }
	    public void setSid(String sid) {
	    	this.sid = sid;
	    }
	    public String getBizType() {
	    	return bizType;
	    }
	    public void setBizType(String bizType) {
	    	this.bizType = bizType;
	    }
	    public String getSubType() {
		   return subType;
	    }
	    public void setSubType(String subType) {
	    	  this.subType = subType;
	    }
	    @Override
	    public String toString() {
	    	return "GetPassengersListRequest [API_NAME="
	    			+ API_NAME + ", version=" + VERSION + ", NEED_ECODE="
	    			+ NEED_ECODE + ", bizType=" + bizType + ", subType="
	    			+ subType + ", sid=" + sid + "]";
	    }
	}
	
	/**
	 * getData narrows the base class's result to the passenger list bean, the type the helper
	 * above expects.
	 */
	public static class GetPassengersListResponse extends BaseOutDo implements IMTOPDataObject {
		private PassengersListBean data;
		@Override
		public PassengersListBean getData() {
			return data;
		}

		public void setData(PassengersListBean data) {
			this.data = data;
		}
	}
	

}
