package com.telsavo.framework.data;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.engine.domain.UserBuilder;
import com.telsavo.framework.engine.domain.UserContainer;
import com.telsavo.framework.engine.service.support.ServiceContext;
import com.telsavo.framework.type.ResultStatus;
import com.telsavo.framework.util.ConverterUtil;
import com.telsavo.framework.util.code.CodeColumn;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * static Utility class for data marshalling on process
 * 
 *
 */
public final class DataUtil {

	/**
	 * Private constructor; only the static methods are used.
	 */
	private DataUtil() {};

	/**
	 * returns basic implementation of DataList
	 * DataList can be the place which holds dataList by key-value concept from CRUD on Repository.
	 * 
	 * @param dataListId
	 * @return
	 */
	public static DataList makeDataList(final String dataListId){
		return new BasicDataList(dataListId);
	}
	
	/**
	 * returns DataList which has one Row with given row Data.
	 *   
	 * @param dataListId
	 * @param row
	 * @return
	 */
	public static DataList makeDataList(final String dataListId, final Map<String,Object> row){
		DataList dataList = new BasicDataList(dataListId);
		dataList.addRow(row);
		return dataList;
	}
	
	/**
	 * returns DataList which has all rows of given Row List.
	 * 
	 * @param dataListId
	 * @param rows
	 * @return
	 */
	public static DataList makeDataList(final String dataListId,final List<Map<String,Object>> rows){
		DataList dataList = new BasicDataList(dataListId);
		dataList.populate(rows);
		return dataList;
	}

	/**
	 * convert file infos to DataList
	 * each row is built by FileInfo.asMap().
	 * 
	 * @param fileInfos
	 * @return
	 */
	public static DataList makeFileDataList(FileInfo[] fileInfos){
		DataList dataList = new BasicDataList(ConstantHolder.KEY_FILEINFO);
		for(FileInfo fileInfo : fileInfos){
			dataList.addRow(fileInfo.asMap());
		}
		return dataList;
	}	
	
	/**
	 * returns a Code DataList based on the Original DataList
	 * code has only two fields, key and name
	 * 
	 * @param target DataList
	 * @param keyField 
	 * @param nameField
	 * @return
	 */
	public static DataList makeCodeDataList(DataList target, String keyField, String nameField){
		
		// Changes target in place and returns the same instance. Each row gains CODE and CODE_NAME
		// copied from keyField and nameField, and the original columns remain.
		target.addColumns(CodeColumn.CODE.name(), CodeColumn.CODE_NAME.name());
		for(int index=0; index < target.getRowCount(); index++){
			target.set(index, CodeColumn.CODE.name(), target.get(index, keyField));
			target.set(index, CodeColumn.CODE_NAME.name(), target.get(index, nameField));
		}
		return target;
	}
	
	/**
	 * returns a List<String> holding the given field's value of every row in the target DataList
	 * 
	 * @param target
	 * @param field
	 * @return a List<String> based on the target DataList
	 */
	public static List<String> extractFieldAsList(DataList target, String field){
		List<String> fieldList = new LinkedList<String>();

		for(int index=0; index < target.getRowCount(); index++){
			// One entry per row, in row order, holding whatever getString returns for that row.
			fieldList.add(target.getString(index, field));
		}
		return fieldList;
	}	
	
	/*---------------------------------------------  Parameter Creator Section Start ------------------------------------*/

	
	/**
	 * returns whether both values are null, both empty, or equal
	 */
	public static boolean is(Object object, Object ref){
		
		// Null matches only null. A non-null value that ConverterUtil counts as empty matches any
		// ref it also counts as empty. Anything else falls to equals.
		if(object==null){
			if(ref==null){
				return true;
			}
			return false;
		}
		
		if(ConverterUtil.isEmpty(object)){
			return ConverterUtil.isEmpty(ref);
		}
		
		return object.equals(ref);
	}
	
