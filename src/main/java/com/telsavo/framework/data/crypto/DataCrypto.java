/*
 * Contract for encoding and decoding strings, plus the columns to apply them to.
 */
package com.telsavo.framework.data.crypto;

public interface DataCrypto {
	void setTargetColumnList(String[] targetColumnList);
	String[] getTargetColumnList();
	
	String encode(String target) throws RuntimeException;
	String decode(String target) throws RuntimeException;
}
