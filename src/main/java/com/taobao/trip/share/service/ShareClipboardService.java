/*
 * Registers ProducerActor under the action name foundation_clipboard_share with the fusion
 * framework, and init() adds nothing beyond the base service setup. ShareService registers the
 * same name and actor.
 */
package com.taobao.trip.share.service;

import android.content.Context;

import com.taobao.trip.share.ui.shareclipboard.ProducerActor;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

/**
 * 粘贴板分享服务
 */
@Service(actorList = {
        @Actor(name = "foundation_clipboard_share", value = ProducerActor.class)
})
public class ShareClipboardService extends FusionService {

    @Override
    public void init(Context context) {
        super.init(context);
    }

}
