/*
 * Receives pushed or replied messages through the AccsAbstractDataListener callbacks. onData and
 * onResponse both hand the payload to recvData, and the bind, unbind and send callbacks do
 * nothing. recvData decodes the bytes, logs them, and on a global executor parses them as a
 * MasterConfig. It then gives that config to the global ConfigManager's gray check, with source
 * "accs", unless debug mode is on.
 */
package mivevan.android.fcache.sync;

import com.alibaba.fastjson.JSON;
import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.FCacheImpl;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.log.FLog;

public class FCacheAccsDataRecv extends AccsAbstractDataListener {

    @Override
    public void onBind(String s, int i, TaoBaseService.ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String s, int i, TaoBaseService.ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String s, String s1, int i, TaoBaseService.ExtraInfo extraInfo) {

    }

    @Override
    public void onData(String s, String s1, String s2, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
        recvData(bytes);
    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
        recvData(bytes);
    }

    private void recvData(byte[] bytes) {
        try {
            // Decoded with the platform default charset.
            final String recvContent = new String(bytes);
            FLog.d("recvAccsData", recvContent);
            // Parsing and the config check run on the executor. This catch covers only decoding
            // and scheduling, so a parse failure is thrown on the executor's thread instead.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ConfigManager configManager = FCacheImpl.getGlobalConfigManager();
                    // In debug mode, pushed configs are ignored entirely.
                    if (!configManager.isDebugMode()) {
                        configManager.checkGrayConfig(JSON.parseObject(recvContent, MasterConfig.class), "accs");
                    }
                }
            });
        } catch (Throwable e) {
            FLog.e("recvAccsData", e.getMessage(), e);
        }
    }


}
