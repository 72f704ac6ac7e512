/*
 * Holds a table of rows, each row a map from column name to value, with a column layout taken from
 * the first row given or built with addColumns. columnNames and upperCasedColumnNames are parallel
 * arrays, so a column index means the same thing in both, and name lookups ignore case. rowCount
 * is a counter kept beside the rows list: add, the remove methods, clearRows, clear and populate
 * update it, and getRow checks indices against it. filter and copy build a new DataList through
 * DataUtil.makeDataList from fresh row maps, while sort, replace and convertMessageData change
 * this list in place.
 */
package com.telsavo.framework.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.util.MessageUtils;
import com.telsavo.framework.util.UBELParser;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * XStream maps this class to a "dataList" element, writes id and type as attributes, and writes
 * each row as a repeated "rows" element.
 */
@XStreamAlias("dataList")
public class BasicDataList extends BaseDataObject implements DataList {

	private static final long serialVersionUID = -7730234491012123952L;

	@XStreamAsAttribute
	private String id = "";

	@XStreamAsAttribute
	private String type = "";

	/**
	 * Only setMainDataList changes this, and nothing here sets it back to false; clear leaves it
	 * as it is.
	 */
	private boolean isMainDataList = false;

	/**
	 * addColumns, initailizeColumnInfo, clear and removeColumn keep this equal to
	 * columnNames.length.
	 */
	private int columnCount = 0;

	private String[] columnNames = new String[0];
	
	/**
	 * Index i here is the upper-cased form of columnNames[i]; findColumnIndexByUpperCasedName
	 * scans this array so that name lookups ignore case.
	 */
	private String[] upperCasedColumnNames = new String[0];

	/**
	 * Counted separately from rows; getRowCount and getRow read this counter, while size, isEmpty
	 * and get(int) read the list itself.
	 */
	private int rowCount = 0;

	/**
	 * Becomes true once a column layout exists; add uses it to decide whether the incoming row
	 * should define the columns.
	 */
	private boolean isInitialized = false;

	@XStreamImplicit(itemFieldName = "rows")
	private List<Map<String, Object>> rows = new LinkedList<Map<String,Object>>();

	public BasicDataList(String id) {
		this.id = id;
	}

	public String getId() {
		return id == null ? "" : id;
	}

