/*
 * Serializable task holding a pythonName string and a list of BrTaskItemModel filter entries.
 */
package com.taobao.trip.commonbusiness.realtimemessage.model;

import java.io.Serializable;
import java.util.List;

public class BrTaskModel implements Serializable {
    private static final long serialVersionUID = -8182493296221982024L;
    public String pythonName;
    public List<BrTaskItemModel> filter;
}
