/*
 * Parses one cookie header string into a Cookie. The first token gives the name and value, or a
 * bare name with a null value. A scan then reads the attributes secure, httponly, expires,
 * max-age, path and domain until it reaches a comma or the end of the string. Only the first
 * cookie in the string is returned. An empty or all-space string, or a quoted cookie value that is
 * never closed, gives null. The other two helpers work on an existing Cookie: one moves its expiry
 * into the past, the other turns its domain into an http URL.
 */
package mivevan.android.appcompat.session.cookie;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

public class CookieUtils {
  private static final char WHITE_SPACE = ' ';
  private static final char PERIOD = '.';
  private static final char COMMA = ',';
  private static final char SEMICOLON = ';';
  private static final char EQUAL = '=';
  private static final char QUOTATION = '"';
  private static final String HTTP_ONLY = "httponly";
  private static final int HTTP_ONLY_LENGTH = HTTP_ONLY.length();
  private static final String SECURE = "secure";
  private static final int SECURE_LENGTH = SECURE.length();
  private static final String MAX_AGE = "max-age";
  private static final String EXPIRES = "expires";
  private static final String PATH = "path";
  private static final String DOMAIN = "domain";

  /**
   * Leading spaces are skipped, and the method returns from inside the loop after the first token.
   * Example: "a=b; Path=/; Secure" gives name "a", value "b", path "/" and secure true.
   */
  public static Cookie parseCookie(String cookieStr) {
    int length = cookieStr.length();
    int pos = 0;

    while (pos >= 0 && pos < length) {
      if (cookieStr.charAt(pos) == WHITE_SPACE) {
        pos++;
        continue;
      }

      // get the cookie-name or cookie-value.
      // If "=" exists and comes before ";",
      // the token holds both cookie-name and cookie-value.
      int tokenValueSemicolon = cookieStr.indexOf(SEMICOLON, pos);
      int tokenValueEqual = cookieStr.indexOf(EQUAL, pos);
      Cookie cookie = new Cookie();
      // This is the name=value case: an '=' exists and no ';' comes before it. For "flag; x=1" the
      // ';' comes first, so "flag" becomes a bare name and "x=1" is read as an attribute.
      if ((tokenValueSemicolon == -1 || tokenValueSemicolon > tokenValueEqual) && tokenValueEqual != -1) {
        cookie.name = cookieStr.substring(pos, tokenValueEqual);
        pos = tokenValueEqual;

        // a quoted value may contain ";", so look for the
        // semicolon only after the closing quotation mark.
        if (pos < length - 1 && cookieStr.charAt(pos + 1) == QUOTATION) {
          int quotPos = cookieStr.indexOf(QUOTATION, pos + 2);
          if (quotPos != -1) {
            tokenValueSemicolon = cookieStr.indexOf(SEMICOLON, quotPos);
          } else {
            // Unnormal format
            return null;
          }
        }
        if (tokenValueSemicolon == -1) {
          tokenValueSemicolon = length;
        }
        // The distance is counted from the '='. A value longer than 4096 characters keeps the 4096
        // characters after '=', and pos still moves to the semicolon, so the rest is skipped.
        if (tokenValueSemicolon - pos > 4096) {
          // the value is cut to 4096 characters
          cookie.value = cookieStr.substring(pos + 1, pos + 4096 + 1);
        } else if (pos + 1 == tokenValueSemicolon || tokenValueSemicolon < pos) {
          cookie.value = "";
        } else {
          cookie.value = cookieStr.substring(pos + 1, tokenValueSemicolon);
        }
        pos = tokenValueSemicolon;
      } else {
        // cookie-value, treat it as regular value as cookie-name
        if (tokenValueSemicolon == -1) {
          tokenValueSemicolon = length;
        }
        cookie.name = cookieStr.substring(pos, tokenValueSemicolon);
        cookie.value = null;
        pos = tokenValueSemicolon;
      }
      // get the key/value pair of cookie
      while (pos >= 0 && pos < length) {
        if (cookieStr.charAt(pos) == WHITE_SPACE) {
          pos++;
          continue;
        }
        // Semicolons between attributes are consumed here, because the attribute branches leave
        // pos on the separator where they stopped.
        if (cookieStr.charAt(pos) == SEMICOLON) {
          pos++;
          continue;
        }
        if (cookieStr.charAt(pos) == COMMA) {
          // A comma outside an expires date ends the attribute scan, and the cookie built so far
          // is returned.
          break;
        }
        // The keyword is matched as a case-insensitive prefix. "Secure" and "securex" both set the
        // flag; for "securex" scanning resumes at the 'x'.
        if (length - pos >= SECURE_LENGTH
            && cookieStr.substring(pos, pos + SECURE_LENGTH).equalsIgnoreCase(SECURE)) {
          pos += SECURE_LENGTH;
          cookie.secure = true;
          if (pos == length) {
            break;
          }
          // If '=' follows, only that '=' is skipped, and any text after it is read as the next
          // attribute.
          if (cookieStr.charAt(pos) != EQUAL) {
            continue;
          }
          pos++;
        } else if (length - pos >= HTTP_ONLY_LENGTH
            && cookieStr.substring(pos, pos + HTTP_ONLY_LENGTH).equalsIgnoreCase(HTTP_ONLY)) {
          pos += HTTP_ONLY_LENGTH;
          cookie.httpOnly = true;
          if (pos == length) {
            break;
          }
          if (cookieStr.charAt(pos) != EQUAL) {
            continue;
          }
          pos++;
        } else {
          tokenValueEqual = cookieStr.indexOf(EQUAL, pos);
          // When no '=' is left in the rest of the string, any remaining text is dropped and the
          // scan ends.
          if (tokenValueEqual <= 0) {
            pos = length;
            continue;
          }
          // get the key and value
          String key = cookieStr.substring(pos, tokenValueEqual).toLowerCase();
          String value;
          if (key.equals(EXPIRES)) {
            // An "expires=" date starts with a weekday followed by a comma,
            // e.g. Wed, 14-Jun-2006 08:04:58 GMT.
            // Skip past that comma so it does not end the value.
            int commaPos = cookieStr.indexOf(COMMA, tokenValueEqual);
            // The comma counts as the weekday separator only if it is within 10 characters of the
            // '='. "Wednesday," puts it exactly 10 characters after.
            if (commaPos != -1 && commaPos - tokenValueEqual <= 10) {
              pos = commaPos + 1;
            }
          }
          // The value ends at whichever comes first: the next ';', the next ',' or the end. pos is
          // left on that separator, so the checks above skip a ';' or stop on a ','.
          int semicolonPos = cookieStr.indexOf(SEMICOLON, pos);
          int commaPos = cookieStr.indexOf(COMMA, pos);
          if (semicolonPos == -1 && commaPos == -1) {
            pos = length;
          } else if (semicolonPos != -1) {
            if (commaPos != -1) {
              pos = Math.min(semicolonPos, commaPos);
            } else {
              pos = semicolonPos;
            }
          } else {
            pos = commaPos;
          }
          value = cookieStr.substring(tokenValueEqual + 1, pos);

          // Only values longer than two characters are unquoted, and they are cut at the next
          // quotation mark. "abc" in quotes becomes abc, while a bare pair of quotes is kept as
          // is.
          if (value.length() > 2 && value.charAt(0) == QUOTATION) {
            // strip the surrounding quotation marks
            int quotPos = value.indexOf(QUOTATION, 1);
            if (quotPos > 0) {
              value = value.substring(1, quotPos);
            }
          }

          if (key.equals(EXPIRES)) {
            try {
              // A date that fails to parse leaves expires unchanged and is only logged.
              cookie.expires = AndroidHttpClient.parseDate(value);
            } catch (IllegalArgumentException ex) {
              UniApi.getLogger().e("cookie", (new StringBuilder())
                  .append("illegal format for expires: ")
                  .append(value)
                  .toString());
            }
          } else if (key.equals(MAX_AGE)) {
            try {
              // Max-age is in seconds and becomes an absolute time in ms: max-age=60 gives now +
              // 60000. Whichever of expires and max-age comes later in the string sets the stored
              // expiry.
              long maxage = System.currentTimeMillis() + 1000L * Long.parseLong(value);
              cookie.expires = maxage;
            } catch (NumberFormatException ex) {
              UniApi.getLogger().e("cookie", (new StringBuilder())
                  .append("illegal format for max-age: ")
                  .append(value)
                  .toString());
            }
          } else if (key.equals(PATH)) {
            if (value.length() > 0) {
              cookie.path = value;
            }
          } else if (key.equals(DOMAIN)) {
            // continue is enough here, because pos already sits on the separator.
            if (value.length() == 0) {
              continue;
            }
            int lastDotPos = value.lastIndexOf(PERIOD);
            // A value whose only dot is at the start, such as ".com", clears any domain that was
            // set earlier.
            if (lastDotPos == 0) {
              cookie.domain = null;
              continue;
            }
            try {
              // a numeric last part means an IP address, which is not taken as domain
              Integer.parseInt(value.substring(lastDotPos + 1));
              continue;
            } catch (NumberFormatException ex) {
              String lowDomain = value.toLowerCase();
              // The stored domain is lower-cased and always begins with '.'. An empty domain value
              // is ignored before reaching here.
              lowDomain = (lowDomain.charAt(0) != PERIOD) ?
                  PERIOD + lowDomain :
                  lowDomain;
              cookie.domain = lowDomain;
            }
          }
        }
      }
      return cookie;
    }
    // This is reached only when the string is empty or all spaces.
    return null;
  }

  public static void expiresCookies(Cookie cookie) {
    // Sets the expiry to 1000 ms after the Unix epoch, a moment long past, and leaves the other
    // fields untouched.
    cookie.expires = 1000L;
  }

  public static String getHttpDomin(Cookie cookie) {
    String domain = cookie.domain;
    if (!TextUtils.isEmpty(domain)) {
      if (domain.startsWith(".")) {
        domain = domain.substring(1);
      }
    }

    return "http://" + domain;
  }

}
