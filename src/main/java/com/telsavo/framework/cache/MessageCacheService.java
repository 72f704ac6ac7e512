/*
 * Caches messages by message key in the MESSAGE category of an injected store, gated by a
 * ConfigHolder flag through isCached. Each store-backed method forwards its key with that
 * category, so setCacheStore must precede them.
 */
package com.telsavo.framework.cache;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.store.CacheStore;

public class MessageCacheService  implements CacheService{

	public static String CATEGORY_NAME = "MESSAGE";
	
	private CacheStore cacheStore;  
	
	@Override
	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}

	@Override
	public boolean isCached() {
		return ConfigHolder.CACHING_MESSAGE_ENABLED;
	}
	
	@Override
	public boolean containsKey(String key) {
		return cacheStore.containsKey(CATEGORY_NAME, key);
	}

	@Override
	public Object put(String key, Object data) {
		cacheStore.put(CATEGORY_NAME, key, data);
		// Returns the data passed in, not the store's previous value.
		return data;
	}
	
	@Override
	public <T> T get(String key) {
		return cacheStore.get(CATEGORY_NAME, key);
	}

	@Override
	public <T> T remove(String key) {
		return cacheStore.remove(CATEGORY_NAME, key);
	}
	
	/* messageKey store key */
	@Override
	public void flush(String key) {
		cacheStore.flush(CATEGORY_NAME, key);
	}

	@Override
	public void flushAll() {
		// Uses the store's group flush; clear below calls the store's clear for the same category
		// instead.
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
