package com.taobao.trip.share.ui.shareclipboard.password;

/**
 * Answer of a password generation: the password key and the full password text, or why it failed.
 */
public interface PasswordListener {
    void onSuccess(String passwordKey, String passwordText);

    /**
     * Nothing for key or text is given on failure.
     */
    void onFailed(String reason);
}
