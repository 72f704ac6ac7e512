/*
 * Caches menu data in the MENU category of an injected store under keys built from the caller's
 * roles. makeMakeCacheKey gives the key that put, get, remove and flush then forward with the
 * category name.
 */
package com.telsavo.framework.cache;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.store.CacheStore;

import org.apache.commons.lang.StringUtils;

public class MenuCacheService  implements CacheService{

	public static String CATEGORY_NAME = "MENU";
	
	private CacheStore cacheStore;  
	
	@Override
	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}

	@Override
	public boolean isCached() {
		return ConfigHolder.CACHING_MENU_ENABLED;
	}
	
	@Override
	public boolean containsKey(String cacheKey) {
		return cacheStore.containsKey(CATEGORY_NAME, cacheKey);
	}

	public String makeMakeCacheKey(String[] roles) {
		// Joins in array order, so {"ADMIN","USER"} gives "ADMIN:USER" but the reverse order gives
		// a different key; commons-lang returns null for a null array and "" for an empty one.
		return StringUtils.join(roles, ":");
	}
	
	@Override
	public Object put(String cacheKey, Object data) {
		cacheStore.put(CATEGORY_NAME, cacheKey, data);
		return data;
	}
	
	@Override
	public <T> T get(String cacheKey) {
		return cacheStore.get(CATEGORY_NAME, cacheKey);
	}
	
	@Override
	public <T> T remove(String cacheKey) {
		return cacheStore.remove(CATEGORY_NAME, cacheKey);
	}
	
	@Override
	public void flush(String cacheKey) {
		cacheStore.flush(CATEGORY_NAME, cacheKey);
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
