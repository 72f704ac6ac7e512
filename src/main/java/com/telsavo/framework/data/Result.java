/*
 * Describes a service result: named data lists reachable by name or by position, per-list and
 * overall detail maps, a service message, extra attributes keyed by column name, an optional tree
 * list and a view converter id.
 */
package com.telsavo.framework.data;

import com.telsavo.ui.tree.TreeListModel;

import java.util.Map;

public interface Result {
	String getViewConverterId();
	void setViewConverterId(String id);
	
	DataList[] asDataListArray();
	DataList getDataList(String listName);
	DataList getDataList(int index);
	DataList get(String listName);
	DataList get(int index);
	
	int getDataListCount();
	Map<String, Object> getDetail(String listName);
	Map<String, Object> getDetail();
	Map<String, DataList> getDataListMap();	
	/**
	 * The add, remove and setter methods here return a Result, so calls can be chained.
	 */
	Result addDataList(DataList dataList);
	Result removeDataList(String listName);
	
	ServiceMessage getServiceMessage();
	Result setServiceMessage(ServiceMessage serviceMessage);
	
	Map<String, Object> getExtendAttributeMap ();
	Object getExtendAttribute(String columnName);
	Result setExtendAttribute(String columnName, Object dataValue);
	Result setExtendAttribute(Object dataValue);
	
	void setTreeList(TreeListModel treeList);
	
	TreeListModel getTreeList();

}
