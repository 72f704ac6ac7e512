/*
 * Answers code lookup requests. The request URI is resolved into a category id and a result
 * format. The category's codes are fetched from the code repository and optionally narrowed by a
 * parent-code or group parameter. The filtered list is then placed in the model as the service
 * result. When the repository finds nothing, the result carries a failed service message instead
 * of data. The returned format string selects the view.
 */
package com.telsavo.framework.web.controller;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataListFilter;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.util.code.Code;
import com.telsavo.framework.util.code.CodeColumn;
import com.telsavo.framework.util.code.CodeRepository;
import com.telsavo.framework.web.support.RequestInfo;
import com.telsavo.framework.web.support.RequestResolver;
import com.telsavo.framework.web.util.HttpUtils;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class CodeController {

	private static final Log logger = LogFactory.getLog(CodeController.class);

	@Resource
	private RequestResolver requestResolver;
	
	@Resource 
	private CodeRepository codeRepository;

	@RequestMapping(value = {
			"/code/*.do", 
			"/code/*.ub", 
			"/code/*.xml", 
			"/code/*.json"
	})
	public final String handleRequest(
			Map<String, Object> resultMap, 
			HttpServletRequest request,
			HttpServletResponse response
		) throws Exception {
		
		RequestInfo requestInfo = requestResolver.resolve(request.getRequestURI());
		Parameter parameter = HttpUtils.getParameter(request);		
		logger.debug(new StringBuilder("\n")
				.append(" -----------------------------------------------------------------------------------------------------\n")
				.append("  codeController [codeCategory=").append(requestInfo.getId()).append("]")
				.append("\n   - ").append(parameter)
				.append("\n -----------------------------------------------------------------------------------------------------").toString());
		
		Result result = DataUtil.makeResult();
				
		// The full parameter set is passed along with the category id, so the repository may use
		// it when building the codes.
		Code code = codeRepository.findByCategoryId(requestInfo.getId(), parameter);

		if (code == null) {
			result.setServiceMessage(DataUtil.makeFailedServiceMessage(
						new StringBuilder("error occurred when find code[id=")
							.append(requestInfo.getId()).append("] information from code repository;").toString()
					));
		} else {
			
			// DUMMY_FILTER is used only when neither PARENT_CODE nor GROUP is among the
			// parameters.
			DataListFilter filter = DataListFilter.DUMMY_FILTER;
			
			// PARENT_CODE is checked first, so when both keys are sent the GROUP value is ignored.
			if (parameter.hasKey(CodeColumn.PARENT_CODE.name())) {
				final String key = CodeColumn.PARENT_CODE.name();
				// All values of the key are kept. With values A and B, a row passes when its
				// PARENT_CODE matches A or B.
				final String[] parentValues = parameter.getValues(key); 
				
				// The locals are final so the anonymous filter can capture them.
				filter = new DataListFilter() {
					@Override
					public boolean doFilter(Map<String, Object> map) {
						for (int i = 0; i < parentValues.length; i++) {
							if (DataUtil.is(map.get(key), parentValues[i]))
								return true;
						}
						return false;
					}
				};
			} else if (parameter.hasKey(CodeColumn.GROUP.name())) {
				final String key = CodeColumn.GROUP.name();
				// Only a single GROUP value is read here, unlike the multi-valued parent filter.
				final String groupValue = parameter.get(key);
				
				filter = new DataListFilter() {
					@Override
					public boolean doFilter(Map<String, Object> map) {
						// A row passes when its GROUP value contains the requested group, as
						// decided by DataUtil.contains.
						return DataUtil.contains(map.get(key), groupValue);
					}
				};
			}
			
			// The filter is applied to the category's code list, and the filtered list is what
			// goes into the result.
			result.addDataList(code.getCodes().filter(filter));
			
			// The guard avoids building the log string when debug logging is off.
			if (logger.isDebugEnabled()) {
				logger.debug( "handle code[category id=" + code.getCodeDefinition().getCategoryId() + "] request; " + code + ";");
			}
		}
		
		resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, result);
		// The resolved format string becomes the view name, so one mapping covers .do, .ub, .xml
		// and .json.
		return requestInfo.getResultFormat();
	}
}
