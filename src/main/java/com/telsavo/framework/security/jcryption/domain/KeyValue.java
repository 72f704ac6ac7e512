package com.telsavo.framework.security.jcryption.domain;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

/**
 * The public key as the jCryption client reads it: exponent e and modulus n in hex, and maxdigits,
 * the count of 16-bit digits the client's big integers need.
 */
public class KeyValue {

	private final String e;
	private final String n;
	private final String maxdigits;

	public KeyValue(KeyPair keyPair) {
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		this.e = publicKey.getPublicExponent().toString(16);
		this.n = publicKey.getModulus().toString(16);
		this.maxdigits = String.valueOf(publicKey.getModulus().bitLength() * 2 / 16 + 3);
	}

	public String getE() {
		return e;
	}

	public String getN() {
		return n;
	}

	public String getMaxdigits() {
		return maxdigits;
	}
}
