/*
 * Declares the contract for a login session store. It covers clearing session and auto-login data,
 * checking validity, and paired setters and getters for ids, tokens, profile fields and times. It
 * also handles cookie injection and removal, read-only access to the previous nick and sid, and
 * sending a clear-session broadcast.
 */
package mivevan.android.appcompat.session;

public interface ISession {
    void clearSessionInfo();
    void clearAutoLoginInfo();
    boolean checkSessionValid();
    void setEcode(String ecode);
    String getEcode();
    void setSid(String sid);
    String getSid();
    void injectCookie(String[] cookies, String[] domains);
    void clearSessionOnlyCookie();
    String getOldNick();
    String getOldSid();
    void setLoginToken(String loginToken);
    String getLoginToken();
    void setSsoToken(String ssoToken);
    String getSsoToken();
    void setNick(String nick);
    String getNick();
    void setUserId(String userId);
    String getUserId();
    void setUserName(String userName);
    String getUserName();
    void setHeadPicLink(String headPicLink);
    String getHeadPicLink();
    void setLoginTime(String loginTime);
    String getLoginTime();
    void setSessionExpiredTime(long expiredTime);
    long getSessionExpiredTime();
    void setLastEvent(String lastEvent);
    String getLastEvent();
    boolean isCommentTokenUsed();
    void setCommentTokenUsed(boolean used);
    boolean sendClearSessionBroadcast();
}
