/*
 * Defines a cache addressed by category and key, where a category groups entries that can be
 * flushed or cleared together.
 */
package com.telsavo.framework.cache.store;

public interface CacheStore {
	public Object put(String category, String key, Object value);
	public <T> T get(String category, String key);
	public boolean containsKey(String category, String key);
	public void flushGroup(String category);
	public void flush(String category, String key);
	public <T> T remove(String category, String key);
	public void clear(String category);
	
	public int size(String category);
}
