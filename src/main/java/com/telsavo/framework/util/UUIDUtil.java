/*
 * Generates random version-4 UUID strings, with or without hyphens, for use as identifiers.
 */
package com.telsavo.framework.util;

import java.util.UUID;

public class UUIDUtil {
	
	/**
	 * UUID 생성기
	 * ex) e04d998c-6819-4280-b504-632f027bc770 
	 */
	public static String randomId() {
		return UUID.randomUUID().toString();
	}
	
	public static String simpleId() {
		// Removing the four hyphens leaves 32 hex characters.
		return randomId().replaceAll("-", "");
	}
}
