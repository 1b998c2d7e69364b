/*
 * Static format checks on plain strings for phone numbers and postal codes, done with regular
 * expressions or a numeric-and-length test.
 */
package mivevan.android.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClsSecurity
{

  /** 手机号匹配（11位数字） */
  public static boolean checkPhone(String phonenum)
  {
    // By default \\d matches only ASCII digits. A null argument throws NullPointerException from
    // matcher.
    Pattern p = Pattern.compile("^\\d{11}$");
    Matcher m = p.matcher(phonenum);
    if (!m.matches())
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  public static boolean validatePhone(String mobileNumber)
  {
    // Accepts at most 19 characters once the string passes the blank check.
    return !isBlank(mobileNumber) && StringUtils.isNumeric(mobileNumber) && mobileNumber.length() < 20;
  }

  public static boolean isBlank(String s)
  {
    // A string made only of whitespace counts as blank.
    return s == null || s.trim().length() <= 0;
  }


  /** 邮编匹配（6位数字） */
  public static boolean checkPost(String postnum)
  {
    Pattern p = Pattern.compile("^\\d{6}$");
    Matcher m = p.matcher(postnum);
    if (!m.matches())
    {
      return false;
    }
    else
    {
      return true;
    }
  }
}
