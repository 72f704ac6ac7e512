package com.telsavo.framework.util.importer;

import com.telsavo.framework.data.Parameter;

/**
 * Each doImport returns the sum of the counts the RowFetcher reported for every accepted file.
 */
public interface Importer {
	
	/**
	 * check if can import content type
	 * 
	 * @param contentType
	 * @return
	 */
	public boolean canImport(final String contentType);

	/**without validator
	 * @param param
	 * @param rowFetcher
	 * @param keys
	 * @return
	 */
	public int doImport(Parameter param,RowFetcher rowFetcher,String... keys);
	
	/**with validator
	 * @param param
	 * @param rowFetcher
	 * @param validator
	 * @param keys
	 * @return
	 */
	public int doImport(Parameter param,RowFetcher rowFetcher, ImportValidator validator, String... keys);
}
