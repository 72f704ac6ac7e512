/*
 * Service exception for import failures, tagged with the current service id. Example: row 3 and
 * message m give "import error; row[3] has problem; m".
 */
package com.telsavo.framework.util.importer;

import com.telsavo.framework.engine.service.ServiceException;
import com.telsavo.framework.engine.service.support.ServiceContext;

public class ImportException extends ServiceException {

	private static final long serialVersionUID = 3527294506116860918L;
	
	public ImportException(String message){
		super(new StringBuilder("import error; ").append(message).toString(),ServiceContext.getCurrentService().getId());
	}
	
	public ImportException(String message,int rowIndex){
		this(new StringBuilder("row[").append(rowIndex).append("] has problem; ").append(message).toString());
	}
}
