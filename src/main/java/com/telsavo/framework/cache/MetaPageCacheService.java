/*
 * Caches page metadata by page id in the META_PAGE category of an injected store. isCached reads a
 * ConfigHolder flag; every other method needs setCacheStore to have run and simply forwards the id
 * with the category name.
 */
package com.telsavo.framework.cache;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.store.CacheStore;

public class MetaPageCacheService  implements CacheService{

	public static String CATEGORY_NAME = "META_PAGE";
	
	private CacheStore cacheStore;
	
	@Override
	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}

	@Override
	public boolean isCached() {
		// Flag read at call time.
		return ConfigHolder.CACHING_META_PAGE_ENABLED;
	}

	@Override
	public boolean containsKey(String pageId) {
		return cacheStore.containsKey(CATEGORY_NAME, pageId);
	}

	@Override
	public Object put(String pageId, Object data) {
		cacheStore.put(CATEGORY_NAME, pageId, data);
		// Echoes the data argument back.
		return data;
	}

	@Override
	public <T> T get(String pageId) {
		return cacheStore.get(CATEGORY_NAME, pageId);		
	}

	@Override
	public <T> T remove(String pageId) {
		return cacheStore.remove(CATEGORY_NAME, pageId);
	}
	
	
	@Override
	public void flush(String pageId) {
		cacheStore.flush(CATEGORY_NAME, pageId);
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
		// The count comes from the store for this category only.
		return cacheStore.size(CATEGORY_NAME);
	}

}
