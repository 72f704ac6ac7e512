/*
 * Runs the post-handle work of a subclass only for selected servlet paths. postHandle checks the
 * servlet path against the include patterns and then the exclude patterns, and calls doPostHandle
 * only when an include pattern matches and no exclude pattern does. preHandle always lets the
 * request continue, and afterCompletion does nothing. The patterns are Ant-style and are tested
 * with the shared pathMatcher.
 */
package com.telsavo.framework.web.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public abstract class BaseUrlPatternInterceptor implements HandlerInterceptor {
	protected final Log logger = LogFactory.getLog(getClass());
	protected PathMatcher pathMatcher = new AntPathMatcher();
	
	private String[] matchedUrlPatterns = { "/**/*" };
	/**
	 * Empty by default, so nothing is excluded until patterns are set.
	 */
	private String[] excludedUrlPatterns = new String[] {};
	
	/**
	 * The given array replaces the default rather than adding to it; a null array makes
	 * isMatchedUrl throw when it iterates.
	 */
	public void setMatchedUrlPatterns(String[] matchedUrlPatterns) {
		this.matchedUrlPatterns = matchedUrlPatterns;
	}
	
	public void setExcludedUrlPatterns(String[] excludedUrlPatterns) {
		this.excludedUrlPatterns = excludedUrlPatterns;
	}

	@Override
	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception exception)
			throws Exception {
	}

	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler, ModelAndView mv)
			throws Exception {
		// The servlet path excludes the context path, so patterns are written relative to the
		// servlet mapping.
		if(!isMatchedUrl(matchedUrlPatterns, request.getServletPath())) return;
		// Exclusions take priority: a path that matches both lists is skipped.
		if(isMatchedUrl(excludedUrlPatterns, request.getServletPath())) return;
		doPostHandle(request, response, handler, mv);
	}
	
	protected abstract void doPostHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView mv) throws Exception;

	/**
	 * Returns at the first pattern that matches; an empty array gives false.
	 */
	protected boolean isMatchedUrl(String[] patterns, String url) {
		for (String pattern : patterns) {
			if(pathMatcher.match(pattern, url)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
}
