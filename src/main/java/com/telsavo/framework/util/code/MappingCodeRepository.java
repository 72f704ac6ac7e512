/*
 * Filters a category's rows down to the codes named in a mapping list. findByCategoryId takes the
 * Code from the parent first. Then, unless the UNUSED_MAPPING parameter says otherwise,
 * processCodeMapping fetches the mapping list from the top repository, through
 * CodeMappCacheService when that cache is on, and keeps only rows whose CODE appears in it. The
 * other methods forward to the parent.
 */
package com.telsavo.framework.util.code;

import com.telsavo.framework.cache.CodeMappCacheService;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.Parameter;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MappingCodeRepository implements CodeRepository {

	Log logger = LogFactory.getLog(MappingCodeRepository.class);

	@Resource
	CodeMappCacheService codeMappCacheService;

	private CodeRepository parentCodeRepository;

	public CodeRepository getParentCodeRepository() {
		return parentCodeRepository;
	}

	public void setParentCodeRepository(CodeRepository parentCodeRepository) {
		this.parentCodeRepository = parentCodeRepository;
	}

	@Override
	public Code findByCategoryId(final String categoryId, final Parameter parameter) {
		Code code = parentCodeRepository.findByCategoryId(categoryId, parameter);
		if (code == null) {
			return null;
		}
		// A missing or empty value counts as "false"; "false" in any letter case applies the
		// mapping, and any other value returns the rows unfiltered.
		String UNUSED_MAPPING = StringUtils.defaultIfEmpty(parameter.get("UNUSED_MAPPING"), "false");
		if ("false".equalsIgnoreCase(UNUSED_MAPPING)) {
			return processCodeMapping(code);
		}
		return code;
	}
	
	@SuppressWarnings("unchecked")
	private Code processCodeMapping(Code code) {
		List<Map<String, Object>> mappList = null;
		String filterType = "01";
		String filterCode = "";
		if ("Y".equals(code.getCodeDefinition().getIsMapping())) {
			String codeMappKey = codeMappCacheService.makeCodeMappKey(filterType, filterCode, code.getCodeDefinition());
			// The list is asked of the top repository, not the parent, on a cache miss or with the
			// cache off; a miss stores the fetched list under this key.
			if (codeMappCacheService.isCached()) {
				if (codeMappCacheService.containsKey(codeMappKey)) {
					logger.debug("code[" + code.getCodeDefinition().getCategoryId() + "] load mapping-info from cache by ["
							+ codeMappKey + "]");
					mappList = codeMappCacheService.get(codeMappKey);
				} else {
					mappList = parentCodeRepository.getTopCodeRepository().getCodeMappingList(filterType, filterCode, code.getCodeDefinition());
					codeMappCacheService.put(codeMappKey, mappList);
				}
			} else {
				mappList = parentCodeRepository.getTopCodeRepository().getCodeMappingList(filterType, filterCode, code.getCodeDefinition());
			}
			
			// getCodes() drops rows whose STATUS is not "A" before the copy, so after setCodes the
			// Code holds only active mapped rows.
			DataList codes = code.getCodes().copy();
			int codeCount = codes.getRowCount();

			// Walks backward so removing row i leaves the unvisited lower indexes in place; e.g.
			// rows A, B, C with mapping A, C remove B at i = 1.
			for (int i = codeCount - 1; i >= 0; i--) {
				boolean isFind = false;
				for (int j = 0; j < mappList.size(); j++) {
					if (codes.get(i, CodeColumn.CODE.name()).equals(mappList.get(j).get(CodeColumn.CODE.name()))) {
						isFind = true;
						break;
					}
				}
				if (!isFind) {
					codes.remove(i);
				}
			}
			code.setCodes(codes);

			return code;
		}
		return code;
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
