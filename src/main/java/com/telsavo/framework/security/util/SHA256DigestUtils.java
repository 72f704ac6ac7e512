/*
 * Both SHA-256 and MD5 go through one package-private helper.
 */
package com.telsavo.framework.security.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digest of a text's UTF-8 bytes, as lower-case hex.
 */
public abstract class SHA256DigestUtils {

	public static String digest(String source) {
		return digest("SHA-256", source);
	}

	static String digest(String algorithm, String source) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(source.getBytes(StandardCharsets.UTF_8))) {
				// "%02x" gives two digits per byte, for example 0x0a gives "0a". A 32-byte SHA-256
				// digest therefore gives 64 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must support SHA-256 and MD5, so this is reached only for some other
			// algorithm.
			throw new IllegalStateException(e);
		}
	}
}
