/*
 * Declares the main share service and binds five action names to their actors: preloading
 * channels, executing a channel, converting a share URL, creating a QR code, and the clipboard
 * producer. init() only runs the base setup, and the clipboard entry repeats the one in
 * ShareClipboardService.
 */
package com.taobao.trip.share.service;

import android.content.Context;

import com.taobao.trip.share.ui.shareclipboard.ProducerActor;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

@Service(actorList = {
        @Actor(name = "preload_share", value = SharePreloadActor.class),
        @Actor(name = "execute_share", value = ShareExecuteActor.class),
        @Actor(name = "url_converter_share", value = ShareUrlConvertActor.class),
        @Actor(name = "qr_creator_share", value = ShareQrCreatorActor.class),
        @Actor(name = "foundation_clipboard_share", value = ProducerActor.class)
})
public class ShareService extends FusionService {

    @Override
    public void init(Context context) {
        super.init(context);
    }
}
