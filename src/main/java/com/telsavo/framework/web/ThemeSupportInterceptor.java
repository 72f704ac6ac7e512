/*
 * Adds nothing to the Spring adapter, so every callback keeps its default behaviour.
 */
package com.telsavo.framework.web;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class ThemeSupportInterceptor extends HandlerInterceptorAdapter {

}
