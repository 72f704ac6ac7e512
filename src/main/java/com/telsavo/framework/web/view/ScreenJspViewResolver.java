/*
 * Resolves view names that start with the Jsp view prefix of ScreenViewType into JstlView
 * instances, caching them through AbstractCachingViewResolver. Other names get null, which lets
 * the next resolver in order try them.
 */
package com.telsavo.framework.web.view;

import com.telsavo.framework.engine.domain.ScreenViewType;

import java.util.Locale;

import org.springframework.beans.BeanUtils;
import org.springframework.core.Ordered;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.AbstractCachingViewResolver;
import org.springframework.web.servlet.view.AbstractUrlBasedView;
import org.springframework.web.servlet.view.JstlView;

/**
 * jstl Jsp View resolver
 *
 */
public class ScreenJspViewResolver extends AbstractCachingViewResolver implements Ordered {
	private String prefix = "";

	public void setPrefix(String prefix) {
		this.prefix = (prefix != null ? prefix : "");
	}

	protected String getPrefix() {
		return this.prefix;
	}

	private String suffix = "";

	public void setSuffix(String suffix) {
		this.suffix = (suffix != null ? suffix : "");
	}

	protected String getSuffix() {
		return this.suffix;
	}

	private String contentType;

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	protected String getContentType() {
		return this.contentType;
	}

	/**
	 * Integer.MAX_VALUE is the lowest precedence, so unless set otherwise this resolver runs after
	 * any ordered resolver.
	 */
	private int order = Integer.MAX_VALUE; // default: same as non-Ordered

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public int getOrder() {
		return this.order;
	}

	@Override
	protected View loadView(String viewName, Locale locale) throws Exception {
		if (viewName.startsWith(ScreenViewType.Jsp.getViewPrefix())) {
			AbstractUrlBasedView view = buildView(viewName);
			// initializeBean runs the context's post-processors and aware callbacks, which gives
			// the JstlView its application context before it is cached.
			return (View) getApplicationContext().getAutowireCapableBeanFactory().initializeBean(view, viewName);
		}
		return null;
	}

	/**
	 * Build view to appropriate type
	 *
	 */
	protected AbstractUrlBasedView buildView(String viewName) throws Exception {
		AbstractUrlBasedView view = BeanUtils.instantiateClass(JstlView.class);
		// The first match of the view prefix, read as a regular expression, is removed, and prefix
		// and suffix wrap the rest. With prefix /WEB-INF/jsp/ and suffix .jsp, a remainder of
		// main/home becomes /WEB-INF/jsp/main/home.jsp.
		view.setUrl(getPrefix() + viewName.replaceFirst(ScreenViewType.Jsp.getViewPrefix(), "") + getSuffix());
		String contentType = getContentType();
		if (contentType != null) {
			view.setContentType(contentType);
		}
		return view;
	}
}
