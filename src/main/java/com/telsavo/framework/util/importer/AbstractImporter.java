/*
 * Runs an import over the uploaded files of a Parameter, skipping each file whose content type
 * canImport rejects, and sums the per-file counts. Subclasses supply canImport and importEachFile.
 * The validator may be null, and the overload without one passes null.
 */
package com.telsavo.framework.util.importer;

import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.data.Parameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UploadFile importer
 */
public abstract class AbstractImporter implements Importer{
	
	protected final Log logger = LogFactory.getLog(getClass());
	
	/* (non-Javadoc)
	 * @see com.telsavo.framework.util.importer.Importer#doImport(com.telsavo.framework.data.Parameter, com.telsavo.framework.util.importer.RowFetcher, java.lang.String[])
	 */
	public int doImport(Parameter param, RowFetcher rowFetcher, String... keys) {
		// Delegates with a null validator.
		return doImport(param, rowFetcher,null, keys);
	}
	
	/* (non-Javadoc)
	 * @see com.telsavo.framework.util.importer.Importer#doImport(com.telsavo.framework.data.Parameter, com.telsavo.framework.util.importer.RowFetcher, com.telsavo.framework.util.importer.ImportValidator, java.lang.String[])
	 */
	public int doImport(Parameter param, RowFetcher rowFetcher, ImportValidator validator ,String... keys){
		int totalCount = 0;
		// The loop dereferences the array directly, so getFileInfos must not return null.
		FileInfo[] fileInfos = param.getFileInfos();
		for(FileInfo fileInfo : fileInfos){
			if(canImport(fileInfo.getContentType())){
				totalCount+=importEachFile(fileInfo,param,rowFetcher,validator, keys);
			}
		}
		return totalCount;
	}
	
	/**
	 * Returns the count that the RowFetcher calls reported for one file.
	 */
	protected abstract int importEachFile(FileInfo fileInfo, Parameter param, RowFetcher rowFetcher ,ImportValidator validator,String... keys);
}
