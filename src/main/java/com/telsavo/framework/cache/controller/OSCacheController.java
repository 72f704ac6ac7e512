/*
 * Receives cache flush requests sent by other servers and replays them on the local OSCache store.
 * The handler reads the data and type request parameters and passes them to
 * OSCacheStore.cacheBroadcastReceiver. It then answers with a success result placed under the
 * service-result key and rendered by the "json" view.
 */
package com.telsavo.framework.cache.controller;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.cache.store.OSCacheStore;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.util.ConverterUtil;
import com.telsavo.framework.web.util.HttpUtils;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 어플리케이션의 분산 캐시를 위한 컨트롤러
 * 다른 서버로부터 전달된 캐시 flush 요청을 받아 자신의 캐시를 clear 한다.
 */
@Controller 
public class OSCacheController {
	private static final String CACHE_FLUSH_COMMAND = "/cache";

	@Resource
	private OSCacheStore osCacheService;

	/**
	 * 캐시 클리어를 위한 command.
	 */
    @RequestMapping(CACHE_FLUSH_COMMAND + "/flush.json")
    public final String handleRequest(Map<String, Object> resultMap, 
    									 HttpServletRequest request,
    									 HttpServletResponse response) throws Exception {
        Parameter parameter = HttpUtils.getParameter(request);
        // The parameter names data and type match those OSCacheListener appends to its request
        // URL.
        String data = parameter.getValue("data");
        int type = ConverterUtil.numberOf(parameter.getValue("type"));

        // osCache
    	osCacheService.cacheBroadcastReceiver(data, type);

        // OK is reported whatever cacheBroadcastReceiver returns, so a request with an unknown
        // type that was ignored still gets a success answer.
        Result result = DataUtil.makeResult();
        result.setServiceMessage(DataUtil.makeSuccessServiceMessage("OK"));
        resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, result);
        return "json";
    }
}
