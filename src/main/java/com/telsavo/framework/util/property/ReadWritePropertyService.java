/*
 * Adds editing and saving to DefaultPropertyService. The superclass constructor loads the values,
 * the setters change the inherited properties in memory, and store writes them back to the
 * resource's location. Format and encoding on save follow the same suffix and encoding rules as
 * loading, so a saved file reloads with the same settings.
 */
package com.telsavo.framework.util.property;

import com.telsavo.framework.util.ClassUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class ReadWritePropertyService extends DefaultPropertyService implements EditablePropertyService{

	public ReadWritePropertyService(String pathType, String resourceName,String encoding) {
		super(pathType, resourceName, encoding);
	}
	
	public ReadWritePropertyService(PathType pathType, String resourceName,String encoding) {
		super(pathType, resourceName, encoding);
	}
	
	@Override
	public void store() throws IOException {
		// The default comment names the runtime class, so a subclass's name appears in the header.
		this.store(new StringBuilder("stored by ").append(this.getClass().getName()).append(".store()").toString());
	}
	
	@Override
	public void store(String comment) throws IOException{
		
		String filePath = this.getResourceName();
		// A classpath resource is written to the file its URL names, with %xx escapes decoded, so
		// it must resolve to a plain file on disk.
		if(this.getPathType() == PathType.CLASS_PATH){
			filePath = FileUtils.toFile(ClassUtil.getDefaultClassLoader().getResource(filePath)).getPath();
		}
		
		// Opening the stream empties the existing file; the finally block closes it whether or not
		// the write succeeds.
		OutputStream os = new BufferedOutputStream(new FileOutputStream(filePath));
		try{			
			// The suffix test uses the original resource name, not the resolved path, as loading
			// does.
			if(this.getResourceName().endsWith(ReadWritePropertyService.XML_FILE_SUFFIX)){
				storeToXML(os, comment);
			}
			else{
				store(os, comment);
			}			
		}
		finally{
			if(os != null){
				os.close();
			}
		}
	}
	
	private void storeToXML(OutputStream os, String header)throws IOException {
		if(StringUtils.isEmpty(this.getEncoding())){
			// Without an encoding, storeToXML writes UTF-8.
			properties.storeToXML(os, header);
		}
		else{
			properties.storeToXML(os, header, this.getEncoding());
		}
	}
	
	private void store(OutputStream os, String header)throws IOException {
	        if(StringUtils.isEmpty(this.getEncoding())){
	        	properties.store(os, header);
	        }
	        else{
	        	// Written once, as is in the encoding, which the load with the same encoding decodes.
	        	properties.store(new OutputStreamWriter(os, this.getEncoding()), header);
	        }
	    }
	
	@Override
	public Properties getProperties() {
		return properties;
	}

	@Override
	public void setProperties(Properties properties) {
		// Replaces the object used by every getter and by store; the given instance is held, not
		// copied.
		this.properties = properties;
	}

	@Override
	public void set(String key, String value) {
		properties.setProperty(key, value);
	}

	@Override
	public void setBoolean(String key, boolean value) {
		// Writes "true" or "false", which getBoolean reads back as the same value.
		properties.setProperty(key, String.valueOf(value));
	}

	@Override
	public void setInt(String key, int value) {
		properties.setProperty(key, String.valueOf(value));
	}

}
