/*
 * Collects the output of a service call: an ordered list of DataList objects, a ServiceMessage, a
 * view converter id, named extended attributes and an optional tree model. Lists are found by id
 * or position with linear scans. getDetail() picks one list and returns its first row, preferring
 * the list flagged as main and otherwise choosing from the list ids. Add, remove and attribute
 * setters return this so calls can be chained, and the XStream annotations write the object as a
 * "result" element.
 */
package com.telsavo.framework.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.telsavo.framework.util.code.Code;
import com.telsavo.framework.web.view.converter.ResultViewConverter;
import com.telsavo.ui.tree.TreeListModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@XStreamAlias("result")
public class BasicResult extends BaseDataObject implements Result {

	private static final long serialVersionUID = 4998169618908890569L;
	
	private ServiceMessage serviceMessage;
	
	@XStreamImplicit
	private List<DataList> dataLists;
	
	String viewConverterId ;
	
	/**
	 * Starts with no lists, an empty ServiceMessage and the default result view, so these getters
	 * return non-null values until a setter replaces them.
	 */
	public BasicResult() {
		this.dataLists = new LinkedList<DataList>();
		this.serviceMessage = new ServiceMessage();
		this.viewConverterId = ResultViewConverter.VIEW_NAME;
	}
	
	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#getViewConverterId()
	 */
	@Override
	public String getViewConverterId(){
		return this.viewConverterId;
	}
	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#setViewConverterId(java.lang.String)
	 */
	@Override
	public void  setViewConverterId(String viewConverterId){
		this.viewConverterId = viewConverterId; 
	}

	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#asDataListArray()
	 */
	@Override
	public DataList[] asDataListArray() {
		return this.dataLists.toArray(new DataList[this.dataLists.size()]);
	}	

	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#getDataList(java.lang.String)
	 */
	@Override
	public DataList getDataList(String id) {
		// When ids repeat, the first match wins.
		for(DataList dataList : this.dataLists){
			if(dataList.getId().equals(id)){
				return dataList;
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#getDataList(int)
	 */
	@Override
	public DataList getDataList(int index) {
		// Same test as index >= size: with two lists, index 2 gives 2 < 3 and returns null instead
		// of throwing.
		if(this.dataLists.size()< index+1){
			return null;
		}
		return this.dataLists.get(index);
	}	
	
	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#get(java.lang.String)
	 */
	@Override
	public DataList get(String id) {
		return getDataList(id);
	}
	
	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#get(int)
	 */
	@Override
	public DataList get(int index) {
		return this.getDataList(index);
	}	

	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#getDataListCount()
	 */
	@Override
	public int getDataListCount() {
		return this.dataLists.size();
	}
	
	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#getDetail(java.lang.String)
	 */
	@Override
	public Map<String, Object> getDetail(String detailDataListId){
		DataList dataList = this.getDataList(detailDataListId);
		if(dataList==null){
			return null;
		}
		// A list that exists but is uninitialized or has no rows also yields null, so callers get
		// a single "no detail" signal.
		if(dataList.isInitialized()==false){
			return null;
		}
		if(dataList.getRowCount()==0){
			return null;
		}
		return dataList.getRow(0);
	}
	
	@Override
	public Map<String,Object> getDetail(){
		
		if(this.dataLists==null || this.dataLists.size()==0){
			return null;
		}
		
		// Cannot stay null after the fallback, because getDetailDataList ends by returning the
		// first list and the check above guarantees there is one.
		DataList detail = this.getMainDataList();
		if(detail==null){
			detail = this.getDetailDataList();
		}

		return getDetail(detail.getId());
	}
	
	private DataList getMainDataList(){

		for(DataList dataList : this.dataLists){			
			if(dataList.isMainDataList()){
				return dataList;
			}
		}
		return null;		
	}		
	
	private DataList getDetailDataList(){

		DataList detail = null;
		for(DataList dataList : this.dataLists){
			// First pass: the id contains "detail" in any case, is not a code list and does not
			// end in "list". For example "userDetail" qualifies, while "detailList" and
			// "DETAILLIST" do not.
			if(dataList.getId().toLowerCase().contains("detail") && (dataList.getId().startsWith(Code.CODE_PREFIX)==false) && (dataList.getId().toLowerCase().endsWith("list")==false)){
				detail = dataList;
				break;
			}			
		}
		if(detail!=null){
			return detail;
		}
		// The second pass drops the "detail" requirement. If every id is a code list or ends in
		// "list", the first list is returned.
		for(DataList dataList : this.dataLists){
			if((dataList.getId().startsWith(Code.CODE_PREFIX)==false) && (dataList.getId().toLowerCase().endsWith("list")==false)){
				detail = dataList;
				break;
			}
		}		
		if(detail!=null){
			return detail;
		}
		
		return this.dataLists.get(0);
		
	}
	
	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#getDataListMap()
	 */
	@Override
	public Map<String, DataList> getDataListMap() {
		// Built fresh on each call. With duplicate ids the later list overwrites the earlier one,
		// the opposite of getDataList(String).
		Map<String, DataList> listMap = new HashMap<>();
		for(DataList dataList : this.dataLists){
			listMap.put(dataList.getId(), dataList);			
		}		
		return listMap;
	}

	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#addDataList(com.telsavo.framework.data.DataList)
	 */
	@Override
	public Result addDataList(DataList dataList) {
		this.dataLists.add(dataList);
		return this;
	}

	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#removeDataList(java.lang.String)
	 */
	@Override
	public Result removeDataList(String id) {
		DataList target = null;
		// There is no break, so with repeated ids the last match is the one removed.
		for(DataList dataList : this.dataLists){
			if(dataList.getId().equals(id)){
				target = dataList;
			}
		}
		
		this.dataLists.remove(target);
		return this;
	}

	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#getServiceMessage()
	 */
	@Override
	public ServiceMessage getServiceMessage() {
		return this.serviceMessage;
	}

	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#setServiceMessage(com.telsavo.framework.data.ServiceMessage)
	 */
	@Override
	public Result setServiceMessage(ServiceMessage serviceMessage) {
		this.serviceMessage = serviceMessage;
		return this;
	}

	/**
	 * Returned by reference from getExtendAttributeMap, so changes a caller makes go straight into
	 * this result.
	 */
	private Map<String,Object> extendAttributeMap = new HashMap<String, Object>();	
	
	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#getExtendAttributeMap()
	 */
	@Override
	public Map<String, Object> getExtendAttributeMap(){
		return this.extendAttributeMap;
	}
	
	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#getExtendAttribute(java.lang.String)
	 */
	@Override
	public Object getExtendAttribute(String id){
		return this.extendAttributeMap.get(id);
	}
	
	/* (non-Javadoc)
	 * @see com.telsavo.framework.data.Result#setExtendAttribute(java.lang.String, java.lang.Object)
	 */
	@Override
	public Result setExtendAttribute(String id, Object object){
		this.extendAttributeMap.put(id, object);
		return this;
	}

	/**
	 * Class Name을 통해 Attribute Set을 관리하도록.
	 * {@inheritDoc}
	 */
	@Override
	public Result setExtendAttribute(Object object) {
		// Keyed by simple class name, so a second object of the same class replaces the first.
		// Null is ignored.
		if(object!=null) this.extendAttributeMap.put(object.getClass().getSimpleName(), object);
		return this;
	}
	
	private TreeListModel treeList;

	@Override
	public TreeListModel getTreeList() {
		return treeList;
	}

	@Override
	public void setTreeList(TreeListModel treeList) {
		this.treeList = treeList;
	}	
}
