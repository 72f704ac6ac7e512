/*
 * Wraps a map from parameter name to value, where a value may be a single object or an array. The
 * single-value getters take the first element of an array, and getParameters wraps a single value
 * in an array. The typed getters return defaults for missing keys: "" for strings, false for
 * booleans, -1 for ints. It also holds uploaded FileInfo entries. copy and encrypt return a new
 * Parameter from DataUtil.makeParameter and leave this one unchanged.
 */
package com.telsavo.framework.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.telsavo.framework.data.crypto.DataCrypto;
import com.telsavo.framework.data.crypto.DataCryptoFactory;
import com.telsavo.framework.engine.domain.Service;
import com.telsavo.framework.engine.service.support.ServiceContext;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

@XStreamAlias("parameter")
public class BasicParameter extends BaseDataObject implements Parameter {

	private static final long serialVersionUID = 7803393375385147694L;

	private static final String[] EMPTY_STRING_ARRAY = new String[0];

	private static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

	/**
	 * Used without copying: asMap hands out this map, and initializeByMap swaps it for the
	 * caller's map.
	 */
	private Map<String, Object> parameters;

	private List<FileInfo> files;

	public BasicParameter() {
		this(new HashMap<String, Object>());
	}

	public BasicParameter(Map<String, Object> parameters) {
		this.parameters = parameters;
		this.files = new LinkedList<FileInfo>();
	}

	public String get(String key) {
		return this.getValue(key);
	}

	/**
	 * "y" and "t" in any case are true; other strings go to BooleanUtils.toBoolean, so "Yes" is
	 * true and "no" is false. A nonzero Integer is true, and other types are judged by their
	 * toString.
	 */
	public boolean getBoolean(String key) {
		Object object = getParameter(key);
		if (object == null) return false;
		if (object instanceof Boolean) {
			return (Boolean)object;
		}
		if (object instanceof String) {
			String value = ((String)object).toLowerCase(); 
			if ("y".equals(value)) return true;
			if ("t".equals(value)) return true;
			return BooleanUtils.toBoolean((String)object);
		}

		if (object instanceof Integer) {
			return BooleanUtils.toBoolean(((Integer)object).intValue());	
		}

		return BooleanUtils.toBoolean(object.toString());
	}

	/**
	 * Missing or unparseable values give -1, so "12" gives 12, "abc" gives -1, and a Long 5 gives
	 * 5 through toString. A stored -1 looks the same as a missing key.
	 */
	public int getInt(String key) {
		Object object = getParameter(key);
		if (object == null) return -1;
		if (object instanceof Integer) return (Integer)object;

		if (object instanceof String) {
			return NumberUtils.toInt((String)object, -1);
		}

		return NumberUtils.toInt(object.toString(), -1);
	}

	public String getValue(String key) {
		Object object = getParameter(key);
		if (object == null) return "";

		if (object instanceof String) return (String)object;

		return object.toString();
	}

	/**
	 * A stored String[] comes back as the same array; any other array is turned into strings
	 * element by element, and a single value becomes a one-element array.
	 */
	public String[] getValues(String key) {
		Object[] object = getParameters(key);
		if (object == null) return EMPTY_STRING_ARRAY;
		if (object instanceof String[]) return (String[])object;
		List<String> temp = new LinkedList<String>();
		for (Object element : object) {
			temp.add(element.toString());
		}
		return temp.toArray(new String[temp.size()]);
	}

	@SuppressWarnings("unchecked")
	public <T> T getParameter(String key) {
		T value = (T)this.parameters.get(key);

		if (value == null) return null;
		if (value.getClass().isArray()) {
			if (((Object[])value).length == 0) return null;
			return (T)((Object[])value)[0];
		}
		return value;
	}

	/**
	 * An array value is returned as the same array, not a copy; a missing key gives the shared
	 * empty array.
	 */
	public Object[] getParameters(String key) {
		Object values = parameters.get(key);
		if (values == null) return EMPTY_OBJECT_ARRAY;
		if (values.getClass().isArray()) return (Object[])values;
		return new Object[]{values};
	}

	/**
	 * Only strings can count as empty; any other non-null value is non-empty.
	 */
	public boolean isEmpty(String key) {
		Object object = getParameter(key);
		if (object == null) return true;
		if (object instanceof String) return StringUtils.isEmpty((String)object);
		return false;
	}

	public Parameter set(String key, Object value) {
		return this.setParameter(key, value);
	}

	public Parameter setParameter(String key, Object value) {
		parameters.put(key, value);
		return this;
	}

	public Object remove(String key) {
		return this.parameters.remove(key);
	}

	public Map<String, Object> asMap() {
		return this.parameters;
	}

	/**
	 * Each value is cast to T without conversion, so a wrong T fails later in the caller; the map
	 * is new, but the values are shared.
	 */
	public <T> Map<String, T> asRequestedMap() {
		Map<String, T> map = new HashMap<String, T>();
		for (Map.Entry<String, Object> entry : this.parameters.entrySet()) {
			map.put(entry.getKey(), (T)entry.getValue());
		}
		return map;
	}

	public void initializeByMap(Map<String, Object> map) {
		this.parameters = map;
	}

	public boolean hasKey(String key) {
		return parameters.keySet().contains(key);
	}

	/**
	 * Key order follows the backing map, which for the default HashMap is unordered.
	 */
	public String[] getKeys() {
		return parameters.keySet().toArray(new String[parameters.size()]);
	}

	public void addFileInfo(FileInfo fileInfo) {
		files.add(fileInfo);
	}

	public FileInfo[] getFileInfos() {
		return files.toArray(new FileInfo[files.size()]);
	}

	/**
	 * Copies only the parameter entries; the file list is not carried over, and array values are
	 * shared.
	 */
	public Parameter copy() {
        Parameter newParameter = DataUtil.makeParameter();
        newParameter.asMap().putAll(this.parameters);
        return newParameter;
	}

	/**
	 * Works on a copy, so this parameter keeps its plain values. Without a crypto bean or a
	 * current service, the copy comes back unencrypted. Each encrypt column that is present is
	 * replaced by the encoding of getValue, so an array value is reduced to its first element's
	 * string.
	 */
	public Parameter encrypt() {
		Parameter newParameter = copy();
		// encryption bean 객체 조회
		DataCrypto dataCrypto = DataCryptoFactory.getDataCryptoBean();
		if (dataCrypto == null) return newParameter;
		Service service = ServiceContext.getCurrentService();
		if (service == null) return newParameter;
		for (String columnName : service.getEncryptColumns()) {
			// encrypt 대상 column 이 Parameter 에 있는지 먼저 확인 
			if (!newParameter.hasKey(columnName)) continue;
			newParameter.setParameter(columnName
					, dataCrypto.encode(newParameter.getValue(columnName)));
        }
		return newParameter;
	}
}
