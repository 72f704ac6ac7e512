package com.telsavo.framework.security.jcryption.utils;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * RSA keys for the jCryption client.
 */
public abstract class JCryptionUtil {

	/**
	 * Session attribute that holds the key pair whose public key was last handed out.
	 */
	public static final String SESSION_KEY = "jCryptionKeys";

	public static KeyPair generateKeypair(int keyLength) throws GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(keyLength);
		return generator.generateKeyPair();
	}
}
