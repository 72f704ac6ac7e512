/*
 * Extends the read contract with in-memory edits, including replacing the whole Properties object,
 * and with store methods that persist the current values.
 */
package com.telsavo.framework.util.property;

import java.io.IOException;
import java.util.Properties;

public interface EditablePropertyService extends PropertyService {

	public void store() throws IOException;
	
	public void store(String comment) throws IOException;
	
	public Properties getProperties();

	public void setProperties(Properties properties);

	public void set(String key, String value);

	public void setBoolean(String key, boolean value);

	public void setInt(String key, int value);	
}
