/*
 * Bus service that DBManager registers under its service name; it declares no actors and passes
 * both initialisation and message handling straight to FusionService.
 */
package mivevan.android.launcher.btrip.old_commonservice.db;

import android.content.Context;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Service;

/**
 * 数据库操作事件分发
 *
 */
@Service(actorList = {
})
public class FusionDBService extends FusionService {

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public boolean processFusionMessage(FusionMessage mFusionMessage) {

        return super.processFusionMessage(mFusionMessage);
    }


}
