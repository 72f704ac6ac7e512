package com.telsavo.framework.data;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Plain serializable holder of a DataList's state, which can be turned back into a DataList with
 * makeDataList.
 */
public class DataListWrapper extends BaseDataObject{

	private static final long serialVersionUID = 2431154966165405192L;

	// dataList identification
	private String id = "";

	// dataList business type
	private String type = "";	
	
	// flag indicating main DataList
	private boolean isMainDataList = false;
	
	// column count
	private int columnCount = 0;

	// column name
	private String[] columnNames = new String[0];

	// column name with uppered
	private String[] upperCasedColumnNames = new String[0];

	// row count
	private int rowCount = 0;

	// flag indicating dataList is initialzed or not
	private boolean isInitialized = false;

	// row datas
	private List<Map<String, Object>> rows = new LinkedList<Map<String, Object>>();	
	
	
	/**
	 * initialize with values of given parameter dataList
	 */
	public DataListWrapper(DataList dataList){
		
		this.id = dataList.getId();
		this.columnCount = dataList.getColumnCount();
		// The arrays and row list are stored as returned by the source. No copy is made here.
		this.columnNames = dataList.getColumnNames();
		this.isInitialized = dataList.isInitialized();
		this.isMainDataList = dataList.isMainDataList();
		this.rowCount = dataList.getRowCount();
		this.rows = dataList.getRows();
		this.type = dataList.getType();
		this.upperCasedColumnNames = dataList.getUpperCasedColumnNames();
	}
	
	/**
	 * Only id and rows are passed on. Type and the main flag are not handed to the new list.
	 */
	public DataList makeDataList(){
		return DataUtil.makeDataList(this.id, this.rows);
	}	
	
	/**
	 * returns dataList's Identifier 
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * returns dataList's business type
	 * 
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * returns whether dataList is main or not
	 * @return
	 */
	public boolean isMainDataList() {
		return isMainDataList;
	}

	/**
	 * returns column count of this dataList
	 * 
	 * @return
	 */
	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * returns dataList's original column names
	 * 
	 * @return
	 */
	public String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * returns dataList's column names all uppered 
	 * 
	 * @return
	 */
	public String[] getUpperCasedColumnNames() {
		return upperCasedColumnNames;
	}

	/**
	 * returns row count of this dataList
	 * 
	 * @return
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * returns whether dataList is initialized or not, data will be resolved after initialize.
	 * 
	 * @return
	 */
	public boolean isInitialized() {
		return isInitialized;
	}

	/**
	 * returns row values of dataList
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getRows() {
		return rows;
	}	
	
}
