/*
 * Imports the first sheet of each uploaded Excel file, treating row 0 as column names and handing
 * each later row to the RowFetcher as a Parameter built from the request. The .xlsx content type
 * is read with POI; any other type goes to jxl. Key columns are checked per row only when the
 * header contains at least one of them, and the header must then contain all of them. A failure to
 * open the file becomes a ServiceException tagged with the current service id.
 */
package com.telsavo.framework.util.importer;

import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.engine.service.ServiceException;
import com.telsavo.framework.engine.service.support.ServiceContext;

import java.io.FileInputStream;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * UploadFile importer
 */
public class ExcelImporter extends AbstractImporter {
	

	/* (non-Javadoc)
	 * @see com.telsavo.framework.util.importer.AbstractImporter#canImport(java.lang.String)
	 */
	public boolean canImport(String contentType) {
		// Accepts any type; importEachFile picks the parser from the content type.
		return true;
	}

	@Override
	public int importEachFile(FileInfo fileInfo, Parameter param, RowFetcher rowFetcher ,ImportValidator validator, String...keys) {
		if(logger.isDebugEnabled()){
			logger.debug(new StringBuilder("excel importing from file[").append(fileInfo).append("]").toString());
		}
		
		// Only this exact string selects POI; every other content type falls through to jxl.
		if (fileInfo.getContentType().equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")){
			XSSFWorkbook wb = null;
			try{
				wb = new XSSFWorkbook(new FileInputStream(fileInfo.asFile()));
			}catch(Exception ex){
				throw new ServiceException(ex, ServiceContext.getCurrentService().getId());
			}
			// Only sheet 0 is imported; other sheets are ignored.
			return importWorkbook(wb.getSheetAt(0), param, rowFetcher,validator,keys);
		}else{
			Workbook workBook = null;
			try{
				workBook = Workbook.getWorkbook(fileInfo.asFile());
			}catch(Exception ex){
				throw new ServiceException(ex, ServiceContext.getCurrentService().getId());
			}
			return importWorkbook(workBook.getSheet(0), param, rowFetcher,validator ,keys);
		}
	}
	
	/**
	 * The first row gives the column names; each later row becomes a copy of param with one entry
	 * per header column, is checked, then passed to rowFetcher.
	 */
	private int importWorkbook(XSSFSheet sheet,Parameter param, RowFetcher rowFetcher ,ImportValidator validator ,String... keys){
		// ヘッダー行を飛ばすためカウンタを設置する
		int i =0;
		int importCount = 0;
		ArrayList<String> columnNamesArray = new ArrayList<String>();	// カラム名を格納するリスト
		String[] columnNames = null;				// カラム名を格納する配列
		boolean isIncludeKeyColumn = false;
		// 全ての行を取得します。
		for (Row row : sheet) {
			// i counts the rows the iterator yields, so i-1 is 0 for the header and 1 for the
			// first data row; that value is reported to the validator, the fetcher and exceptions.
			if(i++==0){
				// 全てのセルを取得します。
				for (Cell cell : row) {
					// セルの値により、それぞれ処理を行います。
					columnNamesArray.add(getCellValue(cell));
				}
				
				// The header names, in iteration order, fix how many cells each data row reads.
				columnNames = new String[columnNamesArray.size()];
				for(int index = 0 ; index < columnNames.length ; index++){
					// リストを配列に転記する	
					columnNames[index] = columnNamesArray.get(index);
				}
				// Throws if the header holds some keys but not all of them.
				isIncludeKeyColumn = verifyIncludeKeyColumn(columnNames, keys);
				continue;
			}
			
			Parameter rowParam = DataUtil.makeUserAddedParameter(param);
			// 全てのセルを取得します。
			// Read by column index against the header: Excel stores no cell for an empty one.
			for (int j = 0; j < columnNames.length; j++) {
				// セルの値により、それぞれ処理を行います。
				rowParam.setParameter(columnNames[j],getCellValue(row.getCell(j, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)));
			}
			// An empty key value stops the whole import and reports the row index.
			if(isIncludeKeyColumn){
				for(String key: keys){
					if(StringUtils.isEmpty(rowParam.get(key))){
						throw new ImportException(new StringBuilder("key column[").append(key).append("] is null; ").toString(),(i-1));
					}
				}
			}
			
			if(validator != null){
				validator.validate(rowParam,isIncludeKeyColumn,i-1);
			}
			// The fetcher's return value is added to the total, so a row may count as 0 or more.
			importCount += rowFetcher.fetch(rowParam,isIncludeKeyColumn,i-1);
		}
		return importCount;
	}
	
