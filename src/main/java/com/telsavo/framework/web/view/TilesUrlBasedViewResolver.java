package com.telsavo.framework.web.view;

import java.io.IOException;
import java.util.Locale;

import org.apache.tiles.Attribute;
import org.apache.tiles.TilesContainer;
import org.apache.tiles.access.TilesAccess;
import org.apache.tiles.request.Request;
import org.apache.tiles.request.render.Renderer;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.servlet.view.AbstractUrlBasedView;
import org.springframework.web.servlet.view.JstlView;
import org.springframework.web.servlet.view.UrlBasedViewResolver;
import org.springframework.web.servlet.view.tiles3.TilesView;

/**
 * The last view resolver. A view name renders the JSP prefix + name + suffix. When a Tiles
 * definition has been named during the current request (ScreenInterceptor does so for screens),
 * the JSP is rendered as the "body" attribute of that definition instead. "redirect:" and
 * "forward:" work as in UrlBasedViewResolver.
 */
public class TilesUrlBasedViewResolver extends UrlBasedViewResolver {

	private static final String DEFINITION_ATTRIBUTE = TilesUrlBasedViewResolver.class.getName() + ".definition";

	private static final String BODY_ATTRIBUTE = "body";

	public TilesUrlBasedViewResolver() {
		setViewClass(JstlView.class);
	}

	/**
	 * Names the Tiles definition the current request's view is laid out in; the name holds for
	 * this request only.
	 */
	public void setTilesDefinitionName(String definitionName) {
		RequestContextHolder.currentRequestAttributes().setAttribute(DEFINITION_ATTRIBUTE, definitionName, RequestAttributes.SCOPE_REQUEST);
	}

	protected String getTilesDefinitionName() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		return attributes == null ? null : (String) attributes.getAttribute(DEFINITION_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
	}

	/**
	 * A view is cached per definition, so the same JSP alone and in a layout are two views.
	 */
	@Override
	protected Object getCacheKey(String viewName, Locale locale) {
		return getTilesDefinitionName() + "|" + super.getCacheKey(viewName, locale);
	}

	@Override
	protected AbstractUrlBasedView buildView(String viewName) throws Exception {
		AbstractUrlBasedView jspView = super.buildView(viewName);
		String definitionName = getTilesDefinitionName();
		if (definitionName == null) {
			return jspView;
		}
		final String body = jspView.getUrl();
		TilesView view = new TilesView();
		view.setUrl(definitionName);
		view.setRenderer(new Renderer() {
			@Override
			public void render(String path, Request request) throws IOException {
				TilesContainer container = TilesAccess.getContainer(request.getApplicationContext());
				container.startContext(request).putAttribute(BODY_ATTRIBUTE, new Attribute(body));
				try {
					container.render(path, request);
				} finally {
					container.endContext(request);
				}
			}

			@Override
			public boolean isRenderable(String path, Request request) {
				return TilesAccess.getContainer(request.getApplicationContext()).isValidDefinition(path, request);
			}
		});
		return view;
	}
}
