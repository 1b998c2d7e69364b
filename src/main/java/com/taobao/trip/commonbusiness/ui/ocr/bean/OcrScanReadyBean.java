package com.taobao.trip.commonbusiness.ui.ocr.bean;

import java.io.Serializable;

/**
 * Whether the OCR scan service can be used now, and the text shown when it can't.
 */
public class OcrScanReadyBean implements Serializable {
    /**
     * canBeUsed reads false when the answer leaves it out, so a missing field means unavailable.
     * desc is the text to show then.
     */
    public boolean canBeUsed;
    public String desc;
}
