package com.telsavo.framework.security.util;

/**
 * MD5 digest of a text, as lower-case hex.
 */
public abstract class MD5DigestUtils {

	public static String digest(String source) {
		return SHA256DigestUtils.digest("MD5", source);
	}
}
