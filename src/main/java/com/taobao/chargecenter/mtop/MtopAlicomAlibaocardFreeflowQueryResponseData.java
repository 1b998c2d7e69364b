/*
 * Payload of the free-flow query; code and desc become the task's result, and the model is not
 * read in these files.
 */
package com.taobao.chargecenter.mtop;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAlicomAlibaocardFreeflowQueryResponseData implements IMTOPDataObject {

	public String code;

	public String desc;

	public Model model;

	/**
	 * ConfigCache sets ipAddress, userId, businessCode and date before caching; date is in epoch
	 * milliseconds.
	 */
	public String ipAddress;

	public String userId;

	public String businessCode;

	public long date;




	public static class Model {

		public List<String> rightsList;

		public String phoneNumber;

		public List<String> canReceiveRightsList;

		public String alibaoCard;

		public String ispCode;

	}
}
