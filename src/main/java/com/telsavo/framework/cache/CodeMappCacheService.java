/*
 * Caches code-mapping results in the CODE_MAPP category of an injected store under composite
 * string keys. Callers build a key with makeCodeMappKey, from a CodeDefinition or from its parts,
 * then pass it to put, get, containsKey or flush, which forward it with the category name.
 */
package com.telsavo.framework.cache;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.store.CacheStore;
import com.telsavo.framework.util.code.CodeDefinition;

public class CodeMappCacheService  implements CacheService{

	public static String CATEGORY_NAME = "CODE_MAPP";
	
	private CacheStore cacheStore;  
	
	@Override
	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}

	@Override
	public boolean isCached() {
		return ConfigHolder.CACHING_CODE_MAPPING_ENABLED;
	}
	
	@Override
	public boolean containsKey(String codeMappKey) {
		return cacheStore.containsKey(CATEGORY_NAME, codeMappKey);
	}

	public String makeCodeMappKey(String filterType, String filterCode, CodeDefinition codeDefinition) {
		// Pulls the code type name, mapping table, mapping column and category id from the
		// definition; a null definition or null code type throws NullPointerException.
		return makeCodeMappKey(filterType, filterCode, codeDefinition.getCodeType().name(), codeDefinition.getMappingTableId(),				
				codeDefinition.getMappingCodeColumnId(), codeDefinition.getCategoryId());  
	}
	
	
	public String makeCodeMappKey(String filterType, String filterCode, String codeType, String tableName, String columnId, String codeCategoryId) {
		// Parts are joined with ':' in a fixed order, and a null part becomes "null"; e.g. ("A",
		// "01", "X", "T", "C", "K") gives "A:01:X:T:C:K".
		StringBuilder builder = new StringBuilder(String.valueOf(filterType));	
		return builder.append(":").append(filterCode)
				.append(":").append(codeType)
				.append(":").append(tableName)
				.append(":").append(columnId)
				.append(":").append(codeCategoryId).toString();
	}
	
	@Override
	public Object put(String codeMappKey, Object data) {
		cacheStore.put(CATEGORY_NAME, codeMappKey, data);
		return data;
	}

	@Override
	public <T> T get(String codeMappKey) {
		return cacheStore.get(CATEGORY_NAME, codeMappKey);
	}

	@Override
	public <T> T remove(String codeMappKey) {
		return cacheStore.remove(CATEGORY_NAME, codeMappKey);
	}

	@Override
	public void flush(String codeMappKey) {
		cacheStore.flush(CATEGORY_NAME, codeMappKey);
	}

	@Override
	public void flushAll() {
		cacheStore.flushGroup(CATEGORY_NAME);
	}

	@Override
	public void clear() {
		cacheStore.clear(CATEGORY_NAME);
	}

	@Override
	public int size() {
		return cacheStore.size(CATEGORY_NAME);
	}
}
