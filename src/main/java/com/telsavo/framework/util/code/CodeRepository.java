/*
 * Contract of the repository layers: the caching and mapping classes each wrap a parent of this
 * type and forward to it, treating a null Code as not found.
 */
package com.telsavo.framework.util.code;

import com.telsavo.framework.data.Parameter;

import java.util.List;
import java.util.Map;

public interface CodeRepository {
    public abstract CodeRepository getTopCodeRepository();
    
    public abstract Code findByCategoryId(final String categoryId, final Parameter parameter);
    
    public abstract List<CodeDefinition> findEnumTypeCodeList();
    
    public List<Map<String, Object>> getCodeMappingList(String filterType, String filterCode, CodeDefinition codeDefinition);

}
