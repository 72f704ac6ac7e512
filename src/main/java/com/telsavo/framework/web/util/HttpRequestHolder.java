package com.telsavo.framework.web.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Hands out the request the current thread is handling (bean "httpRequestHolder").
 */
public class HttpRequestHolder {

  /**
   * @return the current request, or null outside a request
   */
  public HttpServletRequest getRequest() {
    RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
    if (attributes instanceof ServletRequestAttributes) {
      return ((ServletRequestAttributes) attributes).getRequest();
    }
    return null;
  }
}
