/*
 * Runs the metadata screen generator for the page id taken from the end of a /meta URL. It then
 * forwards to the "/metaPreview" view with that id and an empty success result in the model.
 */
package com.telsavo.framework.web.controller;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.engine.screen.support.meta.MetaScreenGenerator;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class MetaPreviewController {

  private static final String META_COMMAND = "/meta";

  @Resource
  private MetaScreenGenerator metaScreenGenerator;

  @RequestMapping(value = { META_COMMAND + "/*.do", META_COMMAND + "/*.ub" })
  public final String handleRequest(Map<String, Object> resultMap, HttpServletRequest request, HttpServletResponse response) throws Exception {
    String[] pathToken = request.getRequestURI().split("/");
    // The page id is the last path segment with ".do" and ".ub" removed, e.g. "/app/meta/ABC01.do"
    // gives "ABC01". replaceAll removes every match in the segment, not only a trailing one.
    String pageId = pathToken[pathToken.length - 1].replaceAll("\\.do", "").replaceAll("\\.ub", "");

    // 1. run MetaScreenGenerator
    metaScreenGenerator.generate(pageId);
    // 2. response information
    resultMap.put("pageId", pageId);
    resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, DataUtil.makeResult());
    return "/metaPreview";
  }

}