	/**
	 * 
	 * @param source
	 * @param target
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static boolean contains(Object source, Object target){
		
		if(source==null){
			return false;
		}
		// Looks one level deep: Collection elements, Map values (not keys) and Object[] elements
		// are each compared with is(). A primitive array is not an Object[], so it is compared as
		// a whole.
		if(source instanceof Collection){
			for(Object object : (Collection) source){
				if(is(object, target)){
					return true;
				}
			}
			return false;
		}
		if(source instanceof Map){
			for(Object object : ((Map) source).values()){
				if(is(object, target)){
					return true;
				}
			}
			return false;
		}
		if(source instanceof Object[]){
			for(Object object : (Object[]) source){				
				if(is(object, target)){
					return true;
				}
			}
			return false;
		}	

		return is(source, target);
	}	
	
	/**
	 * create Empty Parameter
	 * 
	 * @return
	 */
	public static Parameter makeParameter(){
		return new BasicParameter();
	}
	
	/**
	 * create Empty Parameter initialized by given Map
	 * 
	 * @param sourceMap
	 * @return
	 */
	public static Parameter makeParameter(Map sourceMap){
		Map<String, Object> objectMap = new HashMap<String, Object>();
		for(Map.Entry<String,Object> entry : (Set<Map.Entry<String,Object>>)sourceMap.entrySet()){
			objectMap.put(entry.getKey(), entry.getValue());
			// A single-element array is replaced by its element: {"a": ["x"]} becomes "a" = "x".
			// Empty and longer arrays stay as arrays.
			if(entry.getValue() instanceof Object[] && ((Object[])entry.getValue()).length == 1){
				objectMap.put(entry.getKey(), ((Object[])entry.getValue())[0]);
			}
		}		
		
		Parameter parameter = makeParameter();
		parameter.initializeByMap(objectMap);
		return parameter;
	}
	
	
	
	/**
	 * create new Parameter added with user object.
	 * 
	 * @return
	 */
	public static Parameter makeUserAddedParameter(){
		return makeUserAddedParameter(makeParameter());
	}
	
	/**
	 * create new Parameter by copying the given parameter and added with user object.
	 * 
	 * @param parameter
	 * @return
	 */
	public static Parameter makeUserAddedParameter(Parameter parameter){

		// Builds a new parameter, so the given one does not gain the user entry. A null parameter
		// gives one that holds only the user.
		Parameter userAddedParameter = makeParameter();
		if(parameter != null){
			userAddedParameter.asMap().putAll(parameter.asMap());
		}
		
		UserContainer container = ServiceContext.getUserContainer();
		// KEY_USER is always set, falling back to the system user when the context has no user
		// container.
		if(container != null){
			userAddedParameter.setParameter(ConstantHolder.KEY_USER, container.getUser());
		}else{
			userAddedParameter.setParameter(ConstantHolder.KEY_USER, UserBuilder.buildSystemUser());
		}
			
		return userAddedParameter;
	}
	
	/**
	 * returns given Parameter with User Information added by ServiceContext.UserContainer
	 * 
	 * @param parameter
	 * @return
	 */
	public static Parameter setUserAddedParameter(Parameter parameter){
		
		// Unlike makeUserAddedParameter, this writes into the given parameter itself.
		UserContainer container = ServiceContext.getUserContainer();
		if(container != null){
			parameter.setParameter(ConstantHolder.KEY_USER, container.getUser());
		}else{
			parameter.setParameter(ConstantHolder.KEY_USER, UserBuilder.buildSystemUser());
		}
		return parameter;
	}
	
