package com.telsavo.framework.util.search;

/**
 * Keeps the SearchHistory of the request being handled in a ThreadLocal.
 */
public class ThreadLocalSearchHistoryHoldStategy implements SearchHistoryHoldStategy {

	private static final ThreadLocal<SearchHistory> holder = new ThreadLocal<SearchHistory>();

	@Override
	public void hold(SearchHistory history) {
		holder.set(history);
	}

	@Override
	public SearchHistory load() {
		return holder.get();
	}

	@Override
	public void clear() {
		holder.remove();
	}
}
