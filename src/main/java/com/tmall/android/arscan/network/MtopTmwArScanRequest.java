package com.tmall.android.arscan.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The AR cloud recognition request: one camera frame as URL-encoded base64 JPEG, the product range
 * and tags the result is limited to, and the reliability the answer must reach.
 */
public class MtopTmwArScanRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.tmw.ar.scan";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    /**
     * Sent without a login session, so scanning works signed out.
     */
    public boolean NEED_SESSION = false;

    private String imgData;
    private String productId;
    private String tags;
    /**
     * 0.0 unless set.
     */
    private double reliability;

    public String getImgData() {
        return imgData;
    }

    public void setImgData(String imgData) {
        this.imgData = imgData;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public double getReliability() {
        return reliability;
    }

    public void setReliability(double reliability) {
        this.reliability = reliability;
    }
}
