/*
 * Switches a per-session message debug flag on each call and reports the new value as a JSON
 * result. The flag lives in the HTTP session under this class's name, so it is kept per user
 * session.
 */
package com.telsavo.framework.web.controller;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Result;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.BooleanUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class MessageDebugController {

  public static final String SESSION_KEY = MessageDebugController.class.getName();

  /**
   * session의 message debug mode정보를 전환하여 저장한다.
   */
  @RequestMapping(value = "/messageDebug.ub")
  public final String handleRequest(Map<String, Object> resultMap, HttpServletRequest request, HttpServletResponse response) throws Exception {
    // A missing attribute is null, which BooleanUtils treats as false, so the first call in a
    // session turns the mode on.
    Boolean isMessageDebugMode = BooleanUtils.toBoolean((Boolean) request.getSession().getAttribute(SESSION_KEY));
    request.getSession().setAttribute(SESSION_KEY, !isMessageDebugMode);

    Result result = DataUtil.makeResult();
    // The message shows the value just stored, e.g. "set message debug mode :: true" on the first
    // call.
    result.getServiceMessage().setMessage(new StringBuilder("set message debug mode :: ").append(!isMessageDebugMode).toString());
    resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, result);
    return "json";
  }
}
