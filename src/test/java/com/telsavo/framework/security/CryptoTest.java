/*
 * Checks the hashing and reversible encoding helpers: hex SHA-256 and MD5 digests, a key-based
 * encrypt and decrypt round trip, a metadata codec that passes through input it cannot decode, and
 * a converter that replaces one column of a data list with its SHA-256 digest.
 */
package com.telsavo.framework.security;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.crypto.UbMetaDataCrypto;
import com.telsavo.framework.data.mask.OneWayEncryptionConverter;
import com.telsavo.framework.engine.domain.ServiceMask;
import com.telsavo.framework.security.util.MD5DigestUtils;
import com.telsavo.framework.security.util.SHA256DigestUtils;
import com.telsavo.framework.util.StudioEncryt;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CryptoTest {

	/**
	 * Lowercase hex SHA-256 of abc; the converter test expects the same value, which ties the
	 * one-way converter to this digest.
	 */
	static final String SHA256_OF_ABC = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";

	@Test
	void digestsAreHexOfTheKnownValues() {
		assertEquals(SHA256_OF_ABC, SHA256DigestUtils.digest("abc"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5DigestUtils.digest("abc"));
	}

	@Test
	void studioEncrytRoundTripsThroughHex() {
		int key = StudioEncryt.getCryptKey("secret-key");
		String encrypted = StudioEncryt.encrypt("Hello, 123", key);
		// Ten input characters give twenty uppercase hex digits, two per character.
		assertTrue(encrypted.matches("[0-9A-F]{20}"), encrypted);
		// Changing only the last character changes the output.
		assertNotEquals(StudioEncryt.encrypt("Hello, 124", key), encrypted);
		assertEquals("Hello, 123", StudioEncryt.decrypt(encrypted, key));
		// A key derived from a different string does not give the text back.
		assertNotEquals("Hello, 123", StudioEncryt.decrypt(encrypted, StudioEncryt.getCryptKey("other")));
	}

	@Test
	void metaDataCryptoRoundTripsAndPassesUndecodableInput() {
		UbMetaDataCrypto crypto = new UbMetaDataCrypto();
		String encoded = crypto.encode("900101-1234567");
		assertNotEquals("900101-1234567", encoded);
		// Encoding the same input twice gives the same result.
		assertEquals(encoded, crypto.encode("900101-1234567"));
		assertEquals("900101-1234567", crypto.decode(encoded));
		// Input that is not an encoding comes back unchanged rather than raising an error.
		assertEquals("not encoded", crypto.decode("not encoded"));
		// A null input is rejected with IllegalStateException, not passed through.
		assertThrows(IllegalStateException.class, () -> crypto.encode(null));
	}

	@Test
	void oneWayConverterReplacesTheColumnWithItsDigest() {
		DataList list = DataUtil.makeDataList("users");
		for (String value : new String[] { "abc", "", null }) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("SSN", value);
			row.put("NAME", "abc");
			list.addRow(row);
		}
		ServiceMask serviceMask = new ServiceMask();
		serviceMask.setColumnName("SSN");
		// Only the column named by the mask, SSN, is converted; a null third argument is accepted.
		new OneWayEncryptionConverter().convert(list, serviceMask, null);
		assertEquals(SHA256_OF_ABC, list.get(0, "SSN"));
		// Empty text and null are left as they are, not hashed.
		assertEquals("", list.get(1, "SSN"));
		assertNull(list.get(2, "SSN"));
		// Columns the mask does not name keep their values.
		assertEquals("abc", list.get(0, "NAME"));
	}
}
