/*
 * Contract for building a key string from the values in a document map.
 */
package com.telsavo.framework.util.id;

import java.util.Map;

public interface KeyGenerator {
	
	public String generate(Map<String,Object> doc);
}
