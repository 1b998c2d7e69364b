package com.taobao.trip.share.ui.shareclipboard.password;

/**
 * A parser for one kind of share password found on the clipboard: check tells whether the text is
 * such a password, request resolves it and answers through the listener.
 */
public interface IPasswordParser {
    boolean check(String content);

    /**
     * Only for content that check accepted; the result comes through listener, not a return value.
     */
    void request(String content, PasswordParserListener listener);
}
