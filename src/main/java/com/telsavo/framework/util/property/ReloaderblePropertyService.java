/*
 * Holds a DefaultPropertyService built through PropertyUtil and rebuilds it when the cache period
 * has passed and the backing file's modification time has changed. Nothing loads in the
 * constructor; the first getter call does. Each getter goes through getPropertyService, which
 * returns the held service while it is fresh. Otherwise refreshPropertyService reuses it with a
 * new stamp if the file time is unchanged, or builds a new holder under the write lock.
 */
package com.telsavo.framework.util.property;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.io.FileUtils;

public class ReloaderblePropertyService implements PropertyService{
	
	private PropertyServiceHolder holder;
	
	/**
	 * After construction this holds the cache period in milliseconds: cacheSeconds 30 gives 30000.
	 */
	private long cachedTime = -1;
	
	private File file;
	
	private String resourceName;
	
	private PathType pathType;
	
	private String encoding;
	
	public ReloaderblePropertyService(String pathType,String resourceName,String encoding,int cacheSeconds) {
		this(PathType.valueOfCode(pathType), resourceName, encoding, cacheSeconds);
	}
	
	public ReloaderblePropertyService(PathType pathType,String resourceName,String encoding,int cacheSeconds) {
		this.pathType = pathType;
		this.resourceName = resourceName;
		this.encoding = encoding;				
		// With 0 seconds, a stamp is never newer than now, so every call compares file times and
		// reloads only after a change; a negative value loads once and never expires.
		this.cachedTime = cacheSeconds * 1000;
	}

	@Override
	public final String get(String key) {
		return getPropertyService().get(key);
	}

	@Override
	public final String get(String key, String defaultProperty) {
		return getPropertyService().get(key, defaultProperty);
	}

	@Override
	public final boolean getBoolean(String key) {
		return getPropertyService().getBoolean(key);
	}

	@Override
	public final boolean getBoolean(String key, boolean defaultProperty) {
		return getPropertyService().getBoolean(key, defaultProperty);
	}

	@Override
	public final int getInt(String key) {
		return getPropertyService().getInt(key);
	}

	@Override
	public final int getInt(String key, int defaultProperty) {
		return getPropertyService().getInt(key, defaultProperty);
	}

	@Override
	public final String getResourceName() {
		return getPropertyService().getResourceName();
	}

	@Override
	public final PathType getPathType() {
		return getPropertyService().getPathType();
	}

	@Override
	public final String getEncoding() {
		return getPropertyService().getEncoding();
	}

	@Override
	public final Enumeration<?> Keys() {
		return getPropertyService().Keys();
	}
	
	@Override
	public boolean containsKey(String key) {
		return getPropertyService().containsKey(key);
	}
	
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock(); 
    private final Lock read = rwl.readLock(); 
    private final Lock write = rwl.writeLock(); 
		
	// returns the cached service while it is still fresh, otherwise reloads it
	private PropertyService getPropertyService(){

		read.lock();
		try{
			// With a 30000 ms period, a stamp 10 seconds old returns the held service, while one
			// 31 seconds old goes to refresh; a negative stamp never expires.
			if(holder != null && (holder.getRefreshTimestamp() < 0 || holder.getRefreshTimestamp() > System.currentTimeMillis() - cachedTime)){
				return holder.getPropertyService();
			}	
		}
		finally{
			read.unlock();
		}		
		return refreshPropertyService();
	}
	
	private PropertyService refreshPropertyService(){
		
		// A negative period stamps -1, so the next freshness check always passes.
		long refreshTimestamp = (cachedTime < 0 ? -1 : System.currentTimeMillis());
		
		// An unchanged file time keeps the loaded service and only restarts its freshness period.
		if(cachedTime >= 0 && holder != null && holder.getFileTimestamp() == lastModified()){
			holder.setRefreshTimestamp(refreshTimestamp);
			return holder.getPropertyService();
		}		
		
		write.lock();
		try{
			// The file time is read after building the service, and the holder stores it for the
			// next comparison.
			holder = new PropertyServiceHolder(PropertyUtil.makeReadOnlyPropertyService(pathType,resourceName,encoding), lastModified());
			holder.setRefreshTimestamp(refreshTimestamp);
			return holder.getPropertyService();
		}
		finally{
			write.unlock();
		}
	}
	
	private long lastModified(){
		
		if(file == null){
			file = getFile();			
		}
		
		// The File is resolved once and reused; File.lastModified returns 0 for a missing file, so
		// a file that stays missing compares equal and is not reloaded.
		return file.lastModified();
	}
	
	private File getFile(){
		
		String filePath = resourceName;
		if(pathType == PathType.CLASS_PATH){
			// toFile decodes the URL's %xx escapes; a missing or non-file resource is no file, whose
			// lastModified is 0
			File resource = FileUtils.toFile(getDefaultClassLoader().getResource(resourceName));
			filePath = (resource == null ? "" : resource.getPath());
		}		
		
		return new File(filePath);
	}
	
	private ClassLoader classLoader = null;
	
	protected ClassLoader getDefaultClassLoader() {
		// The loader is cached after the first call; if asking for the context loader throws, this
		// class's own loader is used.
		if(classLoader == null){
	        try {
	            classLoader = Thread.currentThread().getContextClassLoader();
	        }
	        catch (Throwable ex) {
	            classLoader = getClass().getClassLoader();
	        }			
		}
		return classLoader;
		
	}
	
	/**
	 * Pairs a loaded service with the file time seen when it was built and the time it was last
	 * judged fresh; -1 as that time means it never expires.
	 */
	private static final class PropertyServiceHolder{
		
		private PropertyService propertyService;
		
		private long fileTimestamp = -1;
		
		private long refreshTimestamp = -1; 

		public PropertyServiceHolder(PropertyService propertyService,
				long fileTimestamp) {
			super();
			this.propertyService = propertyService;
			this.fileTimestamp = fileTimestamp;
		}

		public PropertyService getPropertyService() {
			return propertyService;
		}


		public long getFileTimestamp() {
			return fileTimestamp;
		}

		public void setRefreshTimestamp(long refreshTimestamp) {
			this.refreshTimestamp = refreshTimestamp;
		}

		public long getRefreshTimestamp() {
			return refreshTimestamp;
		}
		
		
	}
}
