package com.telsavo.framework.data;

import java.util.List;
import java.util.Map;

/**
 * A list of rows, each a column-name-to-value map, carrying an id, a business type, a main flag
 * and column metadata.
 */
public interface DataList extends List<Map<String, Object>> {

	/**
	 * returns dataList's Identifier 
	 * 
	 * @return
	 */
	String getId();

	/**
	 * set dataList's Identifier
	 * 
	 * @param id
	 * @return
	 */
	DataList setId(String id);

	/**
	 * returns dataList's business type
	 * 
	 * @return
	 */
	String getType();

	/**
	 * set dataList's business type
	 * 
	 * @param type
	 * @return
	 */
	DataList setType(String type);

	/**
	 * returns whether dataList is main or not
	 * @return
	 */
	boolean isMainDataList();

	/**
	 * set this dataList to main List
	 */
	void setMainDataList();

	/**
	 * returns column count of this dataList
	 * 
	 * @return
	 */
	int getColumnCount();

	/**
	 * returns dataList's original column names
	 * 
	 * @return
	 */
	String[] getColumnNames();

	/**
	 * returns dataList's column names all uppered 
	 * 
	 * @return
	 */
	String[] getUpperCasedColumnNames();

	/**
	 * returns row count of this dataList
	 * 
	 * @return
	 */
	int getRowCount();

	/**
	 * returns whether dataList is initialized or not, data will be resolved after initialize.
	 * 
	 * @return
	 */
	boolean isInitialized();

	/**
	 * returns object by columnIndex
	 * @param rowIndex
	 * @param columnIndex
	 * 
	 * @return
	 */	
	<T> T get(int rowIndex, int columnIndex);
	
	/**
	 * returns object by columnName
	 * @param rowIndex
	 * @param columnName
	 * 
	 * @return
	 */	
	
	<T> T get(int rowIndex, String columnName);
	
	/**
	 * returns object of first row by columnName
	 * @param columnName
	 * 
	 * @return
	 */	
	
	<T> T get(String columnName);

	/**
	 * returns object by columnIndex in cast of String
	 * @param rowIndex
	 * @param columnIndex
	 * 
	 * @return
	 */	
	
	String getString(int rowIndex, int columnIndex);
	
	/**
	 * returns object by columnIndex in cast of String
	 * @param rowIndex
	 * @param columnName
	 * 
	 * @return
	 */	
	
	String getString(int rowIndex, String columnName);
	
	/**
	 * set object by columnIndex
	 * @param rowIndex
	 * @param columnIndex
	 * 
	 * @return
	 */	
	
	<T> void set(int rowIndex, int columnIndex, T object);
	
	/**
	 * set object by columnName
	 * @param rowIndex
	 * @param columnName
	 * 
	 * @return
	 */	
	
	<T> void set(int rowIndex, String columnName, T object);
	
	/**
	 * returns row by index
	 * @param rowIndex
	 * 
	 * @return
	 */	
	
	Map<String,Object> getRow(int rowIndex);
	
	/**
	 * returns result rows filtered by given filter. 
	 * 
	 * @param filter
	 * @return
	 */
	public DataList filter(DataListFilter filter);
	
	/**
	 * add result rows filtered by columnValue
	 * 
	 * @param columnName
	 * @param value
	 * @return
	 */
	public DataList filter(String columnName, Object value);
	
	/**
	 * add result rows filterd by column'value not empty or not all empty.
	 * 
	 * @param columnName
	 * @return
	 */
	public DataList filter(String columnName);	
	
	/**
	 * add columns
	 *  
	 * @param columnNames
	 */
	void addColumns(String... columnNames);
	
	/**
	 * remove columns which satisfies  the condition(column is matched with given column name)
	 * 
	 * @param columnName
	 */
	void removeColumn(String columnName);	
	
	/**
	 * add row
	 * 
	 * @param rows
	 * @return
	 */
	boolean addRow(Map<String,Object> rows);
	
	/**
	 * returns all rows
	 * 
	 * @return
	 */
	List<Map<String,Object>> getRows();	
	
	/**
	 * remove all rows
	 */
	void clearRows();	
	
	/**
	 * add All Rows
	 * @param rows
	 */
	void populate(List<Map<String,Object>> rows);
	
	/**
	 * compose map by key column name and value
	 * 
	 * @param keyColumn
	 * @param valueColumn
	 * @return
	 */
	Map<String,Object> asMap(String keyColumn, String valueColumn);
	
	void sort(String columnName);
	
	void sort(String columnName, boolean ascending);
	
	/**
	 * Callback that receives one row at a time. The replacer built by DataUtil.makeTagReplacer
	 * writes its changes into that row map in place.
	 */
	public interface Replacer {
		
		public void process(Map<String,Object> row);
	
	}	
	
	/**
	 * returns target column's index
	 * @param upperCaseColumnName
	 * @return
	 */
	public int findColumnIndexByUpperCasedName(String upperCaseColumnName);	

	/**
	 * replace column's value
	 * @param replacer
	 * @return
	 */
	public DataList replace(Replacer replacer);	
	
	public DataList copy();
	
	/**
	 * The message appends datalist.toString() so the offending rows show up in the error text.
	 * datalist must be non-null, or this constructor itself throws NullPointerException.
	 */
	public static class DataListAccessException extends RuntimeException {

		public DataListAccessException(String msg, DataList datalist){
			super(msg+" datalist : "+ datalist.toString());
		}
	}
}
