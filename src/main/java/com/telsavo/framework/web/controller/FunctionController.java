/*
 * Runs a screen function for POST requests. The screen id in the path selects a Screen from the
 * repository, and the function alias selects one of its Functions by case-insensitive match. The
 * screen, the function's service id and the request parameters then go to the service executor. An
 * unknown screen or alias raises ServiceException before any service runs. The parameters and the
 * result are both placed in the model, and the resolved result format names the view.
 */
package com.telsavo.framework.web.controller;

import com.oreilly.servlet.MultipartRequest;
import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.engine.domain.Function;
import com.telsavo.framework.engine.domain.Screen;
import com.telsavo.framework.engine.screen.ScreenRepository;
import com.telsavo.framework.engine.service.ServiceException;
import com.telsavo.framework.engine.service.ServiceExecutor;
import com.telsavo.framework.web.support.RequestInfo;
import com.telsavo.framework.web.support.RequestResolver;
import com.telsavo.framework.web.util.HttpUtils;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/function")
public class FunctionController {

	@Resource
	private RequestResolver requestResolver;
	
	@Resource
	private ServiceExecutor serviceExecutor;
	
	@Resource
	private ScreenRepository screenRepository;
	
	@RequestMapping(method = RequestMethod.POST, value = {
			"/{screenId}/{functionAlias}.do", 
			"/{screenId}/{functionAlias}.json", 
			"/{screenId}/{functionAlias}.xml", 
			"/{screenId}/{functionAlias}.ub"
			})
	public final String handleRequest(
			Map<String, Object> resultMap, 
			HttpServletRequest request,
			HttpServletResponse response,
			@PathVariable("screenId") String screenId,
			@PathVariable("functionAlias") String functionAlias
			) throws Exception {
		
		// When the request is a multipart request, it is also stored under the "multipart"
		// attribute.
		if (request instanceof MultipartRequest) {
			request.setAttribute("multipart", request);
		}
		
		Screen screen = screenRepository.findById(screenId);
		if(screen == null)
			throw new ServiceException("Does not found screen info. Screen Id = [" + screenId + "]" , "");
		
		Function screenFunction = null;
		// The first function whose alias matches wins. With aliases "Save" and "save", only the
		// earlier one in the list is used.
		for(Function tmp : screen.getFunctions())
			if(tmp.getAlias().equalsIgnoreCase(functionAlias)){
				screenFunction = tmp;
				break;
			}
		if(screenFunction == null)
			throw new ServiceException("Does not found function by alias. Function Alias Id = [" + functionAlias + "]" , "");



		// URI resolution happens only after the screen and function are found, so invalid paths
		// fail before it runs.
		RequestInfo requestInfo = requestResolver.resolve(request.getRequestURI());
		Parameter parameter = HttpUtils.getParameter(request);
		// The parameters are stored in the model alongside the result, so the view can render
		// both.
		resultMap.put(ConstantHolder.KEY_PARAMETER, parameter);
		
		// The function's service id, not the alias from the path, selects the service to run.
		Result result = serviceExecutor.execute(screen, screenFunction.getServiceId(), parameter);
		
		resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, result);
		
		return requestInfo.getResultFormat();
	}

}
