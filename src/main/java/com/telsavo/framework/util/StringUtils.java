package com.telsavo.framework.util;

/**
 * 문자열 관련 유틸리티
 */
public abstract class StringUtils {

	/**
	 * Splits value on every occurrence of delimiter, keeping empty parts: "a,,b" gives "a", "", "b".
	 * A null value gives null.
	 */
	public static String[] splitVal(String value, String delimiter) {
		return org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(value, delimiter);
	}
}
