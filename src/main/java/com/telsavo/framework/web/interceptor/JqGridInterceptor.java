/*
 * After handlers under "/function/" run, replaces code values in the grid data of the service
 * result with their display names. The request parameters _GRID_COLUMN_NAME and
 * _GRID_CODE_CATEGORY are paired by index. For each pair, every data list that has the column and
 * whose id does not start with the code prefix gets a replacer. The replacer swaps each non-empty
 * cell for the name that codeRepository gives for that category. preHandle and afterCompletion do
 * nothing.
 */
package com.telsavo.framework.web.interceptor;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.util.ConverterUtil;
import com.telsavo.framework.util.code.Code;
import com.telsavo.framework.util.code.CodeRepository;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class JqGridInterceptor implements HandlerInterceptor {
	Log logger = LogFactory.getLog(JqGridInterceptor.class);

	@Resource
	CodeRepository codeRepository;
	
	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception exception) throws Exception {
	}

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView mv) throws Exception {
		//jqg code replace
		String uri = request.getRequestURI().replaceAll(request.getContextPath(), "");
		logger.debug("grid code replace");
		// The context path was stripped from the URI, so only application-relative paths under
		// "/function/" are processed.
		if(uri.startsWith("/function/")) {
			String[] columnNames = request.getParameterValues("_GRID_COLUMN_NAME");
			String[] codeCategories = request.getParameterValues("_GRID_CODE_CATEGORY");
			// Both parameters must be present; column i is paired with category i, so the category
			// array needs at least as many entries as the column array.
			if(columnNames != null && codeCategories != null) {
				Result result = (Result) mv.getModel().get(ConstantHolder.KEY_SERVICE_RESULT);
				String column = "", codeCategory = "";
				for(int i = 0; i < columnNames.length; i++) {
					column = columnNames[i];
					codeCategory = codeCategories[i];
					DataList dataList = null;
					for(int j = 0; j < result.getDataListCount(); j++) {
						dataList = result.getDataList(j);
						// Lists whose id starts with Code.CODE_PREFIX are left as they are; the
						// column is located by its upper-cased name before any rows are rewritten.
						if(!dataList.getId().startsWith(Code.CODE_PREFIX) && dataList.findColumnIndexByUpperCasedName(column) > -1) {
							dataList.replace(makeCodeReplacer(codeCategory, column));
						}
					}
				}
			}
			logger.debug("code ...");
		}
	}

	/**
	 * Builds a row callback for one category; the call above passes a single column through the
	 * varargs.
	 */
	private DataList.Replacer makeCodeReplacer(final String codeCategory, final String... columns) {
		return new DataList.Replacer() {
			// Each replacer has its own cache, so once a non-null Code is loaded it is reused for
			// every later row of the same data list instead of querying the repository again.
			Map<String, Code> cachedCodeMap = new HashMap<String, Code>();

			@Override
			public void process(Map<String, Object> row) {
				String content = null;
				for(String column: columns) {
					content = ConverterUtil.stringOf(row.get(column));
					// Cells that ConverterUtil reports as empty are left unchanged and trigger no
					// lookup.
					if(ConverterUtil.isNotEmpty(content)) {
						Code code = cachedCodeMap.get(codeCategory);
						if(code == null) {
							code = codeRepository.findByCategoryId(codeCategory, DataUtil.makeParameter());
							cachedCodeMap.put(codeCategory, code);
						}
						// The cell is overwritten in place, so a cell holding the code value "01"
						// ends up holding the name the category gives for "01".
						row.put(column, code.getCodeName(content));
					}
				}
			}
		};
	}
}
