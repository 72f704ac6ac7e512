/*
 * Lets code derive key name/value pairs from a screen id and its Parameter. KeyInformation keeps
 * them in a HashMap, so getKeys and getValues come out in matching but unspecified order, and
 * setting a name again replaces its value.
 */
package com.telsavo.framework.data;

import java.util.HashMap;
import java.util.Map;

public interface KeyInterceptor {
	KeyInformation intercept(String screenId, Parameter parameter);
	
	class KeyInformation extends BaseDataObject {

		private static final long serialVersionUID = -3655634056361702099L;

		private Map<String,String> keyMap = new HashMap<>();
		
		public KeyInformation setKeyData(String keyName, String keyValue) {
			this.keyMap.put(keyName, keyValue);
			return this;
		}
		
		public String[] getKeys(){
			return this.keyMap.keySet().toArray(new String[0]);
		}
		
		public String[] getValues(){
			return this.keyMap.values().toArray(new String[0]);
		}
		
		public String getKeyValue(String key){
			return this.keyMap.get(key);
		}
		
		public int size(){
			return (this.keyMap==null)?0:this.keyMap.size();
		}		
	}		
}
