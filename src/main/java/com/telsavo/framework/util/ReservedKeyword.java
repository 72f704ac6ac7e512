/*
 * Resolves reserved keywords written as "{prefix.name}" into runtime values. getKeyword checks the
 * whole string against pattern and strips the braces. replaceKewordToValueByType then picks a
 * source by prefix: a property of the current user, a ConfigHolder or ConstantHolder entry, or a
 * date computed from the current time. The date path further splits NOW_, PREV_ and NEXT_ forms
 * and formats them with ConfigHolder's time formats. Strings that are not keywords give null, and
 * the Parameter overload falls back to the caller's parameter map when the prefix lookup returns
 * null.
 */
package com.telsavo.framework.util;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.engine.domain.User;
import com.telsavo.framework.engine.service.support.ServiceContext;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class ReservedKeyword {

    private static final Log logger = LogFactory.getLog(ReservedKeyword.class);

    /**
     * The whole string must match: a brace, word characters, optional dots, then at least one word
     * character or dot, and a closing brace. So "{date.NOW_YMD}" and "{ab}" match, while "{a}",
     * "date.NOW_YMD" and " {user.id}" do not.
     */
    public static final Pattern pattern = Pattern.compile("\\{\\w+[\\.]*[\\w\\.]+\\}");

    public static final String user_prefix = "user.";
    public static final String config_prefix = "config.";
    public static final String constant_prefix = "constant.";

    /* 공통 DATE PREFIX */
    public static final String date_prefix = "date.";

    /* 날짜 타입 */
    private static final String date_type_now_keyword = "NOW_";
    private static final String date_type_prev_keyword = "PREV_";
    private static final String date_type_next_keyword = "NEXT_";

    /* 날짜 포인트 */
    public static final String date_amount_day_keyword = "D";
    /**
     * These are the unit letters read after PREV_ or NEXT_. They are tested in the order D, W, M,
     * Y, and the rest of the string is parsed as the count.
     */
    public static final String date_amount_week_keyword = "W";
    public static final String date_amount_month_keyword = "M";
    public static final String date_amount_year_keyword = "Y";

    /**
     * 관련 Keyword 변환
     * 
     * @param keyword
     * @return
     */
    public static Object getKeywordRealValue(String keyword) {
        // Returns null for any string that is not a keyword; for a keyword with an unknown prefix,
        // replaceKewordToValueByType also returns null.
        keyword = getKeyword(keyword);
        if (keyword != null) {
            return replaceKewordToValueByType(keyword);
        } else {
            return null;
        }
    }

    public static Object getKeywordRealValue(String keyword, Parameter parameter) {
        keyword = getKeyword(keyword);
        if (keyword != null) {
            Object value = replaceKewordToValueByType(keyword);
            // This falls back to the parameter map, keyed by the brace-stripped text. So
            // "{userId}", which has no known prefix, yields parameter.asMap().get("userId"). A
            // user keyword whose lookup fails also falls back, with "user." still part of the key.
            if (value == null) {
                return parameter.asMap().get(keyword);
            }
            return value;
        } else {
            return null;
        }
    }

    /**
     * Keyword값을 실제 값을 반환한다.
     * 
     * @param keyword - 중괄호를 제거한 keyword, 예를 들어 date.NOW_YMD
     * @return
     */
    private static Object replaceKewordToValueByType(String keyword) {

        // Prefixes are checked in the order user, config, constant, date with a case-sensitive
        // startsWith. They cannot overlap, because each ends with a dot.
        if (isUserKeyword(keyword)) {

            return getUserPropertyValue(keyword);

        } else if (isConfigKeyword(keyword)) {

            // The full keyword, including "config.", is passed as the key; the constant branch
            // below likewise keeps "constant." in its key.
            return ConfigHolder.get(keyword, "");

        } else if (isConstantKeyword(keyword)) {

            return ConstantHolder.get(keyword, "");

        } else if (isDateKeyword(keyword)) {

            return getDateValue(keyword);

        }

        return null;
    }

    /**
     * Keyword형식이면 true
     * 
     * @param keyword
     * @return
     */
    public static boolean isKeyword(String keyword) {
        if (org.apache.commons.lang.StringUtils.isEmpty(keyword)) {
            return false;
        }

        Matcher matcher = pattern.matcher(keyword);
        return matcher.matches();
    }

    /**
     * keyword인 경우 key 값 반환 <br/>
     * {key} ==> key값 반환
     * 
     * @param keyword
     * @return
     */
    public static String getKeyword(String keyword) {
        // Null or empty input returns null, the same as a string that does not match.
        if (org.apache.commons.lang.StringUtils.isEmpty(keyword)) {
            return null;
        }

        Matcher matcher = pattern.matcher(keyword);

        if (matcher.matches()) {
            // group(0) is the whole match, so removing every brace turns "{config.a.b}" into
            // "config.a.b".
            return matcher.group(0).replace("{", "").replace("}", "");
        }

        return null;
    }

    /**
     * 패턴이 사용자키워드인지 체크
     * 
     * @param keyword
     * @return 사용자키워드 : true
     */
    public static boolean isUserKeyword(String keyword) {
        return keyword.startsWith(user_prefix);
    }

    /**
     * 패턴이 설정키워드인지 체크
     * 
     * @param keyword
     * @return 설정키워드 : true
     */
    public static boolean isConfigKeyword(String keyword) {
        return keyword.startsWith(config_prefix);
    }

    /**
     * 패턴이 상수키워드인지 체크
     * 
     * @param keyword
     * @return 상수키워드 : true
     */
    public static boolean isConstantKeyword(String keyword) {
        return keyword.startsWith(constant_prefix);
    }

    /**
     * 패턴이 날짜키워드인지 체크
     * 
     * @param keyword
     * @return 날짜키워드 : true
     */
    public static boolean isDateKeyword(String keyword) {
        return keyword.startsWith(date_prefix);
    }

    public static Object getUserPropertyValue(String keyword) {
        // The user comes from the service context's user container. With no user, or when the
        // property cannot be read, the result is null and a warning is logged.
        User user = ServiceContext.getUserContainer().getUser();

        if (user == null) {
            if (logger.isWarnEnabled()) {
                logger.warn("there is no user information in this session");
            }

            return null;

        } else {

            // The remainder is a bean property path for PropertyUtils, so "user.name" reads
            // getName() and "user.dept.code" reads a nested property.
            keyword = keyword.replaceFirst(user_prefix, "");

            try {

                return PropertyUtils.getProperty(user, keyword);

            } catch (IllegalAccessException e) {

                if (logger.isWarnEnabled()) {
                    logger.warn("there is no accessble method for [" + keyword + "] property in user", e);
                }

                return null;

            } catch (NoSuchMethodException e) {

                if (logger.isWarnEnabled()) {
                    logger.warn("there is no method for [" + keyword + "] property in user", e);
                }

                return null;

            } catch (InvocationTargetException e) {

                if (logger.isWarnEnabled()) {
                    logger.warn("error occured when method invoked for [" + keyword + "] property in user", e);
                }

                return null;

            }

        }

    }

    /**
     * Keyword값을 실제 값을 반환한다.
     * 
     * @param keyword - 예를 들어, date.NOW_YMD, date.PREV_D1, date.NEXT_M1
     * @return
     */
    public static String getDateValue(String keyword) {

        // For example, "date.PREV_D1" becomes "PREV_D1", which is sent to getPreviousDate; a text
        // after "date." with none of the three sub-prefixes gives an empty string.
        keyword = keyword.replaceFirst(date_prefix, ""); //date. 접두어를 제거한다.

        if (keyword.startsWith(date_type_now_keyword)) {

            return getFormatedCurrentDate(keyword);

        } else if (keyword.startsWith(date_type_prev_keyword)) {

            return getPreviousDate(keyword);

        } else if (keyword.startsWith(date_type_next_keyword)) {

            return getNextDate(keyword);

        }

        return "";
    }

    /**
     * 포멧이 현재 날짜를 반환한다.
     * 
     * @param keyword = NOW_ 이후의 형식 (Y, M, YM, YMD, YMDH, YMDHM, Y0101), 그 외는 기본 형식
     * @return
     */
    private static synchronized String getFormatedCurrentDate(String keyword) {
        //NOW_
        keyword = keyword.replaceFirst(date_type_now_keyword, "");

        // For example, "NOW_YMD" becomes "YMD" and is formatted with TIME_FORMAT_YMD. An unlisted
        // suffix such as "NOW_X", or plain "NOW_", falls through to TIME_FORMAT.
        Date date = new Date(System.currentTimeMillis());

        if (date_amount_year_keyword.equals(keyword)) { //Y 현재의 년도만 가져온다.
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_Y).format(date);
        } else if (date_amount_month_keyword.equals(keyword)) { //M 현재의 월만 가져온다.
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_M).format(date);
        } else if ("YM".equals(keyword)) {
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YM).format(date);
        } else if ("YMD".equals(keyword)) {
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMD).format(date);
        } else if ("YMDH".equals(keyword)) {
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMDH).format(date);
        } else if ("YMDHM".equals(keyword)) {
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMDHM).format(date);
        } else if ("Y0101".equals(keyword)) { //현재 년도 + "-01-01"
            // The year is formatted alone and "-01-01" is appended, so only the year part follows
            // TIME_FORMAT_Y.
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_Y).format(date) + "-01-01";
        } else {
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT).format(date);
        }

    }

    /**
     * 지난 날짜를 반환한다.
     * 
     * @param keyword = D1 1일전 날짜, W1 7일전 날짜, M1 한달전 같은 날, Y1 일년전 같은 날
     * @return TIME_FORMAT_YMD 형식의 날짜
     */
    private static String getPreviousDate(String keyword) {

        keyword = keyword.replaceFirst(date_type_prev_keyword, "");

        Date date = new Date(System.currentTimeMillis());
        // Trace "PREV_D1": removing the prefix gives "D1", the D branch strips it to "1", and the
        // date one day before now is returned in TIME_FORMAT_YMD. A missing or non-numeric count,
        // as in "PREV_D" or "PREV_Dx", parses to 0 and gives today.
        int amount = 0;
        if (keyword.startsWith(date_amount_day_keyword)) {
            keyword = keyword.replaceFirst(date_amount_day_keyword, "");
            amount = NumberUtils.toInt(keyword);
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMD).format(DateUtils.addDays(date, -amount));
        } else if (keyword.startsWith(date_amount_week_keyword)) {
            keyword = keyword.replaceFirst(date_amount_week_keyword, "");
            amount = NumberUtils.toInt(keyword);
            // W counts whole weeks, so "PREV_W2" goes back 14 days.
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMD).format(DateUtils.addWeeks(date, -amount));
        } else if (keyword.startsWith(date_amount_month_keyword)) {
            keyword = keyword.replaceFirst(date_amount_month_keyword, "");
            amount = NumberUtils.toInt(keyword);
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMD).format(DateUtils.addMonths(date, -amount));
        } else if (keyword.startsWith(date_amount_year_keyword)) {
            keyword = keyword.replaceFirst(date_amount_year_keyword, "");
            amount = NumberUtils.toInt(keyword);
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMD).format(DateUtils.addYears(date, -amount));
        } else {
            // An unknown unit letter returns today's date rather than an error.
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMD).format(date);
        }

    }

    /**
     * 다음날짜를 반환한다.
     * 
     * @param keyword = D1 1일후 날짜, W1 7일후 날짜, M1 한달후 같은 날, Y1 일년후 같은 날
     * @return TIME_FORMAT_YMD 형식의 날짜
     */
    private static String getNextDate(String keyword) {

        keyword = keyword.replaceFirst(date_type_next_keyword, "");

        Date date = new Date(System.currentTimeMillis());
        // This mirrors getPreviousDate with positive amounts. For example, "NEXT_M1" returns the
        // same day next month as computed by DateUtils.addMonths, which moves to the month's last
        // day when that day does not exist there.
        int amount = 0;
        if (keyword.startsWith(date_amount_day_keyword)) {
            keyword = keyword.replaceFirst(date_amount_day_keyword, "");
            amount = NumberUtils.toInt(keyword);
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMD).format(DateUtils.addDays(date, amount));
        } else if (keyword.startsWith(date_amount_week_keyword)) {
            keyword = keyword.replaceFirst(date_amount_week_keyword, "");
            amount = NumberUtils.toInt(keyword);
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMD).format(DateUtils.addWeeks(date, amount));
        } else if (keyword.startsWith(date_amount_month_keyword)) {
            keyword = keyword.replaceFirst(date_amount_month_keyword, "");
            amount = NumberUtils.toInt(keyword);
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMD).format(DateUtils.addMonths(date, amount));
        } else if (keyword.startsWith(date_amount_year_keyword)) {
            keyword = keyword.replaceFirst(date_amount_year_keyword, "");
            amount = NumberUtils.toInt(keyword);
            // "NEXT_Y1" returns the same calendar day one year later, formatted with
            // TIME_FORMAT_YMD.
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMD).format(DateUtils.addYears(date, amount));
        } else {
            return FastDateFormat.getInstance(ConfigHolder.TIME_FORMAT_YMD).format(date);
        }

    }

}
