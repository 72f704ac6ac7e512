/*
 * Importer that accepts every content type but reads nothing: each file is only logged at debug
 * level and counts as zero rows, so doImport always returns 0.
 */
package com.telsavo.framework.util.importer;

import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.data.Parameter;

/**
 * UploadFile importer
 */
public class DummyImporter extends AbstractImporter {
	

	/* (non-Javadoc)
	 * @see com.telsavo.framework.util.importer.AbstractImporter#canImport(java.lang.String)
	 */
	public boolean canImport(String contentType) {
		return true;
	}

	@Override
	protected int importEachFile(FileInfo fileInfo, Parameter param, RowFetcher rowFetcher ,ImportValidator validator,String...keys) {
		if(logger.isDebugEnabled()){
			logger.debug(new StringBuilder("dummy importing from file[").append(fileInfo).append("]").toString());
		}
		return 0;
	}
	
	
}
