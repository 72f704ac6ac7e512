/*
 * Contract for a keyed cache area: inject a store first, then put, get, remove, flush, clear or
 * size by string key.
 */
package com.telsavo.framework.cache;

import com.telsavo.framework.cache.store.CacheStore;

public interface CacheService {
	void setCacheStore(CacheStore cacheStore);
	boolean isCached(); 
	
	Object put(String key, Object value);
	<T> T get(String key);
	boolean containsKey(String key);
	void flush(String key);
	void flushAll();
	<T> T remove(String key);
	
	void clear();
	int size();
}