	private int importWorkbook(Sheet sheet, Parameter param, RowFetcher rowFetcher ,ImportValidator validator, String...keys){
		// On this path an empty sheet is an error, whereas the POI path returns 0 for it.
		if(sheet.getColumns() == 0 || sheet.getRows() == 0){
			throw new ImportException("can't find data in source;");
		}
		jxl.Cell[] headerCells = sheet.getRow(0);
		// Rejects a header with fewer cells than the sheet has columns, so every data cell read
		// below has a name.
		if(sheet.getColumns() > headerCells.length){
			throw new ImportException(new StringBuilder("header column count is less than sheet column count; sheet column count[").append(sheet.getColumns()).append("], header column count[").append(headerCells.length).append("]").toString());
		}
		String[] columnNames = new String[sheet.getColumns()];
		for(int i=0; i< headerCells.length; i++){
			columnNames[i] = headerCells[i].getContents();
		}
		boolean isIncludeKeyColumn = verifyIncludeKeyColumn(columnNames, keys);
		
		int importCount = 0;
		int rowCount = sheet.getRows();
		for(int i=1; i< rowCount; i++){
			Parameter rowParam = DataUtil.makeUserAddedParameter(param);
			jxl.Cell[] contentsCells = sheet.getRow(i);
			// A data row may return fewer cells than there are columns; the missing columns are
			// left unset on rowParam rather than set to an empty string.
			for(int j=0; j < contentsCells.length; j++){
				rowParam.setParameter(columnNames[j], contentsCells[j].getContents());
			}
			if(isIncludeKeyColumn){
				for(String key: keys){
					if(StringUtils.isEmpty(rowParam.get(key))){
						throw new ImportException(new StringBuilder("key column[").append(key).append("] is null; ").toString(),i);
					}
				}
			}
			
			if(validator != null){
				validator.validate(rowParam,isIncludeKeyColumn,i);
			}
			
			importCount += rowFetcher.fetch(rowParam,isIncludeKeyColumn,i);
		}
		return importCount;
	}
	
	/**
	 * Returns false when no keys are given or none appears in the header, and throws when only
	 * some appear. Example: keys {id, code} with the header [id, name] finds id, then throws for
	 * code.
	 */
	private boolean verifyIncludeKeyColumn(String[] columnNames, String[] keys){
		if(keys == null || keys.length == 0){
			return false;
		}
		boolean isIncludeKeyColumn = false;
		for(String key : keys){
			int keyIndex = search(columnNames,key);
			if(keyIndex >= 0){
				isIncludeKeyColumn = true;
				break;
			}
		}
		
		if(isIncludeKeyColumn){
			for(String key : keys){
				int keyIndex = search(columnNames,key);
				if(keyIndex < 0){
					throw new ImportException(new StringBuilder("can't find key column[").append(key).append("]; ").toString());
				}
			}
		}
		
		return isIncludeKeyColumn;
	}
	
	/**
	 * Linear, case-sensitive scan that returns the first matching index, or -1 when the key is
	 * absent.
	 */
	private int search(String[] columns, String key){
		int i=0;
		for(String column : columns){
			if(column.equals(key)){
				return i;
			}
			i++;
		}
		return -1;
	}
	
	/**
	 * Turns a POI cell into text; blank cells and types not listed here give an empty string.
	 */
	private static String getCellValue(Cell cell) {
		String retString = "";
	    switch (cell.getCellType()) {
	    case Cell.CELL_TYPE_NUMERIC:
	    	// 値が日付の場合
	    	if (DateUtil.isCellDateFormatted(cell)) {
	    		// Dates use Date.toString, so the text depends on the default time zone.
	    		retString = "" + cell.getDateCellValue();
	    	} else {
	    		// The cast to int drops the fraction, so 12.7 becomes "12", and values beyond the
	    		// int range clamp to its limits.
	    		retString = "" + Integer.toString((int)cell.getNumericCellValue());
	    	}
	    	break;
	    case Cell.CELL_TYPE_STRING:
	    	retString = cell.getRichStringCellValue().getString();
	    	break;        
	    case Cell.CELL_TYPE_FORMULA:
	    	// A formula yields its source text, such as SUM(A1:A3), not its computed value.
	    	retString = "" + cell.getCellFormula();
	    	break;        
	    case Cell.CELL_TYPE_BOOLEAN:
	    	retString = "" + cell.getBooleanCellValue();
	    	break;
	    case Cell.CELL_TYPE_BLANK:
	    	break;
	    }
	    return retString;
	}	
}
