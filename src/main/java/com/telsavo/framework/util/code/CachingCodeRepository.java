/*
 * Puts a cache in front of a parent repository for code lookups by category id. A hit returns a
 * localized clone of the cached entry. A miss, or a disabled cache, goes through refreshCache,
 * which loads from the parent, puts or evicts the entry by the definition's cache flag and
 * timestamps, and also returns a localized clone. The other methods forward to the parent
 * unchanged.
 */
package com.telsavo.framework.util.code;

import com.telsavo.framework.cache.CodeCacheService;
import com.telsavo.framework.data.Parameter;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CachingCodeRepository implements CodeRepository {

    Log logger = LogFactory.getLog(CachingCodeRepository.class);

    @Resource
    CodeCacheService codeCacheService;
    
    private CodeRepository parentCodeRepository;
    
    public CodeRepository getParentCodeRepository() {
        return parentCodeRepository;
    }

    /**
     * A lookup that misses the cache, and each forwarding method, dereferences this, so set it
     * before use.
     */
    public void setParentCodeRepository(CodeRepository parentCodeRepository) {
        this.parentCodeRepository = parentCodeRepository;
    }

    @Override
    public Code findByCategoryId(final String categoryId, final Parameter parameter) {
        Code code = null;
        // With the cache off, every call reaches the parent through refreshCache.
        if (codeCacheService.isCached()) {
            code = codeCacheService.get(categoryId);
            if (code != null) {
                logger.debug("loaded code data from cache - " + categoryId);
                // The clone has its own rows, so name localization leaves the cached entry as it is.
                return code.clone().applyMultiLanguageForCodeName();
            }
        }
        return refreshCache(categoryId, parameter);
    }

    private Code refreshCache(final String categoryId, final Parameter parameter) {
        Code code = getFreshCode(categoryId, parameter);
        if (code == null) {
            return null;
        }
        // getIsCache returns "N" for a null flag, so only an explicit "Y" keeps the entry cached;
        // anything else evicts it.
        if ("Y".equals(code.getCodeDefinition().getIsCache())) { // 캐시 사용 여부 
            long lastUpdatedTimeStamp = -1L;
            if (code.getCodeDefinition().getLastUpdatedTime() != null) {
                lastUpdatedTimeStamp = code.getCodeDefinition().getLastUpdatedTime().getTime();
            }
            
            // The entry is put only when it was saved before the definition's last update; with
            // savedTimestamp still -1 and no last-updated time, -1 < -1 fails and nothing is put.
            if (code == null || code.savedTimestamp < lastUpdatedTimeStamp) {
                code.refreshTimestamp = lastUpdatedTimeStamp;
                codeCacheService.put(categoryId, code);
            }
            
            code.refreshTimestamp = System.currentTimeMillis();
        } else { // 캐시를 사용 안하는 경우 지우기
            if (codeCacheService.containsKey(categoryId)) {
                codeCacheService.remove(categoryId);
            }
        }
        // The miss path returns a clone too, as this instance may now be the cached one.
        return code.clone().applyMultiLanguageForCodeName();
    }

    private Code getFreshCode(final String categoryId, final Parameter parameter) {
        return parentCodeRepository.findByCategoryId(categoryId, parameter);    
    }

    @Override
    public List<CodeDefinition> findEnumTypeCodeList() {	
        return parentCodeRepository.findEnumTypeCodeList();
    }

    @Override
    public List<Map<String, Object>> getCodeMappingList(String filterType, String filterCode, CodeDefinition codeDefinition) {
        return parentCodeRepository.getCodeMappingList(filterType, filterCode, codeDefinition);
    }

	@Override
	public CodeRepository getTopCodeRepository() {
		return parentCodeRepository.getTopCodeRepository();
	}
    
}
