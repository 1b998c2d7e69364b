package com.taobao.trip.commonbusiness.ui.ocr;

import com.alibaba.fastjson.JSON;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

import java.util.ArrayList;

/**
 * The "local_ocr_service" that LocalOcrManager sends its preview frames to (actor "ocr", param
 * "cutedBitmap"); it answers the JSON that LocalOcrManager parses, {"texts":[...]}.
 * The on-device text recogniser itself comes with the "mlkit" split (ML Kit, a native engine
 * that no registry serves and that is not rebuilt here), so this build recognises no text in
 * the frame: texts is empty, and the Flutter "fbuy" side decides what the page is told.
 */
@Service(actorList = {
        @Actor(name = "ocr", value = LocalOcrService.OcrActor.class)
})
public class LocalOcrService extends FusionService {

    public static class OcrActor extends FusionActor {
        @Override
        public boolean processFusionMessage(FusionMessage msg) {
            LocalOcrManager.LocalOcrResult result = new LocalOcrManager.LocalOcrResult();
            // texts is an empty list rather than null. fastjson leaves null fields out, so this
            // keeps "texts":[] in the answer LocalOcrManager parses.
            result.texts = new ArrayList<>();
            msg.setResponseData(JSON.toJSONString(result));
            return true;
        }
    }
}
