/*
 * Static factories that build a DefaultPropertyService for a classpath or file resource, with or
 * without an encoding. Every overload ends in the three-argument makeReadOnlyPropertyService. A
 * null encoding keeps values exactly as Properties read them.
 */
package com.telsavo.framework.util.property;

import org.apache.commons.lang.StringUtils;

public final class PropertyUtil {

	public static PropertyService makeClassPathReadOnlyPropertyService(String resourceName){
		return makeReadOnlyPropertyService(PathType.CLASS_PATH,resourceName);
	}

	public static PropertyService makeClassPathReadOnlyPropertyService(String resourceName,String encoding){
		return makeReadOnlyPropertyService(PathType.CLASS_PATH,resourceName,encoding);
	}
	
	public static PropertyService makeFilPathReadOnlyPropertyService(String resourceName){
		return makeReadOnlyPropertyService(PathType.FILE_PATH,resourceName);
	}
	
	public static PropertyService makeFilPathReadOnlyPropertyService(String resourceName,String encoding){
		return makeReadOnlyPropertyService(PathType.FILE_PATH,resourceName,encoding);
	}
	
	public static PropertyService makeReadOnlyPropertyService(PathType pathType ,String resourceName){
		return makeReadOnlyPropertyService(pathType,resourceName,null);
	}
	
	public static PropertyService makeReadOnlyPropertyService(PathType pathType ,String resourceName,String encoding){
		// Both a null and an empty resource name are rejected before any loading is tried.
		if(StringUtils.isEmpty(resourceName)){
			throw new IllegalArgumentException("resourceName is null");
		}
		
		if(pathType == null){
			// A null path type is read as the classpath, matching PathType.valueOfCode's fallback.
			pathType = PathType.CLASS_PATH;
		}
		
		return new DefaultPropertyService(pathType,resourceName,encoding);
	}
}
