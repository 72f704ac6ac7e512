/*
 * Caches service metadata by service id in the META_SERVICE category of an injected store. Each
 * method but isCached forwards to the store with that category, so setCacheStore must be called
 * before them; isCached follows a ConfigHolder flag.
 */
package com.telsavo.framework.cache;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.store.CacheStore;

public class ServiceCacheService  implements CacheService{

	public static String CATEGORY_NAME = "META_SERVICE";
	
	private CacheStore cacheStore;
	
	@Override
	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}

	@Override
	public boolean isCached() {
		return ConfigHolder.CACHING_SERVICE_ENABLED;
	}
	
	@Override
	public boolean containsKey(String serviceId) {
		return cacheStore.containsKey(CATEGORY_NAME, serviceId);
	}

	@Override
	public Object put(String serviceId, Object data) {
		cacheStore.put(CATEGORY_NAME, serviceId, data);
		// Returns the argument data, not a replaced entry.
		return data;
	}
	
	@Override
	public <T> T get(String serviceId) {
		return cacheStore.get(CATEGORY_NAME, serviceId);
	}

	@Override
	public <T> T remove(String serviceId) {
		// The result type is inferred at the call site; a mismatched type fails with
		// ClassCastException when assigned.
		return cacheStore.remove(CATEGORY_NAME, serviceId);
	}
	
	
	@Override
	public void flush(String serviceId) {
		cacheStore.flush(CATEGORY_NAME, serviceId);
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
