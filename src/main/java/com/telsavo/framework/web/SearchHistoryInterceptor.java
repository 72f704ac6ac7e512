/*
 * Carries a search history object from one request to the next through the HTTP session. Before
 * the handler runs, preHandle hands any history stored in an existing session to the hold
 * strategy. After the handler runs, postHandle writes whatever the strategy holds back into the
 * session, but only when no history is stored there yet. It then clears the strategy. The strategy
 * is the request-scoped store shared by the two callbacks, so each preHandle must be followed by a
 * postHandle that clears it.
 */
package com.telsavo.framework.web;

import com.telsavo.framework.util.search.SearchHistory;
import com.telsavo.framework.util.search.SearchHistoryHoldStategy;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class SearchHistoryInterceptor extends HandlerInterceptorAdapter {
	@Resource
	private SearchHistoryHoldStategy searchHistoryHoldStategy;

	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {
		// check last request's search history
		HttpSession sesson = request.getSession(false);
		if (sesson != null) {
			SearchHistory history = (SearchHistory) sesson
					.getAttribute(SearchHistory.class.getSimpleName());
			if (history != null) {
				searchHistoryHoldStategy.hold(history);
			}
		}
		return super.preHandle(request, response, handler);
	}

	@Override
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
		// save last request`s search history
		SearchHistory history = searchHistoryHoldStategy.load();
		if (history != null) {
			HttpSession sesson = request.getSession(false);
			if (sesson != null) {
				// An existing session entry is never overwritten here; the held history is stored
				// only when the slot is empty.
				if (sesson.getAttribute(SearchHistory.class.getSimpleName()) == null) {
					sesson.setAttribute(SearchHistory.class.getSimpleName(),
							history);
				}
			}
		}
		// Clearing happens whether or not anything was saved, so the next request handled on this
		// path starts with an empty holder.
		searchHistoryHoldStategy.clear();

		super.postHandle(request, response, handler, modelAndView);
	}
}
