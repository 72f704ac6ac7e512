/*
 * Prepares the model and layout for screen views. preHandle copies a menuId request parameter into
 * the session so that it lasts across requests. For "/screen/" URIs with a model, postHandle
 * chooses the tiles layout. It then adds the parameters, the login user, the language, each data
 * list of the service result and the application settings to the model. A failed service result
 * ends the response with HTTP 500 instead.
 */
package com.telsavo.framework.web.interceptor;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.engine.domain.Screen;
import com.telsavo.framework.type.ResultStatus;
import com.telsavo.framework.util.UserUtil;
import com.telsavo.framework.web.view.TilesUrlBasedViewResolver;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class ScreenInterceptor implements HandlerInterceptor {
	@Resource private TilesUrlBasedViewResolver tiles;

	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception exception) throws Exception {
	}

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		Parameter parameter = DataUtil.makeParameter(request.getParameterMap());
		// The session value changes only when the parameter is sent; requests without it keep the
		// previous menuId.
		if(parameter.hasKey("menuId")) {
			request.getSession().setAttribute("menuId", parameter.getValue("menuId"));
		}
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView mv) throws Exception {
		// Removing the context path lets the prefix check work the same under any deployment path.
		String uri = request.getRequestURI().replaceAll(request.getContextPath(), "");
		// no model when the controller has already sent an error, e.g. 404 for an unknown screen
		if(uri.startsWith("/screen/") && mv != null) {
			request.setAttribute("userAgent", request.getHeader("User-Agent"));
			Screen screen = (Screen) mv.getModelMap().get(ConstantHolder.KEY_SCREEN);
			Parameter parameter = (Parameter) mv.getModelMap().get(ConstantHolder.KEY_PARAMETER);

			String screenLayout = request.getParameter(ConstantHolder.KEY_PARAMETER_LAYOUT);
			// An explicit layout request parameter overrides the screen's own layout type; either
			// way, the definition name is set on the injected resolver before the view is
			// rendered.
			if(screenLayout == null) {
				tiles.setTilesDefinitionName(screen.getScreenLayoutType());
			} else {
				tiles.setTilesDefinitionName(screenLayout);
			}
			mv.addObject(ConstantHolder.KEY_PARAM_MAP, parameter.asMap());
			mv.addObject(ConstantHolder.KEY_USER, UserUtil.getLoginUser());
			mv.addObject("CURR_LANG_CD", UserUtil.getLocale().getLanguage());

			//view data 처리
			Result result = (Result) mv.getModelMap().get(ConstantHolder.KEY_SERVICE_RESULT);
			if(result != null) {
				// Returning here sends the error before the data lists, the message and the
				// application settings are added to the model.
				if(result.getServiceMessage().getResultStatus() == ResultStatus.Fail) {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					return;
				}
				for(DataList dataList: result.asDataListArray()) {
					// Dots are replaced so that each id can be used as a model name; for example,
					// the id "user.list" is exposed as "user_list".
					String dataListId = dataList.getId().replaceAll("[.]", "_");
					mv.addObject(dataListId, dataList.getRows());
				}
				mv.addObject("message", result.getServiceMessage());
			}
			// These settings are added for every screen view that reaches this point, whether or
			// not a service result exists.
			mv.addObject("applicationName", ConfigHolder.APPLICATION_NAME);
			mv.addObject("applicationMode", ConfigHolder.APPLICATION_MODE);
			mv.addObject("applicationTheme", ConfigHolder.APPLICATION_THEME);
		}
	}
}
