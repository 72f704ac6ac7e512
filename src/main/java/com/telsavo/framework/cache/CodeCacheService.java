/*
 * Caches values by code category id in the CODE category of an injected store; each method
 * forwards its key together with that category name. setCacheStore must run before any method
 * other than isCached, which reads a config flag instead of the store.
 */
package com.telsavo.framework.cache;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.store.CacheStore;

public class CodeCacheService  implements CacheService{

	public static String CATEGORY_NAME = "CODE";
	
	private CacheStore cacheStore;  
	
	@Override
	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}

	@Override
	public boolean isCached() {
		// The ConfigHolder field is read on every call rather than fixed at construction.
		return ConfigHolder.CACHING_CODE_ENABLED;
	}
	
	@Override
	public boolean containsKey(String codeCategoryId) {
		return cacheStore.containsKey(CATEGORY_NAME, codeCategoryId);
	}

	@Override
	public Object put(String codeCategoryId, Object data) {
		cacheStore.put(CATEGORY_NAME, codeCategoryId, data);
		// Returns the argument, not any earlier value the store held.
		return data;
	}
	

	@Override
	public <T> T get(String codeCategoryId) {
		return cacheStore.get(CATEGORY_NAME, codeCategoryId);
	}

	@Override
	public <T> T remove(String codeCategoryId) {
		return cacheStore.remove(CATEGORY_NAME, codeCategoryId);
	}
	

	@Override
	public void flush(String codeCategoryId) {
		cacheStore.flush(CATEGORY_NAME, codeCategoryId);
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
