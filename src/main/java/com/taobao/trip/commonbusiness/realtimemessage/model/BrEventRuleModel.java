/*
 * Serializable rule entry holding a list of BrTaskModel tasks; the list stays null when absent.
 */
package com.taobao.trip.commonbusiness.realtimemessage.model;

import java.io.Serializable;
import java.util.List;

public class BrEventRuleModel implements Serializable {
    private static final long serialVersionUID = -3019720224616948641L;
    public List<BrTaskModel> taskArray;
}