	/**
	 * returns inner parameters inside given parameter by the inner parameter's name prefix.
	 * Each element gets the values at its index, and the given common keys are copied from the outer parameter.
	 * In result, parameter list which has inner parameter's element count will be returned.
	 * 
	 * @param parameter
	 * @return
	 */
	public static List<Parameter> extractInnerParameter(Parameter parameter, String innerName, boolean hasUser, String... commonKeys){
		
		// Check innerName
		if(org.apache.commons.lang.StringUtils.isEmpty(innerName)){
			return new LinkedList<Parameter>(); 
		}
		
		// Extract Inner Parameter from Parameter
		int count = 0;
		Map<String, Object[]> map = new HashMap<String, Object[]>(parameter.asMap().size());
		for(String key : parameter.getKeys()){
			// Keys starting with innerName + "." are taken with that prefix removed, so
			// "file.name" with innerName "file" becomes "name".
			if(key.indexOf(innerName+".")==0){
				map.put(key.replaceFirst(innerName+".", ""), parameter.getParameters(key));
				// count comes from the last matching key visited. Every inner array must be at
				// least that long, or indexing below throws ArrayIndexOutOfBoundsException.
				count = parameter.getParameters(key).length;
			}
		}

		//If no inner Map, Return Empty List.
		if(map.size()==0){
			return new LinkedList<Parameter>();
		}		
		
		//Make New List and Return
		List<Parameter> parameterList = new LinkedList<Parameter>();
		for(int index=0;index<count;index++){
			// With hasUser, each element gets its own user entry.
			Parameter extractedParameter = hasUser ? makeUserAddedParameter() : makeParameter();
			for(Map.Entry<String,Object[]> entry : map.entrySet()){
				extractedParameter.setParameter(entry.getKey(), entry.getValue()[index]);
			}
			
			// Common keys are copied from the outer parameter into every element.
			for(String commonKey : commonKeys){
				extractedParameter.setParameter(commonKey, parameter.getParameter(commonKey));
			}
			
			parameterList.add(extractedParameter);
		}
		
		return parameterList;
	}

	/**
	 * returns fileInfo Parameter List in original Parameter.
	 * 
	 * @param originalParameter
	 * @return
	 */
	public static List<Parameter> getFileParmeterList(Parameter originalParameter){
		return extractInnerParameter(originalParameter, ConstantHolder.KEY_FILEINFO, false);
	}
	
	
	/**
	 * returns Count of file in Parameter
	 * 
	 * @param parameter
	 * @return
	 */
	public static int getFileCount(Parameter parameter){
		// Builds the full list only to count it.
		return extractInnerParameter(parameter, ConstantHolder.KEY_FILEINFO, false).size();
	}
	
	/*------------------------------------------  Parameter Creator Section End ------------------------------------*/	

	/*--------------------------------------------  Result Creator Section Start -----------------------------------*/
	
	/**
	 * returns empty Result
	 * @return
	 */
	public static Result makeResult(){
		return new BasicResult();
	}
	
	/**
	 * returns Result which has Failed message and service Id which is given.
	 * 
	 * @param message
	 * @param serviceId
	 * @return
	 */
	public static Result makeFailedResult(String message, String serviceId){
		Result result = makeResult();
		return result.setServiceMessage(makeFailedServiceMessage(message).setServiceId(serviceId));
	}

	/**
	 * returns Result which has Failed message , service Id and Error Id which are given.
	 * 
	 * @param message
	 * @param serviceId
	 * @return
	 */
	public static Result makeFailedResult(String message, String serviceId, String serviceErrorId){
		Result result = makeResult();
		return result.setServiceMessage(makeFailedServiceMessage(message).setServiceId(serviceId).setServiceErrorId(serviceErrorId));
	}
	
	/**
	 * returns Result which has Failed message , service Id, Error Id, Error Type which are given.
	 * 
	 * @param message
	 * @param serviceId
	 * @return
	 */
	public static Result makeFailedResult(String message, String serviceId, String serviceErrorId, Class<? extends Throwable> errorType){
		Result result = makeResult();
		return result.setServiceMessage(makeFailedServiceMessage(message).setServiceId(serviceId).setServiceErrorId(serviceErrorId).setErrorType(errorType));
	}	
	
	/**
	 * return ServiceMessage which has Fail status and given message
	 * 
	 * @param message
	 * @return
	 */
	public static ServiceMessage makeFailedServiceMessage(String message){
		return new ServiceMessage(message, ResultStatus.Fail);
	}
	
