/*
 * Runs a service for POST requests under /service. The URI is resolved to a service id and a
 * result format, the request parameters are extracted, and ServiceExecutor runs the service. Both
 * the parameter and the result go into the model. The view name returned is the resolver's result
 * format, so the format comes from RequestInfo, not from this class.
 */
package com.telsavo.framework.web.controller;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.engine.service.ServiceExecutor;
import com.telsavo.framework.web.support.RequestInfo;
import com.telsavo.framework.web.support.RequestResolver;
import com.telsavo.framework.web.util.HttpUtils;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/service")
public class ServiceController {

  @Resource
  private RequestResolver requestResolver;
  @Resource
  private ServiceExecutor serviceExecutor;

  public ServiceController() {
  }

  /**
   * Only POST is mapped here; other methods on these paths do not reach this handler.
   */
  @RequestMapping(method = RequestMethod.POST, value = { "/*.do", "/*.ub", "/*.xml", "/*.json" } )
  public final String handleRequest(Map<String, Object> resultMap, HttpServletRequest request, HttpServletResponse response) throws Exception {

    // 1. Path에 따라 요청 정보를 설정한다.
    RequestInfo requestInfo = requestResolver.resolve(request.getRequestURI());

    // 2. Request Parameter로 부터 parameter를 추출한다.
    Parameter parameter = HttpUtils.getParameter(request);
    // The parameter is put in the model before execution, so the view can render the request
    // values alongside the result.
    resultMap.put(ConstantHolder.KEY_PARAMETER, parameter);

    // 3. 서비스 실행
    Result result = serviceExecutor.execute(null, requestInfo.getId(), parameter);

    // 4. 응답
    resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, result);
    // Whatever the resolver gives as the result format becomes the view name, so each format needs
    // a matching view.
    return requestInfo.getResultFormat();
  }
}
