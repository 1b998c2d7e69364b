package com.taobao.trip.share.ui.shareclipboard;

/**
 * The clipboard share consumer: started once at app start (InitShareWork), it looks at the
 * clipboard for a share password and opens what the password stands for.
 */
public abstract class ConsumerService {

    public abstract void startService();

    public abstract void handleClipCopy();
}