	/**
	 * return ServiceMessage which has Sucess status and given message
	 * 
	 * @param message
	 * @return
	 */
	public static ServiceMessage makeSuccessServiceMessage(String message){
		return new ServiceMessage(message, ResultStatus.Success);
	}
	
	/*--------------------------------------------  Result Creator Section End -----------------------------------*/
	
	/**
	 * return list of given parameter's ketInfoName
	 * @param keyInfoNames
	 * @param parameter
	 * @return
	 */
	public static String[] extractKey(String[] keyInfoNames, Parameter parameter, Result result){

		// Each key comes from the parameter first. An empty value is filled from the result's
		// resultKey at the same index, if that index exists. Names [a, b] with a="1", b empty and
		// resultKey ["9","8"] give ["1","8"].
		String[] keyValue = new String[keyInfoNames.length];
		
		// From Parameter
		for(int index=0;index<keyInfoNames.length;index++){
			keyValue[index] = parameter.get(keyInfoNames[index]);
		}
		
		if(result!=null){
			String[] resultKeys = result.getServiceMessage().getResultKey();
			for(int index=0;index<keyValue.length;index++){
				if(StringUtils.isEmpty(keyValue[index]) && ((resultKeys.length-1) >= index)){
					keyValue[index]=resultKeys[index];
				}
			}
			return keyValue;
			
		}else{
			return keyValue;
		}
	}
	
	/**
	 * Public and non-final, so changing it alters joinedKey and splitedKey everywhere.
	 */
	public static String KEY_SPLIT_CHAR = "|";
	
	/**
	 * returns joined Key with predetermined split String.
	 * 
	 * @param keyValues
	 * @return
	 */
	public static String joinedKey(String[] keyValues){
		return org.apache.commons.lang.StringUtils.join(keyValues, KEY_SPLIT_CHAR);
	}
	
	/**
	 * returns SplitedValue from given JoinedKey String.
	 * 
	 * @param joinedKey
	 * @return
	 */
	public static String[] splitedKey(String joinedKey){
		// commons-lang split collapses adjacent separators, so empty parts vanish: "a||b" splits
		// to ["a","b"], not three values.
		return org.apache.commons.lang.StringUtils.split(joinedKey, KEY_SPLIT_CHAR);
	}


	/**
	 * For each listed column with a non-empty value, removes markup tags, limits the length and
	 * writes the result back into the row.
	 */
	public static DataList.Replacer makeTagReplacer(final String... columns) {		

		return new DataList.Replacer() {
			
			@Override
			public void process(Map<String, Object> row) {
				
				for(String column : columns){
					String target = ConverterUtil.stringOf(row.get(column));
					if(ConverterUtil.isNotEmpty(target)){
						
						// strip markup tags
						target = target
								.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>", "")
								;
						
						// Values up to 32000 characters are kept whole; longer ones are cut to
						// 32000.
						if(target.length() > 32000){
							target = target.substring(0, 32000);
						}
						
						row.put(column, target);
					}
				}
			}
		};
	}
	
	/**
	 * divide DataList by rowLenth
	 * 
	 * @param dataList
	 * @param rowLength
	 * @return
	 */
	public static DataList[] divideDataList(DataList dataList, int rowLength){
		
		// the last chunk holds the remaining rows
		int chunkCount = (dataList.getRowCount() + rowLength - 1) / rowLength ;

		DataList[] dataLists = new DataList[chunkCount];
		for(int index=0; index < dataLists.length;index++){
			
			int fromIndex = rowLength * index;
			int toIndex = rowLength * (index+1);
			// Clamps the last chunk to the row count.
			toIndex = (dataList.getRowCount() > toIndex) ? toIndex : dataList.getRowCount();
			
			// Each chunk gets the source id and is filled from a subList view of the source rows.
			dataLists[index] = makeDataList(dataList.getId(), dataList.subList(fromIndex, toIndex));
		}
		return dataLists;
	}
	
}
