package com.telsavo.framework.util.search;

/**
 * Holds the SearchHistory of the request being handled.
 */
public interface SearchHistoryHoldStategy {

	void hold(SearchHistory history);

	SearchHistory load();

	void clear();
}
