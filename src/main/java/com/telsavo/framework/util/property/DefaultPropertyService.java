/*
 * Loads a properties resource once, in the constructor, from the classpath or a file, then answers
 * typed reads from the in-memory Properties. Names ending in .xml are read as XML; others as plain
 * properties, whose values are re-decoded when an encoding is set. A failed load is logged as a
 * warning and not thrown, so the service may end up empty. Constructors are package-private, so
 * instances come from PropertyUtil or subclasses.
 */
package com.telsavo.framework.util.property;

import com.telsavo.framework.util.ClassUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultPropertyService implements PropertyService {

	private static final Log logger = LogFactory.getLog(DefaultPropertyService.class);
	
	private String resourceName;
	
	private PathType pathType;
	
	private String encoding;
	
	/**
	 * Protected so that subclasses can read, replace and save the loaded values.
	 */
	protected Properties properties;
	
	DefaultPropertyService(String pathType,String resourceName){
		// The code is resolved by PathType.valueOfCode, so an unknown code falls back to
		// CLASS_PATH.
		this(PathType.valueOfCode(pathType), resourceName, null);
	}
	
	DefaultPropertyService(PathType pathType,String resourceName){
		this(pathType, resourceName, null);
	}
	
	DefaultPropertyService(String pathType,String resourceName,String encoding){
		this(PathType.valueOfCode(pathType), resourceName, encoding);
	}
	
	DefaultPropertyService(PathType pathType,String resourceName,String encoding){

		this.pathType = pathType;
		this.resourceName = resourceName;
		this.encoding = encoding;
		
		properties = new Properties();
		try {
			if(pathType == PathType.CLASS_PATH){
				loadFromClassLoaderResource(); 	
			}else{
				// A non-absolute file path resolves against the process working directory.
				loadFromFile();
			}
				
			// A missing classpath resource gives a null stream and no exception, so it still
			// reaches this info message with empty properties; a missing file throws
			// FileNotFoundException and goes to the warning instead.
			if(logger.isInfoEnabled()){
				logger.info(new StringBuilder("loading properties from ").append(this.pathType.name()).append(" file [").append(this.resourceName).append("]").toString());
			}
		} catch (IOException ex) {
			if(logger.isWarnEnabled()){
				logger.warn(new StringBuilder("Can't load properties from ").append(this.pathType.name()).append(" file [").append(this.resourceName).append("]").toString(),ex);
			}
		}
	}
	
	private void loadFromFile() throws FileNotFoundException, IOException{
		
		InputStream is = new BufferedInputStream(new FileInputStream(new File(resourceName)));
		
		if(is != null){
			loadFormInputStream(is);
		}	
	}

	private void loadFromClassLoaderResource() throws IOException{
		
		InputStream is = ClassUtil.getDefaultClassLoader().getResourceAsStream(resourceName);
		if(is != null){
			loadFormInputStream(is);
		}
	}
	
	private void loadFormInputStream(InputStream is)throws IOException,InvalidPropertiesFormatException,UnsupportedEncodingException{
		
		try{
			// The suffix test is case-sensitive, so "app.XML" is read as plain properties.
			if(resourceName.endsWith(XML_FILE_SUFFIX)){				
				properties.loadFromXML(is);
			}
			else{				
				properties.load(is);
				if(StringUtils.isNotEmpty(encoding)){
					// Properties.load reads ISO8859_1; re-decode values with the configured encoding
					for(Map.Entry<Object, Object> entry : properties.entrySet()){
						// For a UTF-8 file, "é" is two bytes that load first reads as two
						// ISO-8859-1 characters; getBytes restores those bytes and the UTF-8
						// decode yields "é" again.
						properties.setProperty((String)entry.getKey(), 
								new String(((String)entry.getValue()).getBytes("ISO8859_1"), encoding));						
					}
					// The early return still runs the finally block, so the stream is closed on
					// every path.
					return;
				}			
			}			
		}
		finally{
			if(is != null){
				is.close();
			}
		}
	}
	
	@Override
	public final String get(String key) {
		return properties.getProperty(key);
	}

	@Override
	public final String get(String key, String defaultProperty) {
		return properties.getProperty(key,defaultProperty);
	}

	@Override
	public final boolean getBoolean(String key) {
		// BooleanUtils accepts "true", "on" or "yes" in any case; a missing key or any other text
		// gives false.
		return BooleanUtils.toBoolean(properties.getProperty(key));
	}

	@Override
	public final boolean getBoolean(String key, boolean defaultProperty) {
		// Only a missing or empty value yields the default; a present value such as "1" gives
		// false, not the default.
		if(StringUtils.isNotEmpty(properties.getProperty(key))){
			return BooleanUtils.toBoolean(properties.getProperty(key));
		}
		return defaultProperty;
	}

	@Override
	public final int getInt(String key) {
		// A missing or unparsable value such as "12a" gives 0.
		return NumberUtils.toInt(properties.getProperty(key));
	}

	@Override
	public final int getInt(String key, int defaultProperty) {
		// A missing or unparsable value gives defaultProperty.
		return NumberUtils.toInt(properties.getProperty(key),defaultProperty);
	}

	@Override
	public final String getResourceName() {
		return this.resourceName;
	}

	@Override
	public final PathType getPathType() {
		return this.pathType;
	}

	@Override
	public final String getEncoding() {
		return encoding;
	}

	@Override
	public final Enumeration<?> Keys() {
		return properties.keys();
	}

	@Override
	public boolean containsKey(String key) {
		return properties.containsKey(key);
	}
}
