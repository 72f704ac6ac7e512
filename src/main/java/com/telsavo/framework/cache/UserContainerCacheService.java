/*
 * Caches per-user container data by user id in the USER_CONTAINER category of an injected store,
 * gated by the ConfigHolder user flag. Every store-backed method forwards the id with the category
 * name, so setCacheStore must run first.
 */
package com.telsavo.framework.cache;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.store.CacheStore;

public class UserContainerCacheService  implements CacheService{

	public static String CATEGORY_NAME = "USER_CONTAINER";
	
	private CacheStore cacheStore;  
	
	@Override
	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}

	@Override
	public boolean isCached() {
		return ConfigHolder.CACHING_USER_ENABLED;
	}
	
	@Override
	public boolean containsKey(String userId) {
		return cacheStore.containsKey(CATEGORY_NAME, userId);
	}

	@Override
	public Object put(String userId, Object data) {
		cacheStore.put(CATEGORY_NAME, userId, data);
		// Returns the data given, not any prior entry.
		return data;
	}
	
	@Override
	public <T> T get(String userId) {
		return cacheStore.get(CATEGORY_NAME, userId);
	}

	@Override
	public <T> T remove(String userId) {
		return cacheStore.remove(CATEGORY_NAME, userId);
	}
	
	
	@Override
	public void flush(String userId) {
		// Store-level flush for one user id; flushAll below flushes the whole category group.
		cacheStore.flush(CATEGORY_NAME, userId);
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
