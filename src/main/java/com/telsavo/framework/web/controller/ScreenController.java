/*
 * Serves screen pages under /screen. It resolves the request URI to an id, then hands the model,
 * the id and the request parameters to ScreenRequestManager. The manager fills the model and
 * returns the Screen whose view name is rendered. An unknown id ends in a 404 rather than a view.
 */
package com.telsavo.framework.web.controller;

import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.engine.domain.Screen;
import com.telsavo.framework.engine.screen.ScreenRequestManager;
import com.telsavo.framework.web.support.RequestInfo;
import com.telsavo.framework.web.support.RequestResolver;
import com.telsavo.framework.web.util.HttpUtils;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/screen")
public class ScreenController {

  @Resource
  private RequestResolver requestResolver;
  @Resource
  private ScreenRequestManager screenRequestManager;

  @RequestMapping(value = { "/*.do", "/*.ub" })
  public final String handleRequest(Map<String, Object> resultMap, HttpServletRequest request, HttpServletResponse response) throws Exception {
    Parameter parameter = HttpUtils.getParameter(request);
    RequestInfo info = requestResolver.resolve(request.getRequestURI());
    Screen screen = screenRequestManager.manage(resultMap, info.getId(), parameter);

    // A null screen means no definition exists for the resolved id.
    if (screen == null) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND, new StringBuilder("Can't find screen definition [id=").append(info.getId()).append("] from Screen information Repository")
          .toString());
      // The error is already sent on the response, and returning null with the response as a
      // handler argument tells Spring the response is handled, so no view is rendered.
      return null;
    }
    return screen.getViewName();
  }
}
