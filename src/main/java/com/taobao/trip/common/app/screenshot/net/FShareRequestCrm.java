/*
 * Request data object for the pageresources MTOP call, carrying an spm, position spms and extra
 * parameters as plain strings.
 */
package com.taobao.trip.common.app.screenshot.net;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FShareRequestCrm implements IMTOPDataObject {

    public static final String API_NAME = "mtop.zenvelix.crm.pageresources";
    public static final String VERSION = "1.0";

    public String spm;
    public String positionSpms;
    public String extParams;
}
