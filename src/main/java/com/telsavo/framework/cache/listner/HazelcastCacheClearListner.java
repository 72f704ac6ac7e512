/*
 * Empties local cache services when a Hazelcast map this listener is attached to is cleared, so
 * clearing that map acts as a signal to reset these caches. mapCleared is the only callback that
 * changes anything; entry events and map eviction are just logged at debug level. The services
 * must be injected through setCacheServices before a clear arrives.
 */
package com.telsavo.framework.cache.listner;

import com.hazelcast.core.EntryEvent;
import com.hazelcast.core.EntryListener;
import com.hazelcast.core.MapEvent;
import com.telsavo.framework.cache.CacheService;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HazelcastCacheClearListner implements EntryListener<String, Object> {

	final Log logger = LogFactory.getLog(getClass());
	/**
	 * Set through setCacheServices; while it is null, mapCleared only logs the event.
	 */
	CacheService[] cacheServices;
	
	public void setCacheServices(CacheService[] cacheServices) {
		this.cacheServices = cacheServices;
	}
	
	@Override
	public void entryAdded(EntryEvent<String, Object> entryEvent) {
		logger.debug("entryAdded :: " + ToStringBuilder.reflectionToString(entryEvent));
	}

	@Override
	public void entryUpdated(EntryEvent<String, Object> entryEvent) {
		logger.debug("entryUpdated :: " + ToStringBuilder.reflectionToString(entryEvent));
	}

	@Override
	public void entryRemoved(EntryEvent<String, Object> entryEvent) {
		logger.debug("entryRemoved :: " + ToStringBuilder.reflectionToString(entryEvent));
	}

	@Override
	public void entryEvicted(EntryEvent<String, Object> entryEvent) {
		logger.debug("entryEvicted :: " + ToStringBuilder.reflectionToString(entryEvent));
	}

	/**
	 * 맵이 clear 되면 등록된 모든 캐시 서비스를 비운다.
	 */
	@Override
	public void mapCleared(MapEvent mapEvent) {
		logger.debug("mapCleared :: " + ToStringBuilder.reflectionToString(mapEvent));
		if (cacheServices != null) {
			logger.info("start cleared cache.[" + cacheServices.length + "]");
			for (CacheService cacheService : cacheServices) {
				// Each service's size is logged before flushAll so the log shows how much was
				// dropped.
				logger.info(" - " + cacheService.getClass().getSimpleName() + " :: " + cacheService.size());
				cacheService.flushAll();
			}
			logger.info("cleared cache all. !!");
		}
	}

	@Override
	public void mapEvicted(MapEvent mapEvent) {
		logger.debug("mapEvicted :: " + ToStringBuilder.reflectionToString(mapEvent));
	}
}
