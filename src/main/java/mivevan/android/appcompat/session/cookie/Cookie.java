package mivevan.android.appcompat.session.cookie;

import android.text.TextUtils;

/**
 * One HTTP cookie as CookieUtils.parseCookie reads it; expires is in milliseconds since the
 * epoch, 0 when the cookie has none.
 */
public class Cookie {
    public String name;
    public String value;
    public String domain;
    public String path;
    public long expires;
    public boolean secure;
    public boolean httpOnly;

    public Cookie() {
    }

    public Cookie(Cookie other) {
        // Field by field; every field is a primitive or an immutable String, so the copy shares
        // nothing that can change.
        this.name = other.name;
        this.value = other.value;
        this.domain = other.domain;
        this.path = other.path;
        this.expires = other.expires;
        this.secure = other.secure;
        this.httpOnly = other.httpOnly;
    }

    /**
     * The cookie in Set-Cookie form, so parseCookie reads it back.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        // A null value writes the bare name, without "=".
        if (value != null) {
            sb.append('=').append(value);
        }
        if (!TextUtils.isEmpty(domain)) {
            sb.append("; Domain=").append(domain);
        }
        if (!TextUtils.isEmpty(path)) {
            sb.append("; Path=").append(path);
        }
        if (expires > 0) {
            // Written as Max-Age from now, in whole seconds and never negative. A cookie expiring
            // 90.5 s ahead gives Max-Age=90; one already past gives Max-Age=0.
            sb.append("; Max-Age=").append(Math.max(0, (expires - System.currentTimeMillis()) / 1000L));
        }
        if (secure) {
            sb.append("; Secure");
        }
        if (httpOnly) {
            sb.append("; HttpOnly");
        }
        return sb.toString();
    }
}
