package com.taobao.trip.share.ui.shareapp.qrcode.handle;

/**
 * Thrown when a QR code can't be made for the given content (too long, or no content).
 */
public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }

    /**
     * Keeps ZXing's exception as the cause.
     */
    public WriterException(Throwable cause) {
        super(cause);
    }
}
