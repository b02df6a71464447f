/*
 * Formats dates, durations and percentages, and tests or trims strings, through static helpers.
 * The only state is the shared format objects declared first. The date helpers pass a Date, or the
 * current time, to one of those formatters. dateToSecond and getDataString instead parse a
 * yyyyMMdd string and return 0 or "" when parsing fails. The sub* helpers cut apart text laid out
 * like HUMAN_DATETIME_WEEK_SDF output, and extractTitle strips #...# pairs and any trailing link.
 */
package com.calnoto.ulive.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
    /**
     * Each formatter is created once at class load with the default locale and time zone, and
     * every helper below that uses it shares that one instance.
     */
    public final static SimpleDateFormat DEFAULT_SHORT_DATE_SDF = new SimpleDateFormat("MM-dd HH:mm");
    public final static SimpleDateFormat DEFAULT_MINSEC_SDF = new SimpleDateFormat("mm:ss");
    public final static SimpleDateFormat DEFAULT_HOUR_MIN_SEC_SDF = new SimpleDateFormat("HH:mm:ss");
    public final static SimpleDateFormat DEFAULT_YEAR_SDF = new SimpleDateFormat("yyyy");
    public final static SimpleDateFormat DEFAULT_DATE_SDF = new SimpleDateFormat("yyyy-MM-dd");
    public final static SimpleDateFormat DEFAULT_DATETIME_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final static SimpleDateFormat HUMAN_DATETIME_SDF = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    /**
     * 带小时的日期格式
     */
    public final static SimpleDateFormat HUMAN_DATETIME_HOUR_SDF = new SimpleDateFormat("yyyy年MM月dd日HH时");

    /**
     * 带星期的日期时间格式
     */
    public final static SimpleDateFormat HUMAN_DATETIME_WEEK_SDF = new SimpleDateFormat("yyyy年MM月dd日 HH:mm EEEE");
    /**
     * 时间在前、带星期的日期格式
     */
    public final static SimpleDateFormat HUMAN_TIME_DATE_WEEK_SDF = new SimpleDateFormat("HH:mm MM月dd日EEEE");

    /**
     * DecimalFormat's percent pattern multiplies by 100 and pads to two digits, so 0.05 gives
     * "05%" and 1.234 gives "123%".
     */
    public static final DecimalFormat PROGRESS_DF = new DecimalFormat("00%");
    public static final String EMPTY = "";

    /**
     * Gives year, month, day, time and the locale's full weekday name, the layout that subYR,
     * subHM and subWeek take apart.
     */
    public static String formatToDate(Date date) {
        return HUMAN_DATETIME_WEEK_SDF.format(date);
    }

    /**
     * Stops at the hour, so 10:05 and 10:45 on the same day format alike.
     */
    public static String formatLiveDate(Date date) {
        return HUMAN_DATETIME_HOUR_SDF.format(date);
    }

    public static String formatDate(Date date) {
        return DEFAULT_DATE_SDF.format(date);
    }

    public static String getYear() {
        return DEFAULT_YEAR_SDF.format(new Date());
    }

    public static String getDate() {
        return DEFAULT_DATE_SDF.format(new Date());
    }

    public static String getDateTime() {
        return DEFAULT_DATETIME_SDF.format(new Date());
    }

    public static String formatDateTime(Date date) {
        return DEFAULT_DATETIME_SDF.format(date);
    }

    /**
     * 拼接ArrayList
     *
     * @param arrayList
     * @param joinDelimiter
     */
    public static String join(ArrayList<String> arrayList, String joinDelimiter) {
        // Each element is followed by the delimiter, and the final delimiter is cut off
        // afterwards: ["a","b"] with "," builds "a,b," and then "a,b". A null or empty list gives
        // "", and a null element is appended as "null".
        StringBuffer sb = new StringBuffer();
        if (arrayList != null && arrayList.size() > 0) {
            for (String str : arrayList) {
                sb.append(str).append(joinDelimiter);
            }
            sb.delete(sb.length() - joinDelimiter.length(), sb.length());
        }
        return sb.toString();
    }


    /**
     * 判断是否包含汉字
     *
     * @param str
     * @return 是true; 否false
     */
    public static boolean isChinese(String str) {
        // Returns true as soon as one character falls in the CJK ideograph range given, so "abc中"
        // is true and "abc" is false.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为英文字母,包括大小写字母
     *
     * @param c
     * @return 是true; 否false
     */
    public static boolean isLetter(char c) {
        // Only ASCII letters count; accented or full-width letters return false.
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // A string of only spaces is not empty here, because no trimming is done.
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取字符串长度,英文占1个字节,中文占2个字节
     *
     * @param str 字符串
     * @return 字符串长度
     */
    public static int getStrLength(String str) {
        int iLen = 0;
        if (str != null) {
            iLen = str.length();
            for (int i = 0; i < str.length(); i++) {
                if (str.substring(i, i + 1).matches("[\u0391-\uFFE5]"))//如果符合汉字则长度为2
                {
                    iLen++;
                }
            }
        }
        return iLen;
    }

    /**
     * 检测是否有特殊的字符
     *
     * @param str
     * @return 含字符true ;不含false
     */
    public static boolean hasSpecialLetter(String str) {
        // True if any single character of str is one of the listed ASCII or full-width punctuation
        // marks; letters, digits and whitespace never match.
        Pattern pat = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\]\\-.<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]");
        Matcher mat = pat.matcher(str);
        if (mat.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 提取url链接中最后的name
     *
     * @param url
     * @return
     */
    public static String extractUrlLastName(String url) {
        String lastName = "";
        // A null or empty url gives "".
        if (url == null || "".equals(url)) {
            return lastName;
        }
        int startIndex = url.lastIndexOf("/");
        int endIndex = url.indexOf("?");
        if (endIndex > 0) {
            lastName = url.substring(url.lastIndexOf("/", endIndex) + 1, endIndex);
        } else {
            lastName = url.substring(startIndex + 1);
        }
        return lastName;
    }

    /**
     * 去掉第一个#和第二个#之间的字符串(含#)
     *
     * @param str
     * @return
     */
    public static String removePoundSign(String str) {
        // null and "" are returned as given.
        if (str == null || "".equals(str)) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        // Only the first pair of '#' is removed, with both marks: "ab#tag#cd#x#" becomes
        // "abcd#x#".
        int start = str.indexOf("#");
        if (start >= 0) {
            sb.append(str.substring(0, start));
            int end = str.indexOf("#", start + 1);
            if (end >= 0 && end + 1 <= str.length()) {
                sb.append(str.substring(end + 1));
            } else {
                // With a single '#', the prefix plus the rest from that '#' rebuilds the input, so
                // "ab#cd" stays "ab#cd".
                sb.append(str.substring(start));
            }
        } else {
            sb.append(str);
        }
        str = sb.toString();
        return str;
    }

    /**
     * 去除两个#以及中间的内容。截取http之前部分。
     *
     * @param str
     * @return
     */
    public static String extractTitle(String str) {
        String result = "";
        // The reluctant match removes every #...# pair, each one closed by the nearest following
        // '#'.
        String pattern = "#.*?#";
        if (str == null || "".equals(str)) {
            return result;
        }
        result = str.replaceAll(pattern, "");

        int index = result.indexOf("http");
        if (index > 0) {
            result = result.substring(0, index);
        }


        return result;
    }

    /**
     * 将时长整数转换成00:00或00:00:00格式
     *
     * @param second
     * @return
     */
    public static String formatSecTime(int second) {
        String sTime = "";
        // Durations of 100 hours or more (360000 s and up) are capped at "99:59:59".
        if (second / 3600 > 99) {
            return "99:59:59";
        }
        // Under an hour gives mm:ss, e.g. 125 → "02:05"; otherwise hh:mm:ss, e.g. 3661 →
        // "01:01:01".
        if (second < 3600) {
            sTime = String.format("%02d:%02d", second / 60, second % 60);
        } else {
            sTime = String.format("%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
        }
        return sTime;
    }

    /**
     * 将日期字符串转换为秒
     *
     * @param datestr 日期 ,格式为yyyyMMdd
     * @return 若非法, 返回为0
     */
    public static int dateToSecond(String datestr) {
        int time = 0;
        // Parses in the default time zone, so the result is local midnight of that day in epoch
        // seconds; a parse failure leaves 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = sdf.parse(datestr);
            Calendar cl = Calendar.getInstance();
            cl.setTime(date);
            time = (int) (cl.getTimeInMillis() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 校验手机号
     *
     * @param mobile
     * @return
     */
    public static boolean isMobileNum(String mobile) {
        // Accepts exactly 11 digits: '1', a second digit from 3 to 9, a third digit that can't be
        // 4 after "15", then eight more digits.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * 校验邮箱地址
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        // The local part is alphanumeric runs, optionally joined by '-', '|' or '.', and it ends
        // with an alphanumeric. Each domain label may hold one inner hyphen, and the last part
        // needs two or more letters.
        Pattern p = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 编码
     *
     * @param input
     * @return
     */
    public static final String encode(String input) {
        String result = "";
        try {
            // null becomes "" rather than throwing; otherwise the text is form-encoded as UTF-8,
            // where a space becomes '+'.
            result = input == null ? "" : URLEncoder.encode(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 截取"年"之后到"日"为止的部分
     *
     * @param str
     * @return
     */
    public static String subYR(String str) {
        String result = "";
        if (!TextUtils.isEmpty(str)) {
            // For "2013年03月04日 10:00 星期一" this returns "03月04日"; without '年' the cut starts at
            // index 0.
            result = str.substring(str.lastIndexOf("年") + 1, str.indexOf("日") + 1);
        }
        return result;
    }

    /**
     * 去掉"03月04日 "
     *
     * @param str
     * @return
     */
    public static String subHM(String str) {
        String result = "";
        if (!TextUtils.isEmpty(str)) {
            // For the same example this returns "10:00", the trimmed text between '日' and the
            // weekday's '星'.
            result = str.substring(str.indexOf("日") + 1, str.indexOf("星")).trim();
        }
        return result;
    }

    /**
     * 去掉"03月04日 10:00"
     *
     * @param str
     * @return
     */
    public static String subWeek(String str) {
        String result = "";
        if (!TextUtils.isEmpty(str)) {
            // For the same example this returns "星期一"; the input must contain '星'.
            result = str.substring(str.indexOf("星"), str.length()).trim();
        }
        return result;
    }


    /**
     * 用于以秒为单位比较,获得当前秒时间
     *
     * @return
     */
    public static long getCurrentTimeToSecond() {
        // Whole seconds since the epoch, truncated.
        return new Date(System.currentTimeMillis()).getTime() / 1000;
    }

    /**
     * 获得当前秒时间加一天后的秒数
     *
     * @return
     */
    public static long getCurrentTimePlusOneDay() {
        // 86400 = 24 × 60 × 60 seconds.
        return getCurrentTimeToSecond() + 86400L;
    }

    /**
     * 格式化数据为"2013.04.30"
     *
     * @param time
     * @return
     */
    public static String getDataString(String time) {
        String data = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // Indexed by the digit count of the month or day: one digit picks "0" and two digits pick
        // "". So "20130430" becomes "2013.04.30", and slot 0 is never reached.
        String[] dateZo = {"", "0", ""};
        Date curDate = null;
        try {
            curDate = formatter.parse(time);
            long value = curDate.getTime();
            Calendar cl = Calendar.getInstance();
            cl.setTimeInMillis(value);
            int year = cl.get(Calendar.YEAR);
            int month = cl.get(Calendar.MONTH) + 1;
            int day = cl.get(Calendar.DAY_OF_MONTH);
            data = year + "." + dateZo[String.valueOf(month).length()] + month + "." + dateZo[String.valueOf(day).length()] + day;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return data;
    }


}
