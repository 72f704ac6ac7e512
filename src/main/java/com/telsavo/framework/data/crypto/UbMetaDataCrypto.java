package com.telsavo.framework.data.crypto;

import com.telsavo.ubcom.tool.encrypt.Encrypt;
import com.telsavo.ubcom.tool.encrypt.EncryptException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UbMetaDataCrypto extends BasicDataCrypto {
	
	private Log logger = LogFactory.getLog(UbMetaDataCrypto.class);
	
	/**
	 * If encoding throws EncryptException, it is thrown on as IllegalStateException, so no
	 * plain value passes for an encoded one.
	 */
	@Override
	public String encode(String target) throws RuntimeException {
		String ret = target;
		try {
			ret = Encrypt.encode(target, 0);
		} catch (EncryptException e) {
			throw new IllegalStateException(e);
		}
		return ret;
	}
	
	/**
	 * If decoding throws EncryptException, the input is returned as is and the error is logged
	 * only at debug level.
	 */
	@Override
	public String decode(String target) throws RuntimeException {
		String ret = target;
		try {
			ret = Encrypt.decode(target, 0);
		} catch (EncryptException e) {
			logger.debug(e);
		}
		return ret;
	}

}
