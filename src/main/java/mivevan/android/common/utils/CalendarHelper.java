/*
 * Date arithmetic and display labels over java.util.Calendar values, plus a reflective lookup of
 * int-array resources. A static table is filled once when the class loads and only read
 * afterwards; it maps a label to dates encoded as yyyymmdd integers. getCalendarSpecial scans that
 * table, and getCalendarRemakr chains the today, tomorrow and day-after checks, that lookup and
 * getDayWeek into one display string. The day and month differences read calendar fields such as
 * DAY_OF_YEAR and MONTH, so the time of day does not affect them, while isCalendarDaysBetween
 * compares full instants.
 */
package mivevan.android.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarHelper
{

  /**
   * Each value holds dates encoded as year*10000 + month*100 + day, so a Calendar is matched by
   * one int comparison. HashMap iteration order is unspecified, so a date listed under two labels
   * may resolve to either label.
   */
  final static HashMap<String, int[]> mSpecialDays = new HashMap<String, int[]>(); // 特殊日期

  static
  {
    int[] workDays = new int[]
    { 20140201, 20140202, 20140203, 20140204, 20140205, 20140206,// 春节假期
        20140406, 20140407, // 清明节假期
        20140502, 20140503, // 劳动节假期
        20140531, 20140601, // 端午节假期
        20140906, 20140907, // 中秋节假期
        20141002, 20141003, 20141004, 20141005, 20141006, 20141007 // 国庆节假期
    };
    mSpecialDays.put("休假", workDays);

    int[] newYearDays = new int[]
    { 20120101, 20130101, 20140101, 20150101, 20160101, 20170101, 20180101, 20190101, 20200101 };
    mSpecialDays.put("元旦", newYearDays);

    int[] spriFestDays = new int[]
    { 20120122, 20130209, 20140130, 20150218, 20160207, 20170127, 20180215, 20190204, 20200124 };
    mSpecialDays.put("除夕", spriFestDays);

    int[] chuyi = new int[]
    { 20120123, 20130210, 20140131, 20150219, 20160208, 20170128, 20180216, 20190205, 20200125 };
    mSpecialDays.put("春节", chuyi);

    int[] yuanxiao = new int[]
    { 20120206, 20130224, 20140214, 20150305, 20160222, 20170211, 20180302, 20190219, 20200208 };
    mSpecialDays.put("元宵", yuanxiao);

    int[] qingmiao = new int[]
    { 20120404, 20130404, 20140405, 20150405, 20160404, 20170404, 20180405, 20190405, 20200404 };
    mSpecialDays.put("清明", qingmiao);

    int[] workerDay = new int[]
    { 20120501, 20130501, 20140501, 20150501, 20160501, 20170501, 20180501, 20190501, 20200501 };
    mSpecialDays.put("劳动", workerDay);

    int[] duanDay = new int[]
    { 20120623, 20130612, 20140602, 20150620, 20160609, 20170530, 20180618, 20190607, 20200625 };
    mSpecialDays.put("端午", duanDay);

    int[] midAutemn = new int[]
    { 20120930, 20130919, 20140908, 20150927, 20160915, 20171004, 20180924, 20190913, 20201001 };
    mSpecialDays.put("中秋", midAutemn);

    int[] chinaDay = new int[]
    { 20121001, 20131001, 20141001, 20151001, 20161001, 20171001, 20181001, 20191001, 20201001 };
    mSpecialDays.put("国庆", chinaDay);

    int[] ganEntine = new int[]
    { 20120214, 20130214, 20140214, 20150214, 20160214, 20170214, 20180214, 20190214, 20200214 };
    mSpecialDays.put("情人", ganEntine);

    int[] men = new int[]
    { 20120501, 20130501, 20140501, 20150501, 20160501, 20170501, 20180501, 20190501, 20200501 };
    // Storing under a key that is already present replaces the earlier array rather than adding to
    // it.
    mSpecialDays.put("劳动", men);

    int[] xmas = new int[]
    { 20121225, 20131225, 20141225, 20151225, 20161225, 20171225, 20181225, 20191225, 20201225 };
    mSpecialDays.put("圣诞", xmas);

    int[] july = new int[]
    { 20120823, 20130813, 20140802, 20150820, 20160809, 20170828, 20180817, 20190807, 20200825 };
    mSpecialDays.put("七夕", july);
  }

  /**
   * 返回从date1到date2相差的天数（date2在date1之前时为负值）
   */
  public static int getDaysBetween(Calendar date1, Calendar date2)
  {
    if (date1 == null || date2 == null)
    {
      return 0;
    }

    // After this branch date1 always holds the later (or equal) date, so the year loop below only
    // counts upward and ends. flag keeps the sign tied to the original argument order.
    int flag = 1;
    if (date1.after(date2))
    {
      flag = -1;
    }
    else
    {// 交换一下
      Calendar dateTemp = date1;
      date1 = date2;
      date2 = dateTemp;
    }

    int day1 = date1.get(Calendar.DAY_OF_YEAR);
    int day2 = date2.get(Calendar.DAY_OF_YEAR);

    int y1 = date1.get(Calendar.YEAR);
    int y2 = date2.get(Calendar.YEAR);

    int maxDays = 0;
    if (y2 != y1)
    {

      // Works on a copy so that stepping through years leaves the caller's date2 unchanged.
      Calendar tempCalendar = (Calendar) date2.clone();

      do
      {
        // Sums the length, 365 or 366, of each whole year from date2's year up to but not
        // including date1's year.
        maxDays += tempCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);// 获取闰年和不闰年的总天数

        tempCalendar.add(Calendar.YEAR, 1);

        y2 = tempCalendar.get(Calendar.YEAR);

      } while (y2 != y1);
    }

    // Example: the later date falls on day 5 and the earlier one on day 360 of a 365-day year, so
    // maxDays is 365 and the magnitude is 365 + 5 - 360 = 10.
    return (maxDays + day1 - day2) * flag;
  }



  /**
   * date1是否在date2后的day天内
   * 
   * @param date1
   *          待比较的日期1
   * @param date2
   *          待比较的日期2
   */
  public static boolean isCalendarDaysBetween(Calendar date1, Calendar date2, int day)
  {
    if (date1 == null || date2 == null)
    {
      return false;
    }

    int y1 = date1.get(Calendar.YEAR);
    int dt1 = date1.get(Calendar.DAY_OF_YEAR);

    // Same day is judged by year and day-of-year fields, so different times on that day still
    // count.
    if (y1 == date2.get(Calendar.YEAR) && dt1 == date2.get(Calendar.DAY_OF_YEAR))
    {// 如果跟date2为同一天
      return true;
    }

    Calendar tempCalendar = (Calendar) date2.clone();
    tempCalendar.add(Calendar.DAY_OF_MONTH, day);// 增加day天

    // The day exactly day days after date2 is excluded. For day 0 or a negative day, the
    // after/before test below can never hold, so only the same-day case above returns true.
    if (y1 == tempCalendar.get(Calendar.YEAR) && dt1 == tempCalendar.get(Calendar.DAY_OF_YEAR))
    {// 如果跟date2加day天的日期为同一天

      return false;
    }


    // These are strict instant comparisons, so for days in between the time of day matters.
    if (date1.after(date2) && date1.before(tempCalendar))
    {
      return true;
    }

    return false;
  }

  /**
   * 返回两个日期相差月分
   * 
   * @param beforDate
   *          比较的日期之一，顺序不影响结果
   * @param afterDate
   *          比较的日期之二
   */
  public static int getMonthsBetween(Calendar beforDate, Calendar afterDate)
  {
    // Any exception is logged and turned into 0, including a NullPointerException from a null
    // argument.
    try
    {

      // Calendar.equals also compares calendar settings, so this early exit needs the same instant
      // and the same settings.
      if (afterDate.equals(beforDate))
      {

        return 0;

      }



      // Swaps the dates so that beforDate holds the later one, which keeps the result non-negative
      // whatever the argument order.
      if (!beforDate.after(afterDate))

      {

        Calendar calendarTem = afterDate;

        afterDate = beforDate;

        beforDate = calendarTem;

      }



      // Only the year and month fields count and the days are ignored. For example, month index 1
      // of one year against month index 11 of the previous year gives 12 + 1 - 11 = 2.
      return (beforDate.get(Calendar.YEAR) - afterDate.get(Calendar.YEAR)) * 12

      + beforDate.get(Calendar.MONTH) - afterDate.get(Calendar.MONTH);

    }
    catch (Exception e)
    {
      Log.w("StackTrace", e);
      return 0;
    }
  }

  public static String getFormattedRequestDate(Calendar calendar)
  {
    if (calendar == null)
    {
      return "";
    }

    // MONTH is zero-based, hence the +1. Month and day are zero-padded to two digits, but the year
    // is not.
    return String.format("%1$d-%2$02d-%3$02d", calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
  }

  /**
   * 获取该日期是否为节日
   * 
   * @param calendar
   *          当前日期
   */
  public static String getCalendarSpecial(Calendar calendar)
  {
    if (calendar == null)
    {
      return null;
    }

    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int date = calendar.get(Calendar.DAY_OF_MONTH);

    // Uses the same yyyymmdd encoding as the mSpecialDays table, so a direct int comparison is
    // enough.
    int dateTime = year * 10000 + month * 100 + date;
    // Linear scan that returns the first matching label in iteration order, or null when nothing
    // matches.
    for (Map.Entry<String, int[]> entry : mSpecialDays.entrySet())
    {
      int[] values = entry.getValue();
      for (int value : values)
      {
        if (dateTime == value)
        {
          return entry.getKey();
        }
      }
    }

    return null;
  }

  /**
   * 获取id根据指定名称
   * @param packageName
   * @param className
   * @param typeName
   */
  public static int[] getIdArrayByName(String packageName, String className, String typeName)
  {
    Class r = null;
    int[] id = null;
    try
    {
      // Loads the nested class R.className of the given package by its binary name, which uses $.
      r = Class.forName(packageName + ".R$" + className);

      if (r != null)
      {
        // The field is static, so the object passed to get is ignored. A field that is not an
        // int[] throws a ClassCastException, which the catches below do not handle.
        id = (int[]) r.getField(typeName).get(r);
      }
    }
    catch (ClassNotFoundException e)
    {
      Log.w("StackTrace", e);
    }
    catch (IllegalArgumentException e)
    {
      Log.w("StackTrace", e);
    }
    catch (SecurityException e)
    {
      Log.w("StackTrace", e);
    }
    catch (IllegalAccessException e)
    {
      Log.w("StackTrace", e);
    }
    catch (NoSuchFieldException e)
    {
      Log.w("StackTrace", e);
    }

    // Stays null whenever one of the caught failures occurs.
    return id;
  }

  public static Calendar getCalendarFromDateString(String dateString)
  {
    // Starts at the current instant, so the time of day and any field not set below keep their
    // current values.
    Calendar calendar = Calendar.getInstance();
    if (dateString == null)
    {
      return null;
    }

    String strs[] = dateString.split("-");
    // Requires exactly three dash-separated parts; any other count returns null.
    if (strs.length == 0 | strs.length != 3)
    {
      return null;
    }

    try
    {
      // If a part fails to parse, the fields already set stay set, the rest keep the current date,
      // and the calendar is still returned. Calendar is lenient by default, so an out-of-range
      // month or day rolls over instead of failing.
      calendar.set(Calendar.YEAR, Integer.valueOf(strs[0]));
      calendar.set(Calendar.MONTH, Integer.valueOf(strs[1]) - 1);
      calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(strs[2]));
    }
    catch (Exception e)
    {
      Log.w("StackTrace", e);
    }

    return calendar;
  }

  /**
   * 返回天的备注：今天，明天等
   */
  public static String getCalendarRemakr(Calendar today, Calendar date1)
  {
    if (date1 == null || today == null)
      return null;

    Calendar date = (Calendar) date1.clone();

    String remark = null;
    // The relative checks take priority over a holiday label, and the weekday name is used only
    // when no label matches.
    if (isToday(today, date1))
    {
      remark = "今天";
    }
    else if (isTomorrow(today, date1))
    {
      remark = "明天";
    }
    else if (isAfterTomorrow(today, date1))
    {
      remark = "后天";
    }
    else
    {
      remark = getCalendarSpecial(date);

      if (TextUtils.isEmpty(remark))
      {
        remark = getDayWeek(date);
      }
    }

    if (TextUtils.isEmpty(remark))
    {
      return null;
    }

    int year = date.get(Calendar.YEAR);
    int month = date.get(Calendar.MONTH) + 1;
    int day = date.get(Calendar.DAY_OF_MONTH);

    // Month and day are not zero-padded here, unlike in getFormattedRequestDate.
    return String.format("%1$d-%2$d-%3$d (%4$s)", year, month, day, remark);
  }

  public static String getDayWeek(Calendar calendar)
  {

    if (calendar == null)
    {
      return null;
    }

    // DAY_OF_WEEK yields only SUNDAY through SATURDAY, so the default branch is not reached for a
    // Calendar.
    int val = calendar.get(Calendar.DAY_OF_WEEK);
    String remark = null;
    switch (val)
    {

    case Calendar.MONDAY:
      remark = "星期一".intern();
      break;
    case Calendar.TUESDAY:
      remark = "星期二".intern();
      break;
    case Calendar.WEDNESDAY:
      remark = "星期三".intern();
      break;
    case Calendar.THURSDAY:
      remark = "星期四".intern();
      break;
    case Calendar.FRIDAY:
      remark = "星期五".intern();
      break;
    case Calendar.SATURDAY:
      remark = "星期六".intern();
      ;
      break;
    case Calendar.SUNDAY:
      remark = "星期日".intern();
      ;
      break;
    default:
      throw new RuntimeException("BigBang..");
    }

    return remark;
  }

  public static boolean isToday(Calendar today, Calendar date)
  {
    if (date == null || today == null)
    {
      return false;
    }

    // DATE is the day of the month. Comparing it together with month and year ignores the time of
    // day, and each calendar is read in its own time zone.
    if (date.get(Calendar.DATE) == today.get(Calendar.DATE)
        && date.get(Calendar.MONTH) == today.get(Calendar.MONTH)
        && date.get(Calendar.YEAR) == today.get(Calendar.YEAR))
    {
      return true;
    }
    return false;
  }

  public static boolean isTomorrow(Calendar today, Calendar date)
  {
    if (date == null || today == null)
    {
      return false;
    }

    // 按日历加一天，跨月跨年也能正确比较
    Calendar tomorrow = (Calendar) today.clone();
    tomorrow.add(Calendar.DATE, 1);
    // Reuses the same-day check against a copy shifted by one day, so the caller's today is left
    // unchanged.
    return isToday(tomorrow, date);
  }

  public static boolean isAfterTomorrow(Calendar today, Calendar date)
  {
    if (date == null || today == null)
    {
      return false;
    }

    // 按日历加两天，跨月跨年也能正确比较
    Calendar afterTomorrow = (Calendar) today.clone();
    afterTomorrow.add(Calendar.DATE, 2);
    return isToday(afterTomorrow, date);
  }

}
