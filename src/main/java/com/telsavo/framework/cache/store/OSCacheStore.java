/*
 * Implements CacheStore on an OSCache GeneralCacheAdministrator built from the given properties.
 * Each entry is stored under the category, a dot and the key, and is tagged with its category as
 * the group. cacheBroadcastReceiver is the receiving end of cluster flushes, called by
 * OSCacheController with what another server's OSCacheListener sent.
 */
package com.telsavo.framework.cache.store;

import com.opensymphony.oscache.base.Cache;
import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.base.persistence.CachePersistenceException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;
import com.opensymphony.oscache.plugins.clustersupport.ClusterNotification;
import com.telsavo.framework.util.ConverterUtil;

import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OSCacheStore implements CacheStore {
	final Log logger = LogFactory.getLog(getClass());

	private GeneralCacheAdministrator cacheAdmin;
	private String DELIM = ".";

	public OSCacheStore(Properties properties) {
		cacheAdmin = new GeneralCacheAdministrator(properties);
	}

	public Object put(String category, String key, Object value) {
		// For category "code" and key "A", the entry becomes "code.A" in group "code"; the given
		// value is returned, not a previous one.
		cacheAdmin.putInCache(category + DELIM + key, value, new String[] { category });
		return value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String category, String key) {
		try {
			return (T)cacheAdmin.getFromCache(category + DELIM + key);
		} catch (NeedsRefreshException e) {
			logger.debug("Cannot found osCache key : [" + category + DELIM + key + "]. It will be re-create.");
			// After a NeedsRefreshException, OSCache holds an update lock on the key; cancelUpdate
			// releases it so other readers of the key are not left blocked.
			cacheAdmin.cancelUpdate(category + DELIM + key);
		}
		return null;
	}
	
	@Override
	public boolean containsKey(String category, String key) {
		try {
			// A key counts as present whenever the lookup does not throw, even if the stored value
			// is null.
			cacheAdmin.getFromCache(category + DELIM + key);
			return true;
		} catch (NeedsRefreshException e) {
			cacheAdmin.cancelUpdate(category + DELIM + key);
			return false;
		}
	}

	@Override
	public void flushGroup(String category) {
		cacheAdmin.flushGroup(category);
	}
	
	@Override
	public void flush(String category, String key) {
		cacheAdmin.flushEntry(category + DELIM + key);
	}

	@Override
	public <T> T remove(String category, String key) {
		Object value = null;
		try {
			value = cacheAdmin.getFromCache(category + DELIM + key);
			if (value != null) {
				cacheAdmin.removeEntry(category + DELIM + key);
				cacheAdmin.flushEntry(category + DELIM + key);
			}
		} catch (NeedsRefreshException e) {
			logger.debug("Cannot found osCache key : [" + category + DELIM + key + "]. It will be re-create.");
			cacheAdmin.cancelUpdate(category + DELIM + key);
		}
		@SuppressWarnings("unchecked")
		T result = (T)value;
		return result;
	}

	/**
	 * Origin given to flushes that arrive from other servers, so the broadcasting listener does
	 * not send them out again.
	 */
	protected static final String CLUSTER_ORIGIN = "CLUSTER";

	public void clear(String category) {
		try {
			// The category is ignored: persisted entries are cleared when a persistence listener
			// exists, and then the whole cache is flushed.
			if (cacheAdmin.getCache().getPersistenceListener() != null) {
				cacheAdmin.getCache().getPersistenceListener().clear();
			}
		} catch (CachePersistenceException e) {
			// ignore
		}
		cacheAdmin.flushAll();
	}

	/**
	 * 다른 서버에서 전달된 캐시 flush 요청을 처리한다.
	 * @param data flush 대상 (entry key, group, pattern 또는 시각)
	 * @param type 1: entry, 2: group, 3: pattern, 4: 지정 시각 이전 전체
	 */
	public boolean cacheBroadcastReceiver(String data, Integer type) {
		Cache cache = cacheAdmin.getCache();
		logger.info("Requested cache flush. data=[" + data + "], type=[" + type + "]");
		// type is unboxed here, so a null type throws NullPointerException.
		switch (type) {
			case ClusterNotification.FLUSH_KEY :
					cache.flushEntry(data, CLUSTER_ORIGIN);
				break;
			case ClusterNotification.FLUSH_GROUP :
					cache.flushGroup(data, CLUSTER_ORIGIN);
				break;
			case ClusterNotification.FLUSH_PATTERN :
					cache.flushPattern(data, CLUSTER_ORIGIN);
				break;
			case ClusterNotification.FLUSH_CACHE :
				// For the whole-cache case, the data is read as epoch milliseconds, and entries
				// cached before that time are flushed.
				Date date = new Date(ConverterUtil.parseLong(data));
				cache.flushAll(date, CLUSTER_ORIGIN);
				break;
			default:
				logger.debug("The cluster notification (" + data + ") is of an unknown type. Notification ignored.");
				logger.debug("Ignored request cache flush.!! data=[" + data + "], type=[" + type + "]");
				return false;
		}
		logger.info("completed cache flush!!");
		return true;
	}

	/**
	 * This method is not support.
	 */
	@Override
	@Deprecated
	public int size(String category) {
		return 0;
	}
}
