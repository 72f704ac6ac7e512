/*
 * Holds metadata for an attached file plus its optional bytes. It converts to and from a map row
 * through asMap and valueOf, which share the same keys, so a FileInfo can travel inside a
 * DataList. asFile turns the saved path into a java.io.File after decoding it again with a
 * configured encoding.
 */
package com.telsavo.framework.data;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.domain.BaseDomain;
import com.telsavo.framework.util.ConverterUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileInfo extends BaseDomain{
	
	private static final long serialVersionUID = -2457413261655093018L;
	
	private String attachType = "";                         			//attach_type
	private String attachSubType = "";									//attach_sub_type

	private String contentType = ""; //'File_type
	
	private String fileName = "";  	//Original File Name
	
	private String path = "";      	//Saved File Path
	
	/**
	 * Starts as "N"; valueOf replaces it with whatever the row holds.
	 */
	private String delYn = "N";        	//Delete Y/N
			
	private byte[] content;        	//BLOB
	
	/**
	 * asMap and valueOf do not carry this flag, so it is false again after a round trip through a
	 * map.
	 */
	private boolean blob = false;  
	
	private long size = 0;
	

	public boolean isBlob() {
		return blob;
	}

	public void setBlob(boolean blob) {
		this.blob = blob;
	}

	public String getAttachType() {
		return attachType;
	}

	public void setAttachType(String attachType) {
		this.attachType = attachType;
	}
	public String getAttachSubType() {
		return attachSubType;
	}

	public void setAttachSubType(String attachSubType) {
		this.attachSubType = attachSubType;
	}	
	
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}	

	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDelYn() {
		return delYn;
	}

	public void setDelYn(String delYn) {
		this.delYn = delYn;
	}

	public byte[] getContent() {
		return content;
	}
	
	public void setContent(byte[] content) {
		this.content = content;
	}
	
	/**
	 * returns java file object
	 * 
	 * @return
	 */
	public File asFile(){
		return asFile(ConfigHolder.ENCODING);
	}

	/**
	 * @param encoding
	 * @return
	 */
	public File asFile(String encoding){
		try {
			// getBytes() encodes with the platform default charset, and the bytes are then decoded
			// as the given encoding. When the two charsets match, the path comes back unchanged.
			String localPath = new String(this.path.getBytes(), encoding);
			return new File(localPath);
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name falls back to the path exactly as stored.
			return new File(this.path);
		}
	}
	
	/**
	 * returns file information as map
	 * @return
	 */
	public Map<String,Object> asMap(){

		Map<String,Object> map = new LinkedHashMap<String, Object>();
		map.put("id",this.id);
		map.put("fileName",this.fileName);
		map.put("path",this.path);
		map.put("contentType",this.contentType);		
		map.put("attachType",this.attachType);		
		map.put("attachSubType",this.attachSubType);
		// Stored under "fileSize", not "size"; valueOf reads the same key back.
		map.put("fileSize", this.size);
		map.put("delYn", delYn);		
		
		// Always present in the map, even when content is null.
		map.put("content", this.content);
		return map;
	}	
	
	public static FileInfo valueOf(Map<String,Object> row){
		
		FileInfo file = new FileInfo();
		file.setId(ConverterUtil.stringOf(row.get("id")));
		file.setContentType(ConverterUtil.stringOf(row.get("contentType")));
		file.setFileName(ConverterUtil.stringOf(row.get("fileName")));
		file.setPath(ConverterUtil.stringOf(row.get("path")));
		file.setSize(ConverterUtil.numberOf(row.get("fileSize")));
		file.setAttachType(ConverterUtil.stringOf(row.get("attachType")));
		file.setAttachSubType(ConverterUtil.stringOf(row.get("attachSubType")));
		file.setDelYn(ConverterUtil.stringOf(row.get("delYn")));		
		
		// The key check leaves content null when the row has no "content" entry.
		if(row.containsKey("content")){
			file.setContent((byte[])row.get("content"));
		}
		
		return file;
	}


}