	public DataList setId(String id) {
		this.id = id;
		return this;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	public DataList setType(String type) {
		this.type = type;
		return this;
	}

	public boolean isMainDataList() {
		return this.isMainDataList;
	}

	public void setMainDataList() {
		this.isMainDataList = true;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public String[] getUpperCasedColumnNames() {
		return upperCasedColumnNames;
	}
	
	public int getRowCount() {
		return this.rowCount;
	}

	public boolean isInitialized() {
		return this.isInitialized;
	}

	/**
	 * getRow runs first, so a row index at or past rowCount throws DataListAccessException even
	 * when the column is bad; a column index that is negative or at or past columnCount returns
	 * null. For example, with columns [A, B], get(0, 2) is null.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T get(int rowIndex, int columnIndex) {
		Map<?, Object> row = getRow(rowIndex);
		if (columnIndex < 0) return null;
		if (this.columnCount <= columnIndex) return null;
		return (T)row.get(columnNames[columnIndex]);
	}

	/**
	 * The name is matched ignoring case; an unknown name gives index -1, which get turns into
	 * null.
	 */
	public final <T> T get(int rowIndex, String columnName) {
		return this.get(rowIndex, this.findColumnIndexByUpperCasedName(columnName));
	}

	/**
	 * Reads from the first row; the guard returns null before getRow could throw on an empty list.
	 */
	public final <T> T get(String columnName) {
		// DataList 의 row count 가 0 일 경우에는 null 을 반환.
		if (rowCount <= 0) return null;
		return this.get(0, this.findColumnIndexByUpperCasedName(columnName));
	}

	/**
	 * A null cell becomes "", so convertMessageData can call startsWith on the result without a
	 * null check.
	 */
	public final String getString(int rowIndex, int columnIndex) {
		Object object = this.get(rowIndex, columnIndex);
		return (object == null) ? "" : object.toString();
	}

	public final String getString(int rowIndex, String columnName) {
		return this.getString(rowIndex, this.findColumnIndexByUpperCasedName(columnName));
	}

	/**
	 * The row is checked by getRow; a column index at or past columnCount throws. The value is
	 * stored under the original-case column name, the same key get reads.
	 */
	public final <T> void set(int rowIndex, int columnIndex, T value) {
		Map<String, Object> row = getRow(rowIndex);
		if (this.columnCount <= columnIndex) {
			throw new DataListAccessException(
					"[" + columnIndex + "] " + "index column not found in this DataList.",
					this);
		}
		row.put(this.columnNames[columnIndex], value);
	}

	public final <T> void set(int rowIndex, String columnName, T value) {
		this.set(rowIndex, this.findColumnIndexByUpperCasedName(columnName), value);
	}

	/**
	 * Only the upper bound is checked against rowCount; the row returned is the live map, so
	 * writes to it change this list.
	 */
	public final Map<String, Object> getRow(int rowIndex) {
		if (this.rowCount <= rowIndex) {
			throw new DataListAccessException(
					"[" + rowIndex + "] " + "row not exist in this DataList.", this);
		}
		return this.rows.get(rowIndex);
	}

	/**
	 * Appends to the existing columns and rebuilds both arrays so their indices still line up. For
	 * example, columns [A] plus ("b", "c") gives names [A, b, c], upper-cased names [A, B, C] and
	 * a count of 3. It marks the list initialized, so a later add keeps this layout. Existing rows
	 * get no entries for the new columns, so reading them yields null.
	 */
	public void addColumns(String... columnNames) {
		if (columnNames == null) {
			throw new DataListAccessException("columnNames is null. At least one more column name argument is needed. ", this);
		}

		if (columnNames.length == 0) {
			throw new DataListAccessException("columnNames is empty. At least one more column name argument is needed. ", this);
		}

		this.columnCount += columnNames.length;

		List<String> columnNameList = new LinkedList<String>();
		List<String> upperCasedColumnNameList = new LinkedList<String>();
		
		for (String columnName : this.columnNames) {
			columnNameList.add(columnName);
			upperCasedColumnNameList.add(columnName.toUpperCase());
		}

		for (String columnName : columnNames) {
			columnNameList.add(columnName);
			upperCasedColumnNameList.add(columnName.toUpperCase());
		}

		this.columnNames = columnNameList.toArray(new String[0]);
		this.upperCasedColumnNames = upperCasedColumnNameList.toArray(new String[0]);
		this.isInitialized = true;
	}

	public final boolean addRow(Map<String, Object> row) {
		return this.add(row);
	}

	public final List<Map<String, Object>> getRows() {
		return this.rows;
	}

	/**
	 * Unlike clear, this keeps the column layout and isInitialized, so later rows are added
	 * against the same columns.
	 */
	public final void clearRows() {
		this.rowCount = 0;
		if (this.rows != null) {
			this.rows.clear();
		}
	}

	/**
	 * clear resets everything first, then the key order of the first map sets the columns. The
	 * given list itself becomes the row storage, with no copy, so later changes to that list show
	 * up here. A null or empty list, or an empty first map, leaves this list cleared and
	 * uninitialized.
	 */
	public final void populate(List<Map<String, Object>> list) {
		this.clear();
		if (list == null || list.size() <= 0) return;
		this.initailizeColumnInfo(list.get(0));
		if (this.isInitialized) {
			this.rows = list;
			this.rowCount = this.rows.size();
			// This runs after rowCount is set, because getString and set go through getRow, which
			// checks indices against rowCount.
			convertMessageData();
		}
	}

	/**
	 * When multi-language mode is on, each cell whose string form starts with the locale resource
	 * prefix is replaced in place by MessageUtils.getMessage of that string. Non-string values are
	 * tested through toString.
	 */
	private void convertMessageData() {
		if (ConfigHolder.LOCALE_USE_MULTI_LANGUAGE) {
			int rowCount = this.getRowCount();
			int columnCount = this.getColumnCount();
			for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
				for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
					String data = this.getString(rowIndex, columnIndex);
					if (data.startsWith(ConfigHolder.LOCALE_RESOURCE_PREFIX)) {
						this.set(rowIndex, columnIndex, MessageUtils.getMessage(data));
					}
				}
			}
		}
	}

