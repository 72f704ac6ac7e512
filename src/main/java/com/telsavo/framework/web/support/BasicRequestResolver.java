/*
 * Splits a request URI on slashes and reads its last tokens as the request type and request id,
 * plus a sub id for function paths, then checks the type against the RequestInfo.RequestType
 * codes. The extension found by HttpUtils is stripped from the ids and becomes the result format.
 * An empty, ub or do extension falls back to ConfigHolder.RESULT_FORMAT instead. A path that is
 * empty, too short or yields an unknown type is rejected with IllegalArgumentException.
 */
package com.telsavo.framework.web.support;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.web.util.HttpUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 요청과 관련된 정보를 추출하는 기본 {@link com.telsavo.framework.web.support.RequestResolver} 구현체.
 */
public class BasicRequestResolver implements RequestResolver {
  /**
   * {@link org.apache.commons.logging.Log}
   */
  private static final Log logger = LogFactory.getLog(BasicRequestResolver.class);

  /**
   * {@inheritDoc} <br />
   * Request URI 로 부터 요청 정보를 처리하여 {@link com.telsavo.framework.web.support.RequestInfo} 객체를 생성한다.
   *
   * @param path  요청 uri 경로 문자열
   * @return {@link com.telsavo.framework.web.support.RequestInfo}
   */
  @Override
  public final RequestInfo resolve(final String path) {
    String requestId = StringUtils.EMPTY;
    String subId = StringUtils.EMPTY;
    String requestTypeCode = StringUtils.EMPTY;

    if (StringUtils.isEmpty(path)) {
      throw new IllegalArgumentException("path is null or empty string; path must have \"{contextroot}/(screen|service|code|function)/({screenId}|{serviceId}|{codeCategoryId}|{screenId}/{functionAlias}).(do|ub|json|ajax)\" pattern;");
    }
    // String.split drops trailing empty tokens and keeps a leading empty one, so
    // "/ctx/screen/main.do" gives "", "ctx", "screen", "main.do".
    String[] pathTokens = path.split("/");

    // A function path carries two ids: "/ctx/function/S01/save.json" ends in function, S01,
    // save.json, giving type token function, id S01 and sub id save.json. The test finds
    // "/function/" anywhere in the path, not at a fixed position.
    if (path.indexOf("/function/") > -1) {
      if (pathTokens.length < 3) {
        throw new IllegalArgumentException(new StringBuilder("path[").append(path).append("] is not permit pattern; path must have \"{contextroot}/(screen|service|code|function)/({screenId}|{serviceId}|{codeCategoryId}|{screenId}/{functionAlias}).(do|ub|json|ajax)\" pattern;").toString());
      }
      requestId = pathTokens[pathTokens.length - 2];
      subId = pathTokens[pathTokens.length - 1];
      requestTypeCode = pathTokens[pathTokens.length - 3];
    } else {
      if (pathTokens.length < 2) {
        throw new IllegalArgumentException(new StringBuilder("path[").append(path).append("] is not permit pattern; path must have \"{contextroot}/(screen|service|code|function)/({screenId}|{serviceId}|{codeCategoryId}|{screenId}/{functionAlias}).(do|ub|json|ajax)\" pattern;").toString());
      }
      // Other paths carry one id, so subId stays the empty string.
      requestId = pathTokens[pathTokens.length - 1];
      requestTypeCode = pathTokens[pathTokens.length - 2];
    }
    // valueOfCode returns UnDefined for any token that matches no code, which is how an unknown
    // type segment is caught here.
    if (RequestInfo.RequestType.valueOfCode(requestTypeCode) == RequestInfo.RequestType.UnDefined) {
      throw new IllegalArgumentException(new StringBuilder("Undefined request type created from path[").append(path).append("]; path must have \"{contextroot}/(screen|service|code|function)/({screenId}|{serviceId}|{codeCategoryId}|{screenId}/{functionAlias}).(do|ub|json|ajax)\" pattern;").toString());
    }

    String extension = HttpUtils.getRequestExtention(path);
    // If the extension is json, the pattern removes ".json" from both ids, so save.json becomes
    // save; an empty subId stays empty.
    requestId = requestId.replaceAll(new StringBuilder("\\.").append(extension).toString(), "");
    subId = subId.replaceAll(new StringBuilder("\\.").append(extension).toString(), "");

    RequestInfo requestInfo = new RequestInfo(requestId, subId, requestTypeCode);
    requestInfo.setResultFormat(extension);
    if (StringUtils.isEmpty(extension) || "ub".equals(extension) || "do".equals(extension)) {
      requestInfo.setResultFormat(ConfigHolder.RESULT_FORMAT);
    }

    if (logger.isDebugEnabled()) {
      logger.debug(new StringBuilder("request path[").append(path).append("] parsing to request info [").append(requestInfo.toString()).append("]").toString());
    }
    return requestInfo;
  }
}
