/*
 * Per-row check, called before the fetcher, with the key flag and row index.
 */
package com.telsavo.framework.util.importer;

import com.telsavo.framework.data.Parameter;

public interface ImportValidator {
	
	public void validate(Parameter param, boolean isIncludeKeyColumn, int rowIndex);
}