	/**
	 * A linear scan comparing upper-cased forms, so "name" finds a column "Name" at its index; it
	 * returns -1 when nothing matches.
	 */
	public int findColumnIndexByUpperCasedName(String columnName) {
		for (int columnIndex = 0; columnIndex < this.columnCount; columnIndex++) {
			if (this.upperCasedColumnNames[columnIndex].equals(columnName.toUpperCase())) {
				return columnIndex;
			}
		}
		return -1;
	}
	
	/**
	 * Builds a map from key to value in row order, skipping rows whose key cell is null. For a
	 * repeated key the later row's value wins, but the key keeps its first position. The column
	 * names are used as exact map keys here, not matched ignoring case.
	 */
	public Map<String, Object> asMap(String keyColumnName, String valueColumnName) {
		Map<String, Object> result = new LinkedHashMap<String, Object>(this.rowCount);
		String key = "";
		for (Map<String, Object> row : rows) {
			if (row.get(keyColumnName) == null) {
				continue;
			}
			key = (String)row.get(keyColumnName);
			result.put(key, row.get(valueColumnName));
		}
		return result;
	}

	public void sort(String sortColumnName) {
		this.sort(sortColumnName, true);
	}

	/**
	 * Sorts the rows list in place, and rowCount is unchanged. Null cells go last in both
	 * directions because the null branches ignore isAscending: values [3, null, 1] become [1, 3,
	 * null] ascending and [3, 1, null] descending. Comparable values use compareTo, and any other
	 * values compare by toString.
	 */
	public void sort(final String sortColumnName, final boolean isAscending) {
		Collections.sort(this.rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> row1, Map<String, Object> row2) {
				Object val1 = row1.get(sortColumnName);
				Object val2 = row2.get(sortColumnName);
				if (val1 == null) {
					if (val2 == null) {
						return 0;
					} else {
						return 1;
					}
				} else if (val2 == null) {
					return -1;
				}
				// 정렬 대상 컬럼의 타입이 Comparable 일 경우 
				if (Comparable.class.isAssignableFrom(val1.getClass())) {
					if (isAscending) {
						return ((Comparable) val1).compareTo(val2);
					} else {
						return ((Comparable) val2).compareTo(val1);
					}
				} else {
					// 정렬 대상 컬럼의 타입이 Object 일 경우
					if (isAscending) {
						return val1.toString().compareTo(val2.toString());
					} else {
						return val2.toString().compareTo(val1.toString());
					}
				}
			}
		});
	}

	/**
	 * Both sides are compared as String.valueOf, so an Integer 5 matches "5", and a row missing
	 * the column matches a null filterValue because both become "null". An empty column name
	 * returns a plain copy.
	 */
	public DataList filter(final String filterColumnName, final Object filterValue) {
		if (StringUtils.isEmpty(filterColumnName)) return this.copy();
		DataListFilter dataListFilter = new DataListFilter() {
			public boolean doFilter(Map<String, Object> row) {
				return String.valueOf(row.get(filterColumnName)).equals(String.valueOf(filterValue));
			}
		};
		return this.filter(dataListFilter);
	}

	/**
	 * Each matching row is copied into a new LinkedHashMap, so the result's maps are separate but
	 * the cell values are shared. This list is not changed, and the result keeps this id.
	 */
	public DataList filter(DataListFilter dataListFilter) {
		if (dataListFilter == null) return this.copy();

		// 새 DataList 를 만든다.
		List<Map<String, Object>> list = new LinkedList<Map<String,Object>>();

		// 조건에 맞는 Row 만 복사한다.
		for (Map<String, Object> row : this.rows) {
			if (dataListFilter.doFilter(row)) {
				list.add(new LinkedHashMap<String, Object>(row));
			}
		}
		return DataUtil.makeDataList(this.id, list);
	}
	
	/**
	 * UBELParser turns the expression text into a DataListFilter, which then goes through the same
	 * row copying as filter(DataListFilter).
	 */
	public DataList filter(String filterExpressionStatement) {
		if (StringUtils.isEmpty(filterExpressionStatement)) return this.copy();
		DataListFilter dataListFilter = UBELParser.parse(filterExpressionStatement);
		return this.filter(dataListFilter);
	}

	/**
	 * Changes the rows in place and returns this list; a null replacer is a no-op.
	 */
	public DataList replace(Replacer replacer) {
		if (replacer == null) return this;
		for (Map<String, Object> row : this.rows) {
			replacer.process(row);
		}
		return this;
	}

	/**
	 * Only the id and the copied rows reach DataUtil.makeDataList. Each row map is new, but the
	 * cell values are the same objects.
	 */
	public DataList copy() {
		List<Map<String, Object>> list = new LinkedList<Map<String,Object>>();
		for (Map<String, Object> row : this.rows) {
			list.add(new LinkedHashMap<String, Object>(row));
		}
		return DataUtil.makeDataList(this.id, list);
	}

	/**
	 * The row's key-set order becomes the column order, which for a LinkedHashMap is insertion
	 * order; a null or empty row leaves all state untouched.
	 */
	private void initailizeColumnInfo(Map<String, Object> row) {
		if (row == null || row.size() <= 0) return;
		this.columnNames = row.keySet().toArray(new String[0]);
		this.columnCount = this.columnNames.length;
		this.upperCasedColumnNames = new String[this.columnCount];
		for (int i = 0; i < this.columnCount; i++) {
			this.upperCasedColumnNames[i]=this.columnNames[i].toUpperCase();
		}
		this.isInitialized = true;
	}



	//------------------------------------------------------------------------------------------------------------------
	// java 의 Collections 인터페이스 구현 부[BEGIN]
	//------------------------------------------------------------------------------------------------------------------
	public final boolean add(Map<String, Object> o) {
		// On the first add to an uninitialized list, the row defines the columns, rows is replaced
		// by a fresh list, and add calls itself once. That second call sees isInitialized and
		// increments rowCount. A null or empty first row stores nothing and returns false.
		if (!this.isInitialized) {
			// 초기화 되지 않은 상태에서 add 가 수행되면,
			// 첫번째 데이터를 기준으로 column 의 구성을 결정한다. 
			initailizeColumnInfo(o);
			if (this.isInitialized) {
				// 최초 빈 객체에서 한번만 data 를 추가할때만,
				// 아래 구문이 수행된다.
				this.rows = new LinkedList<Map<String,Object>>();
				return this.add(o);
			}
			// 해당 구문이 수행된다는 것은 data 가 비어있는 경우이다.
			return false;
		}
		this.rowCount++;
		return this.rows.add(o);
	}
	/**
	 * These list operations throw UnsupportedOperationException; only add(Map) and the two remove
	 * methods keep rowCount in step with rows.
	 */
	@Deprecated 
	public final void add(int index, Map<String, Object> element) {
		throw new UnsupportedOperationException("Not Support add(int, java.lang.Object) Method in DataList Class");
	}
	@Deprecated 
	public final boolean addAll(Collection c) {
		throw new UnsupportedOperationException("Not Support addAll(java.util.Collection) Method in DataList Class");
	}
	@Deprecated 
	public final boolean addAll(int index, Collection c) {
		throw new UnsupportedOperationException("Not Support addAll(int, java.util.Collection) Method in DataList Class");
	}
	/**
	 * Also drops the column layout and the initialized flag, so the next add defines the columns
	 * again; id, type and isMainDataList are kept.
	 */
	public final void clear() {
		this.rowCount = 0;
		this.columnCount = 0;
		this.columnNames = new String[0];
		this.upperCasedColumnNames = new String[0];
		this.isInitialized = false;
		if (this.rows != null) {
			this.rows.clear();
		}
	}
	public final boolean contains(Object o) {
		return this.rows.contains(o);
	}
	public final boolean containsAll(Collection c) {
		return this.rows.containsAll(c);
	}
	/**
	 * Reads the list directly with no rowCount check, unlike getRow.
	 */
	public final Map<String, Object> get(int index) {
		return rows.get(index);
	}
	public final int indexOf(Object o) {
		return rows.indexOf(o);
	}
	public final boolean isEmpty() {
		return rows.isEmpty();
	}
	public final Iterator<Map<String, Object>> iterator() {
		return rows.iterator();
	}
	@Deprecated 
	public final int lastIndexOf(Object o) {
		throw new UnsupportedOperationException("Not Support lastIndexOf(java.lang.Object) Method in DataList");
	}
	public final ListIterator<Map<String,Object>> listIterator() {
		return rows.listIterator();
	}
	public final ListIterator<Map<String,Object>> listIterator(int index) {
		return rows.listIterator(index);
	}
	/**
	 * rowCount drops only when the list reports that it removed the row.
	 */
	public final boolean remove(Object o) {
		if (rows.remove(o)) {
			--this.rowCount;
			return true;
		}
		return false;
	}
	public final Map<String, Object> remove(int index) {
		// TODO 인덱스에 해당하는 열이 존재하지 않을 경우의 예외처리
		Map<String, Object> removedObject = rows.remove(index);
		// rowCount is decremented only when a non-null row comes back.
		if (removedObject != null) {
			--this.rowCount;
		}
		return removedObject;
	}

	@Deprecated 
	public final boolean removeAll(Collection c) {
		throw new UnsupportedOperationException("Not Support removeAll(java.util.Collection) Method in DataList");
	}
	@Deprecated 
	public final boolean retainAll(Collection c) {
		throw new UnsupportedOperationException("Not Support retainAll(java.util.Collection) Method in DataList");
	}
	@Deprecated 
	public final Map<String, Object> set(int index, Map<String, Object> element) {
		throw new UnsupportedOperationException("Not Support set(int, java.lang.Object) Method in DataList");
	}
	public final int size() {
		return rows.size();
	}
	/**
	 * Returns a view backed by rows; changes made through it do not touch rowCount.
	 */
	public final List<Map<String, Object>> subList(int fromIndex, int toIndex) {
		return rows.subList(fromIndex, toIndex);
	}
	/**
	 * The array's runtime type is HashMap[], so every row must be a HashMap or a subclass such as
	 * LinkedHashMap, otherwise storing it throws ArrayStoreException.
	 */
	public final Object[] toArray() {
		return rows.toArray(new HashMap[rows.size()]);
	}
	@Deprecated 
	public final Object[] toArray(Object[] a) {
		throw new UnsupportedOperationException("Not Support toArray(T[]) Method in DataList");
	}

	//------------------------------------------------------------------------------------------------------------------
	// java 의 Collections 인터페이스 구현 부[FINISH]
	//------------------------------------------------------------------------------------------------------------------

	public void removeColumn(String columnName) {
		// The name is matched case-sensitively against the original names, and the upper-cased
		// array drops the same index. An unknown name leaves both arrays unchanged. The row maps
		// keep their values under the removed name.
		int columnIndex = ArrayUtils.indexOf(this.columnNames, columnName);
		this.columnNames = (String[]) ArrayUtils.removeElement(this.columnNames, columnName);
		if (columnIndex >= 0) this.upperCasedColumnNames = (String[]) ArrayUtils.remove(this.upperCasedColumnNames, columnIndex);
		columnCount = this.columnNames.length;
	} 

}
