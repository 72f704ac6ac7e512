/*
 * Caches screen metadata by screen id in the store category META_SCREEN, which differs from the
 * class name. Calls go through an injected store, so setCacheStore must run first; isCached
 * reports the ConfigHolder screen flag.
 */
package com.telsavo.framework.cache;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.store.CacheStore;

public class ScreenCacheService implements CacheService {

	public static String CATEGORY_NAME = "META_SCREEN";
	private CacheStore cacheStore;
	
	@Override
	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}
	
	@Override
	public boolean isCached() {
		return ConfigHolder.CACHING_SCREEN_ENABLED;
	}
	
	@Override
	public boolean containsKey(String screenId) {
		return cacheStore.containsKey(CATEGORY_NAME, screenId);
	}

	@Override
	public Object put(String screenId, Object data) {
		cacheStore.put(CATEGORY_NAME, screenId, data);
		// Returns the given data, so a caller can cache and use a value in one expression.
		return data;
	}
	
	@Override
	public <T> T get(String screenId) {
		return cacheStore.get(CATEGORY_NAME, screenId);
	}

	@Override
	public <T> T remove(String screenId) {
		return cacheStore.remove(CATEGORY_NAME, screenId);
	}
	
	@Override
	public void flush(String screenId) {
		cacheStore.flush(CATEGORY_NAME, screenId);
	}

	@Override
	public void flushAll() {
		// Group flush for this category, distinct from clear below.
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
