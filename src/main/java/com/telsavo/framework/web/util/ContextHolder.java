/*
 * Keeps the Spring ApplicationContext in a static field so that code outside bean wiring can look
 * up beans and the current HttpServletRequest.
 */
package com.telsavo.framework.web.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 스프링 애플리케이션 컨텍스트를 액세스하기 위한 클래스
 */
public class ContextHolder implements ApplicationContextAware {
  /**
   * ApplicationContext
   */
  private static ApplicationContext appContext = null;

  /**
   * Spring calls this when the class is registered as a bean; the field is static, so the last
   * context set wins.
   */
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    appContext = applicationContext;
  }

  public static ApplicationContext getContext() {
    return appContext;
  }

  /**
   * Returns null before any context is set; after that, Spring's getBean throws when no such bean
   * exists.
   */
  public static Object getBean(String beanName) {
    if (getContext() == null) {
      return null;
    }
    return getContext().getBean(beanName);
  }

  public static <T> T getBean(Class<T> clazz) {
    if (getContext() == null) {
      return null;
    }
    return getContext().getBean(clazz);
  }

  /**
   * {@link javax.servlet.http.HttpServletRequest} 를 획득한다.
   *
   * @return {@link javax.servlet.http.HttpServletRequest}
   */
  public static HttpServletRequest getRequest() {
    // Requires the context to be set and a bean named httpRequestHolder of type HttpRequestHolder
    // to exist.
    ApplicationContext appContext = getContext();
    HttpRequestHolder req = appContext.getAutowireCapableBeanFactory().getBean("httpRequestHolder", HttpRequestHolder.class);
    return req.getRequest();
  }
}
