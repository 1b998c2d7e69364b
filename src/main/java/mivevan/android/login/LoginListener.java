/*
 * Callback contract for login, logout and error events; an error is identified only by a type
 * string.
 */
package mivevan.android.login;

public interface LoginListener {
    void onLogin();

    void onLogout();

    void onError(String type);
}
