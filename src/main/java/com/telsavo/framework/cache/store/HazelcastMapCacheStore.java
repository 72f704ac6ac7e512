/*
 * Implements CacheStore on a Hazelcast instance, using each category as the name of a distributed
 * map that is looked up again on every call. setInstance must be called before any other method,
 * or the other methods throw NullPointerException.
 */
package com.telsavo.framework.cache.store;

import com.hazelcast.core.HazelcastInstance;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HazelcastMapCacheStore implements CacheStore {
	final Log logger = LogFactory.getLog(getClass());
	HazelcastInstance hazelcastInstance;
	
	public void setInstance(HazelcastInstance instance) {
		hazelcastInstance = instance;
	}
	
	@Override
	public Object put(String category, String key, Object value) {
		// Returns the previous value for the key, or null if there was none, as the map's put
		// does.
		return hazelcastInstance.getMap(category).put(key, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String category, String key) {
		return (T)hazelcastInstance.getMap(category).get(key);
	}

	@Override
	public boolean containsKey(String category, String key) {
		return hazelcastInstance.getMap(category).containsKey(key);
	}

	@Override
	public void flushGroup(String category) {
		hazelcastInstance.getMap(category).evictAll();
	}

	/**
	 * use flushGroup(String category);
	 */
	@Deprecated
	@Override
	public void flush(String category, String key) {
		// The key is ignored, so every entry of the category is evicted.
		this.flushGroup(category);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T remove(String category, String key) {
		return (T)hazelcastInstance.getMap(category).remove(key);
	}

	@Override
	public void clear(String category) {
		hazelcastInstance.getMap(category).clear();
	}

	@Override
	public int size(String category) {
		return hazelcastInstance.getMap(category).size();
	}
}
