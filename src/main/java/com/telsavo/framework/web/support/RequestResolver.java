package com.telsavo.framework.web.support;

/**
 * 요청 정보를 추출하는 {@link com.telsavo.framework.web.support.RequestResolver} 인터페이스
 */
public interface RequestResolver {
  /**
   * 요청 정보를 추춤한다.
   *
   * @param path  {@link javax.servlet.http.HttpServletRequest#getRequestURI()}
   * @return {@link com.telsavo.framework.web.support.RequestInfo}
   */
  RequestInfo resolve(String path);
}
