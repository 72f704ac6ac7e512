package com.telsavo.framework.util;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.engine.domain.User;
import com.telsavo.framework.engine.domain.UserBuilder;
import com.telsavo.framework.engine.service.support.ServiceContext;
import com.telsavo.framework.web.util.ContextHolder;

import java.util.Locale;

import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * Application의 사용자에 관련된 편의 기능 제공
 */
public class UserUtil {

	/**
	 * 로그인 사용자 정보 조회
	 * 
	 * @return 로그인 사용자 정보. 로그인 사용자가 없을 경우에는 익명 사용자
	 */
	public static synchronized User getLoginUser() {
		// The anonymous user is the default when the service context holds no user container.
		User user = UserBuilder.buildAnonymousUser();
		
		if(ServiceContext.getUserContainer() != null) {
			user = ServiceContext.getUserContainer().getUser();
		}
		return user;
	}
	
	/**
	 * 로그인 사용자의 IP 조회
	 */
	public static synchronized String getLoginIp() {
		// Returns null, not an empty string, when no user container is present.
		if(ServiceContext.getUserContainer() != null) {
			return ServiceContext.getUserContainer().getLoginClientIp();
		}
		return null;
	}
	
	/**
	 * 로그인 사용자가 해당 롤을 가지고 있는지 확인
	 * @param roleId
	 */
	public static boolean hasRole(String roleId) {
		User user = getLoginUser();
		return user.hasRole(roleId);
	}
	
	/**
	 * 현재 선택된 지역 정보 
	 */
	public static synchronized Locale getLocale() {
		if(ContextHolder.getRequest() != null) {
			Locale locale = (Locale) ContextHolder.getRequest().getSession().
					getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME);
			
			// A session locale is used only if its language is non-empty. Otherwise the configured
			// default language is used, with no country.
			if(locale != null && org.apache.commons.lang.StringUtils.isNotEmpty(locale.getLanguage())) {
				return locale;
			}
		}
		// This is also the result outside a request, when ContextHolder has no request.
		return new Locale(ConfigHolder.LOCALE_DEFAULT_LANGUAGE);
	}
}
