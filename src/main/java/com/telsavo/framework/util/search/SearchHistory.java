package com.telsavo.framework.util.search;

import com.telsavo.framework.data.Parameter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The last search Parameter of each screen, kept in the session between requests.
 */
public class SearchHistory implements Serializable {

	private static final long serialVersionUID = 8265307624193412075L;

	private Map<String, Parameter> parameters = new HashMap<String, Parameter>();

	public void put(String screenId, Parameter parameter) {
		parameters.put(screenId, parameter);
	}

	public Parameter get(String screenId) {
		return parameters.get(screenId);
	}
}
