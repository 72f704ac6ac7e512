/*
 * Holds only a clear-all action: flushAll writes a marker entry into its own category of the
 * injected store and then clears that category. Every other method is a deprecated stub that
 * ignores the store and returns a fixed answer.
 */
package com.telsavo.framework.cache;

import com.telsavo.framework.cache.store.CacheStore;

public class ClearFlagCacheService implements CacheService {

	public static String CATEGORY_NAME = "CLEAR_FLAG";
	private CacheStore cacheStore;
	
	@Override
	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}

	@Override
	public void flushAll() {
		// The marker write and the clear run in this order against the same CLEAR_FLAG category.
		cacheStore.put(CATEGORY_NAME, "CLEAR", "Y");
		cacheStore.clear(CATEGORY_NAME);
	}

	@Override
	@Deprecated
	public boolean isCached() {
		return false;
	}


	@Override
	@Deprecated
	public boolean containsKey(String key) {
		return false;
	}


	@Override
	@Deprecated
	public Object put(String key, Object data) {
		return null;
	}


	@Override
	@Deprecated
	public <T> T get(String key) {
		return null;
	}


	@Override
	@Deprecated
	public <T> T remove(String key) {
		return null;
	}

	@Override
	@Deprecated
	public void flush(String key) {
	}

	@Override
	@Deprecated
	public void clear() {
	}

	@Override
	@Deprecated
	public int size() {
		// -1 is not a real count; this area cannot be sized.
		return -1;
	}

}
