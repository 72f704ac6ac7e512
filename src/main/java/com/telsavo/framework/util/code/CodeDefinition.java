/*
 * Serializable bean describing one code category: its type, source query or enum class, cache and
 * mapping flags, mapping table and column ids, and last-updated time. Flag getters turn null into
 * "N" and mapping-id getters turn null into "-", so callers compare values without null checks.
 */
package com.telsavo.framework.util.code;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.StringUtils;

public class CodeDefinition implements Serializable {

    private static final long serialVersionUID = -7896969676082045258L;
    
    private String categoryId;
    private CodeType codeType;
    private String queryStatement;
    private String enumClassName;
    private String isCache;
    private String isMapping;
    private String mappingTableId;
    private String mappingCodeColumnId;
    private String mappingNameColumnId;
    
    /**
     * Compared in milliseconds against a Code's savedTimestamp by the caching repository, where
     * null counts as -1.
     */
    private Timestamp lastUpdatedTime;

    public final String getCategoryId() {
        return categoryId;
    }
    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
    public final CodeType getCodeType() {
        return codeType;
    }
    public final void setCodeType(CodeType codeType) {
        this.codeType = codeType;
    }
    public final Timestamp getLastUpdatedTime() {
        return lastUpdatedTime;
    }
    public final void setLastUpdatedTime(Timestamp lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }
    public final String getQueryStatement() {
        return queryStatement;
    }
    public final void setQueryStatement(String queryStatement) {
        this.queryStatement = queryStatement;
    }
    public final String getEnumClassName() {
        return enumClassName;
    }
    public final void setEnumClassName(String enumClassName) {
        this.enumClassName = enumClassName;
    }
    /**
     * Only "Y" keeps a category cached; the "N" default makes an unset flag evict any cached
     * entry.
     */
    public final String getIsCache() {
        return StringUtils.defaultString(isCache, "N");
    }
    public final void setIsCache(String isCache) {
        this.isCache = isCache;
    }
    /**
     * MappingCodeRepository filters rows by the mapping list only when this is "Y".
     */
    public final String getIsMapping() {
        return StringUtils.defaultString(isMapping, "N");
    }
    public final void setIsMapping(String isMapping) {
        this.isMapping = isMapping;
    }
	/**
	 * Not final, unlike the getters above, so a subclass may override the mapping-id getters.
	 */
	public String getMappingTableId() {
		return StringUtils.defaultString(mappingTableId, "-");
	}
	public void setMappingTableId(String mappingTableId) {
		this.mappingTableId = mappingTableId;
	}
	public String getMappingCodeColumnId() {
		return StringUtils.defaultString(mappingCodeColumnId, "-");
	}
	public void setMappingCodeColumnId(String mappingCodeColumnId) {
		this.mappingCodeColumnId = mappingCodeColumnId;
	}
	public String getMappingNameColumnId() {
		return StringUtils.defaultString(mappingNameColumnId, "-");
	}
	public void setMappingNameColumnId(String mappingNameColumnId) {
		this.mappingNameColumnId = mappingNameColumnId;
	}	
    
}
