/*
 * Two ways to locate a properties resource, each with a short code, "class" or "file", used by the
 * string constructors. valueOfCode compares codes exactly and case-sensitively, and returns
 * CLASS_PATH for null or unknown codes, so "FILE" resolves to CLASS_PATH.
 */
package com.telsavo.framework.util.property;

import com.telsavo.framework.engine.CodeEnum;

public enum PathType implements CodeEnum{

	CLASS_PATH("class"),
	
	FILE_PATH("file");
	
	private String code;
	
	private PathType(String code){
		this.code = code;	
	}
	
	@Override
	public String getCode() {
		return this.code;
	}

	@Override
	public String getDescription() {
		return this.name();
	}
	
	public static PathType valueOfCode(String code){
		for(PathType element:values()){
			if(element.getCode().equals(code)){
				return element;
			}
		}
		return PathType.CLASS_PATH;
	}

	@Override
	public String getParentCode() {
		return "";
	}

	@Override
	public String getStatus() {
		return "A";
	}
}
