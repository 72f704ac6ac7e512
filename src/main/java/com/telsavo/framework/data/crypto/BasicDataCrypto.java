/*
 * Holds the target column list for DataCrypto implementations; it starts as an empty array and is
 * stored without copying.
 */
package com.telsavo.framework.data.crypto;

public abstract class BasicDataCrypto implements DataCrypto {
	
	private String[] targetColumnList = new String[0];
	
	@Override
	public void setTargetColumnList(String[] targetColumnList){
		this.targetColumnList = targetColumnList;
	}
	
	@Override
	public String[] getTargetColumnList(){
		return this.targetColumnList;
	}

}
