package com.telsavo.framework.data;

import java.util.Map;

/**
 * Request or service input: named values, single or arrays, plus the uploaded files' infos.
 * Setters return the parameter itself, so calls can be chained.
 */
public interface Parameter {

	String get(String key);

	boolean getBoolean(String key);

	int getInt(String key);

	String getValue(String key);

	String[] getValues(String key);

	<T> T getParameter(String key);

	Object[] getParameters(String key);

	boolean isEmpty(String key);

	Parameter set(String key, Object value);

	Parameter setParameter(String key, Object value);

	Object remove(String key);

	Map<String, Object> asMap();

	<T> Map<String, T> asRequestedMap();

	void initializeByMap(Map<String, Object> map);

	boolean hasKey(String key);

	String[] getKeys();

	void addFileInfo(FileInfo fileInfo);

	FileInfo[] getFileInfos();

	Parameter copy();

	Parameter encrypt();
}
