package com.telsavo.framework.util;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * <pre>
 * 변환을 지원하는 유틸리티
 * </pre>
 *
 */
public abstract class ConverterUtil {

    /**
     * <pre>
     * String으로 변환
     * </pre>
     * 
     * @param value
     * @return
     */
    public static String stringOf(Object value) {

        if (value == null) {
            return "";
        }

        return ConvertUtils.convert(value);
    }

    public static int numberOf(Object value) {
        return numberOf(value, 0);
    }

    /**
     * Int형으로 변환
     * 
     * @param value
     * @param defaultValue 에러 발생시 기본값
     * @return
     */
    public static int numberOf(Object value, int defaultValue) {
        return NumberUtils.toInt(stringOf(value).replaceAll(",", ""), defaultValue);
    }

    /**
     * <pre>
     * boolean값으로 치환
     * "true, y, t, active, a" 및 양수를 true, 그외 false로 반환
     * </pre>
     * 
     * @param value
     * @return
     */
    public static boolean booleanOf(Object value) {

        String source = stringOf(value);
        String lowerCasedSource = source.toLowerCase();

        if (lowerCasedSource.equals("t")) {
            return true;
        }

        if (lowerCasedSource.equals("y")) {
            return true;
        }

        if (lowerCasedSource.equals("a")) {
            return true;
        }

        // active일 경우 true
        if (lowerCasedSource.equals("active")) {
            return true;
        }

        // 양수일 경우 true
        if (NumberUtils.toInt(source) > 0) {
            return true;
        }

        return BooleanUtils.toBoolean(source);
    }

    /**
     * 빈값을 체크한다.
     * 
     * @param object
     * @return
     */
    public static boolean isEmpty(Object object) {

        if(object == null) return true;
        
        if (object instanceof Object[]) {
            if (((Object[]) object).length == 0) {
                return true;
            } else {
                return false;
            }
        }

        if (object instanceof Collection<?>) {
            return ((Collection<?>) object).isEmpty();
        }

        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }

        return org.apache.commons.lang.StringUtils.isEmpty(stringOf(object));

    }

    /**
     * 빈값이 아닌경우를 체크한다.
     * 
     * @param object
     * @return
     */
    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static long parseLong(Object obj) {
        try {
            if (obj == null) {
                return 0;
            }
            return Long.parseLong(String.valueOf(obj));
        } catch (NumberFormatException e) {
        }

        return 0;
    }
}
