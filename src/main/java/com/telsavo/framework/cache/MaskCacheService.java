/*
 * Caches mask data by mask id in the MASK category of an injected store. Every method except
 * isCached forwards to the store with that category, so setCacheStore must be called first.
 * Whether caching applies is left to the caller through isCached.
 */
package com.telsavo.framework.cache;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.store.CacheStore;

public class MaskCacheService  implements CacheService{

	public static String CATEGORY_NAME = "MASK";
	
	private CacheStore cacheStore;  
	
	@Override
	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}

	@Override
	public boolean isCached() {
		// Config flag read on each call.
		return ConfigHolder.CACHING_MASK_ENABLED;
	}
	
	@Override
	public boolean containsKey(String maskId) {
		return cacheStore.containsKey(CATEGORY_NAME, maskId);
	}

	@Override
	public Object put(String maskId, Object data) {
		cacheStore.put(CATEGORY_NAME, maskId, data);
		// Hands back the same data, so a caller can store and return a value in one step.
		return data;
	}
	
	@Override
	public <T> T get(String maskId) {
		return cacheStore.get(CATEGORY_NAME, maskId);
	}

	@Override
	public <T> T remove(String maskId) {
		return cacheStore.remove(CATEGORY_NAME, maskId);
	}
	
	/* maskId store key */
	@Override
	public void flush(String maskId) {
		cacheStore.flush(CATEGORY_NAME, maskId);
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
