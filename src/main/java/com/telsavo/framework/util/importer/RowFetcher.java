/*
 * Receives each imported row; its return value is added to the import count.
 */
package com.telsavo.framework.util.importer;

import com.telsavo.framework.data.Parameter;

public interface RowFetcher {
	
	public int fetch(Parameter param, boolean isIncludeKeyColumn, int rowIndex);
}
