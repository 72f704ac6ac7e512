/*
 * Read access to key/value settings through string, boolean and int getters with optional
 * defaults, plus the resource name, path type and encoding they came from. Implementations treat
 * names ending in XML_FILE_SUFFIX as XML.
 */
package com.telsavo.framework.util.property;

import java.util.Enumeration;

public interface PropertyService {
	
	String XML_FILE_SUFFIX = ".xml";

	String get(String key);
	
	String get(String key,String defaultProperty);
		
	boolean getBoolean(String key);
	
	boolean getBoolean(String key,boolean defaultProperty);
	
	int getInt(String key);
	
	int getInt(String key,int defaultProperty);
	
	String getResourceName();
	
	PathType getPathType();
	
	String getEncoding();
	
	Enumeration<?> Keys();
	
	boolean containsKey(String key);

}
