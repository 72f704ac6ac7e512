/*
 * Holds the Ant-style include and exclude path lists and the pointcut on engine methods taking a
 * Screen, Service and Parameter, so subclasses can bind that call and test a request path against
 * both lists.
 */
package com.telsavo.framework.aspects;

import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.engine.domain.Screen;
import com.telsavo.framework.engine.domain.Service;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

/**
 * Base of the aspects that act only on requests whose servlet path matches a matched pattern and
 * no excluded pattern (Ant style, as BaseUrlPatternInterceptor).
 */
@Aspect
public abstract class UrlPatternSystemArchitecture {

    /**
     * Protected so a subclass can swap the matcher; in Ant style "*" spans one path segment and
     * "**" any number of them.
     */
    protected PathMatcher pathMatcher = new AntPathMatcher();

    private String[] matchedUrlPatterns = { "/**/*" };

    /**
     * Empty by default, so isExcludedUrl is false for every path until patterns are set.
     */
    private String[] excludedUrlPatterns = new String[] {};

    public void setMatchedUrlPatterns(String[] matchedUrlPatterns) {
        this.matchedUrlPatterns = matchedUrlPatterns;
    }

    public void setExcludedUrlPatterns(String[] excludedUrlPatterns) {
        this.excludedUrlPatterns = excludedUrlPatterns;
    }

    /**
     * The engine's run of one service for a screen.
     */
    @Pointcut("execution(* com.telsavo.framework.engine..*.*(com.telsavo.framework.engine.domain.Screen, com.telsavo.framework.engine.domain.Service, com.telsavo.framework.data.Parameter)) && args(screen, service, parameter)")
    public void executionService(Screen screen, Service service, Parameter parameter) {
    }

    protected boolean isMatchedUrl(String url) {
        return isMatched(matchedUrlPatterns, url);
    }

    protected boolean isExcludedUrl(String url) {
        return isMatched(excludedUrlPatterns, url);
    }

    /**
     * Returns true at the first pattern that matches; an empty pattern array never matches.
     */
    private boolean isMatched(String[] patterns, String url) {
        for (String pattern : patterns) {
            if (pathMatcher.match(pattern, url)) {
                return true;
            }
        }
        return false;
    }
}
