/*
 * Groups a configured list of interceptors behind one interceptor and forwards each callback to
 * them in list order. A null or empty list makes it a pass-through whose preHandle returns true.
 * preHandle stops at the first delegate that vetoes the request. Exceptions from postHandle
 * delegates propagate, while exceptions from afterCompletion delegates are logged and the loop
 * continues.
 */
package com.telsavo.framework.web.interceptor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class BasicHandlerInterceptor implements HandlerInterceptor {
	private Log logger = LogFactory.getLog(getClass());
	
	private List<HandlerInterceptor> interceptors;

	public List<HandlerInterceptor> getInterceptors() {
		return interceptors;
	}

	public void setInterceptors(List<HandlerInterceptor> interceptors) {
		this.interceptors = interceptors;
	}

	@Override
	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception exception)
			throws Exception {
		// Each delegate's exception is caught and logged rather than rethrown, so a failing
		// delegate does not stop the cleanup of the ones after it.
		if(interceptors != null && interceptors.size() > 0) {
			for(HandlerInterceptor interceptor: interceptors) {
				try {
					interceptor.afterCompletion(request, response, handler, exception);
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
			}
		}
	}

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		if(interceptors != null && interceptors.size() > 0) {
			for(HandlerInterceptor interceptor: interceptors) {
				// The first false stops the loop, so later delegates never see this request, and
				// returning false tells the framework to halt handling.
				if(!interceptor.preHandle(request, response, handler)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler, ModelAndView mv)
			throws Exception {
		if(interceptors != null && interceptors.size() > 0) {
			for(HandlerInterceptor interceptor: interceptors) {
				// An exception here skips the remaining delegates and propagates to the caller.
				interceptor.postHandle(request, response, handler, mv);
			}
		}
	}
}
