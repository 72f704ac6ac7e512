/*
 * Extends Spring's locale change interceptor. When the locale parameter is present, it first
 * writes a Locale straight into the session under the attribute SessionLocaleResolver reads. It
 * then lets the parent handle the same parameter.
 */
package com.telsavo.framework.web;

import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

public class WebLocaleChangeInterceptor extends LocaleChangeInterceptor {

	/** WebLocaleChangeInterceptor Logger */
	public static Log logger = LogFactory
			.getLog(WebLocaleChangeInterceptor.class);

	boolean isUpdateUserLangCd = false;

	public void setIsUpdateUserLangCd(boolean isUpdateUserLangCd) {
		this.isUpdateUserLangCd = isUpdateUserLangCd;
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.web.servlet.handler.HandlerInterceptorAdapter
	 * #preHandle
	 * (javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse,
	 * java.lang.Object)
	 */
	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler)
			throws ServletException {

		// The parameter name is the one configured on the parent interceptor, so this check and
		// the parent's handling always look at the same request value.
		String app_lang = request.getParameter(super.getParamName());

		if (app_lang != null) {

			logger.info(new StringBuilder(">> change locale :: [")
					.append(app_lang).append("]").toString());

			// getSession() creates a session if none exists. The whole value becomes the language
			// with no country, so "ko" yields a Locale with language "ko".
			request.getSession().setAttribute(
					SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME,
					new Locale(app_lang));
		}

		// The parent then applies the same parameter through its configured LocaleResolver and
		// decides whether processing continues.
		return super.preHandle(request, response, handler);
	}
}
