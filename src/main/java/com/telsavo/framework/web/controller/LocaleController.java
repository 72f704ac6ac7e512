package com.telsavo.framework.web.controller;

import com.telsavo.framework.web.support.RequestInfo;
import com.telsavo.framework.web.support.RequestResolver;

import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * <pre>
 *  locale, forward=forwarding page name, ex) main, purchase 
 * http://localhost:8080/locale/ko_KR.do?forward=purchase => 구매이동
 * http://localhost:8080/locale/en_US.do
 * 
 * </pre>
 *
 */
@Controller
public class LocaleController {
	
	private static final String LOCALE_COMMAND = "/locale";
	
	
	@Resource
	private RequestResolver requestResolver;
	
	
	/**
	 * /locale/ko_KR.do 와 같은 서비스 리콰스트를 해당 언어에 적당한 Locale 객체로 변환처리한다. 
	 * 현재 서버에서는 서비스하지 않는 언어이면 알 수 없는 언어로 보고 강제로 ko(Locale.KOREAN)로 설정하게 된다. ( 따라서
	 * 서비스하지 않는 Locale로 설정하는 일은 없게된다.)
	 *  
	 */
	@RequestMapping(value = {"/locale/*.do", "/locale/*.ub"})
	public final String handleRequest(
			Map<String, Object> resultMap, 
			HttpServletRequest request,
			HttpServletResponse response
		) throws Exception {
		
		RequestInfo requestInfo = requestResolver.resolve(request.getRequestURI());
		
		Locale userLocale = null;
		for (Locale locale : Locale.getAvailableLocales()) {
			if (locale.toString().equals(requestInfo.getId())) {
				userLocale = locale;
				break;
			}
		}

		if (userLocale == null) {
			userLocale = Locale.KOREAN;
		}
		
		HttpSession session = request.getSession();
		session.setAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME, userLocale);
		
		String redirectURL = request.getParameter("forward"); // http://localhost:8080/locale/en_US.do?forward=purchase 
		// forward is taken only as a page name or a redirect to a path of this application
		if (StringUtils.isEmpty(redirectURL) || !redirectURL.matches("(redirect:/)?[\\w-]+(/[\\w-]+)*(\\.\\w+)?(\\?[\\w=&%.-]*)?")) {
			redirectURL = "redirect:" + StringUtils.defaultIfEmpty(request.getHeader("referer"), "/");
		} 
		
		return redirectURL;
	}
}
