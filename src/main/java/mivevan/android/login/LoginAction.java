package mivevan.android.login;

/**
 * Login state broadcasts. Each constant's name is the broadcast action, so receivers register
 * name() and map a received action back with valueOf.
 */
public enum LoginAction {
    /**
     * Each constant's name is the action string itself. Renaming one breaks both its senders and
     * its receivers.
     */
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGOUT,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGIN_FAILED
}
