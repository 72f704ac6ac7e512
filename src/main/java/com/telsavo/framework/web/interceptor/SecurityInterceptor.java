/*
 * Adds fixed, configured HTTP response headers in doPostHandle, in three groups: plain string
 * values, date values and integer values. Each group has its own map, set through the setters. The
 * maps are read on every call and kept as given, and a null map skips its group.
 */
package com.telsavo.framework.web.interceptor;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 보안관련 HTTP 응답 헤더를 출력하기 위한 인터셉터 {@link HandlerInterceptor}.
 *
 */
public class SecurityInterceptor extends BaseUrlPatternInterceptor implements HandlerInterceptor {
  /**
   * Header name to string value. Each entry goes to addHeader, which appends rather than replaces,
   * so a name already on the response gains a second value.
   */
  private Map<String, String> headers;
  /**
   * Header name to a date in milliseconds since the epoch, which addDateHeader writes in HTTP date
   * format.
   */
  private Map<String, Long> dateHeaders;
  private Map<String, Integer> intHeaders;

  public Map<String, String> getHeaders() {
    return headers;
  }

  public void setHeaders(Map<String, String> headers) {
    this.headers = headers;
  }

  public Map<String, Long> getDateHeaders() {
    return dateHeaders;
  }

  public void setDateHeaders(Map<String, Long> dateHeaders) {
    this.dateHeaders = dateHeaders;
  }

  public Map<String, Integer> getIntHeaders() {
    return intHeaders;
  }

  public void setIntHeaders(Map<String, Integer> intHeaders) {
    this.intHeaders = intHeaders;
  }

  @Override
  protected void doPostHandle(final HttpServletRequest request, final HttpServletResponse response, final Object handler,
                              final ModelAndView mv) throws Exception {
    if (headers != null) {
      Iterator<String> keys = headers.keySet().iterator();
      while (keys.hasNext()) {
        String key = keys.next();
        String value = headers.get(key);
        response.addHeader(key, value);
      }
    }
    if (dateHeaders != null) {
      Iterator<String> keys = dateHeaders.keySet().iterator();
      while (keys.hasNext()) {
        String key = keys.next();
        long value = dateHeaders.get(key);
        response.addDateHeader(key, value);
      }
    }

    if (intHeaders != null) {
      Iterator<String> keys = intHeaders.keySet().iterator();
      while (keys.hasNext()) {
        String key = keys.next();
        int value = intHeaders.get(key);
        response.addIntHeader(key, value);
      }
    }
  }
}
