/*
 * Sends service, function, code, message, cache flush and key requests through the shared MockMvc
 * and checks the JSON or XML they answer. For JSON answers, result unwraps the object under
 * result, which holds the status and message in serviceMessage and the rows under dataList. The
 * request suffix picks the format. The code and cache tests also read the session and the OSCache
 * store directly, and any flag changed in ConfigHolder is put back in finally.
 */
package com.telsavo.framework.web.controller;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.store.OSCacheStore;
import com.telsavo.framework.security.jcryption.utils.JCryptionUtil;
import com.telsavo.framework.security.util.SHA256DigestUtils;
import com.telsavo.framework.util.MessageUtils;
import com.telsavo.framework.util.search.SearchHistory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Services, functions, codes, messages, cache flushes and keys, answered as JSON or XML.
 */
class ServiceRequestTest extends WebRequestTest {

	/**
	 * This is the same cache store the flush controller empties, injected so that the test can
	 * fill and inspect it.
	 */
	@Resource OSCacheStore osCacheService;

	@Test
	void aServiceAnswersItsResultAsJsonOrXml() throws Exception {
		JsonNode json = result(mvc.perform(call("POST", "/service/order.list.json"))
				.andExpect(content().contentType("application/json;charset=UTF-8")).andReturn());
		assertEquals("Success", json.at("/serviceMessage/resultStatus").asText());
		JsonNode orders = json.get("dataList").get(0);
		assertEquals("orders", orders.get("@id").asText());
		assertEquals("O1", orders.at("/rows/0/ID").asText());
		// The PHONE column comes back as the SHA-256 digest of the stored value, not as the value
		// itself.
		assertEquals(SHA256DigestUtils.digest("010-1234"), orders.at("/rows/0/PHONE").asText());

		// "do" answers in RESULT_FORMAT; "_" in a column name comes out as written
		json = result(mvc.perform(call("POST", "/service/order.card.do").param("cardNo", "4111")).andReturn());
		// The card service returns one row for card number 4111.
		assertEquals(1, json.at("/dataList/0/rows").size());
		assertTrue(json.at("/dataList/0/rows/0/CARD_NO").isTextual());

		// The xml suffix answers the same service as XML, with each data list as an element
		// carrying its id.
		String xml = mvc.perform(call("POST", "/service/order.list.xml"))
				.andExpect(content().contentType("application/xml;charset=UTF-8")).andReturn().getResponse().getContentAsString();
		assertTrue(xml.contains("<dataList id=\"orders\""));
		assertTrue(xml.contains("<ID>O2</ID>"));

		// A failing service still answers normally, with a Fail status and the service's message.
		json = result(mvc.perform(call("POST", "/service/order.fail.json")).andReturn());
		assertEquals("Fail", json.at("/serviceMessage/resultStatus").asText());
		assertEquals("no stock", json.at("/serviceMessage/message").asText());
	}

	@Test
	void aFunctionRunsItsServiceAndNamesGridCodes() throws Exception {
		// Without grid parameters, the STATUS column keeps its raw code.
		JsonNode plain = result(mvc.perform(call("POST", "/function/ORDER/search.json").param("status", "N")).andReturn());
		assertEquals("N", plain.at("/dataList/0/rows/0/STATUS").asText());

		// _GRID_COLUMN_NAME and _GRID_CODE_CATEGORY ask for the STATUS column to be replaced by
		// the names of its codes in the STATUS category, so N becomes New and the second row's
		// code becomes Done.
		JsonNode named = result(mvc.perform(call("POST", "/function/ORDER/search.json")
				.param("_GRID_COLUMN_NAME", "STATUS").param("_GRID_CODE_CATEGORY", "STATUS")).andReturn());
		assertEquals("New", named.at("/dataList/0/rows/0/STATUS").asText());
		assertEquals("Done", named.at("/dataList/0/rows/1/STATUS").asText());
	}

	@Test
	void aFunctionKeepsTheSearchHistoryAndIsTraced() throws Exception {
		// Takes the first file in var/logs whose name starts with trace and records its current
		// length, so that only lines written by this request are checked; the test needs such a
		// file to exist.
		File log = new File("var/logs").listFiles((dir, name) -> name.startsWith("trace"))[0];
		int written = Files.readAllBytes(log.toPath()).length;

		mvc.perform(call("POST", "/function/ORDER/search.json").param("status", "P"));

		// The search history is stored in the session under its class's simple name and keeps the
		// last parameters for each screen, here status P for ORDER.
		SearchHistory history = (SearchHistory) session.getAttribute(SearchHistory.class.getSimpleName());
		assertEquals("P", history.get("ORDER").get("status"));
		byte[] bytes = Files.readAllBytes(log.toPath());
		// Decodes only the bytes appended after the recorded length.
		String lines = new String(bytes, written, bytes.length - written, StandardCharsets.UTF_8);
		assertTrue(lines.contains("\"screenId\":\"ORDER\",\"serviceId\":\"order.list\""));
		assertTrue(lines.contains("\"id\":\"O1\""));
	}

	@Test
	void codesAreFilteredByParentOrGroup() throws Exception {
		// PARENT_CODE keeps only the codes under CLOSED, which is just D in the test data.
		JsonNode closed = result(mvc.perform(call("GET", "/code/STATUS.json").param("PARENT_CODE", "CLOSED")).andReturn());
		JsonNode rows = closed.at("/dataList/0/rows");
		assertEquals(1, rows.size());
		assertEquals("D", rows.at("/0/CODE").asText());

		// GROUP BILLING keeps P and D but not N.
		String billing = mvc.perform(call("GET", "/code/STATUS.xml").param("GROUP", "BILLING")).andReturn().getResponse().getContentAsString();
		assertTrue(billing.contains("<CODE>P</CODE>") && billing.contains("<CODE>D</CODE>"));
		assertFalse(billing.contains("<CODE>N</CODE>"));

		// the names a session in message debug mode sees are its own
		ConfigHolder.LOCALE_USE_MULTI_LANGUAGE = true;
		try {
			// The first call turns message debug mode on for this session, so code names get the
			// [X] prefix; the second call turns it off again.
			mvc.perform(call("GET", "/messageDebug.ub"));
			assertEquals("[X] New", result(mvc.perform(call("GET", "/code/STATUS.json")).andReturn()).at("/dataList/0/rows/0/CODE_NAME").asText());
			mvc.perform(call("GET", "/messageDebug.ub"));
			assertEquals("New", result(mvc.perform(call("GET", "/code/STATUS.json")).andReturn()).at("/dataList/0/rows/0/CODE_NAME").asText());
		} finally {
			ConfigHolder.LOCALE_USE_MULTI_LANGUAGE = false;
		}

		// An unknown category answers with a Fail status rather than an empty list.
		JsonNode unknown = result(mvc.perform(call("GET", "/code/NONE.json")).andReturn());
		assertEquals("Fail", unknown.at("/serviceMessage/resultStatus").asText());
	}

	@Test
	void aMessageWithItsParametersOrAFail() throws Exception {
		// The default locale gives the Korean text, and @3 fills its first placeholder with 3;
		// MessageUtils.getMessageForTag applies the same formatting directly.
		JsonNode saved = result(mvc.perform(call("GET", "/message.json").param("messageKey", "common.saved").param("parameters", "@3")).andReturn());
		assertEquals("3건 저장되었습니다", saved.at("/serviceMessage/message").asText());
		assertEquals("3건 저장되었습니다", MessageUtils.getMessageForTag("common.saved", "@3"));

		JsonNode unknown = result(mvc.perform(call("GET", "/message.json").param("messageKey", "common.none")).andReturn());
		assertEquals("Fail", unknown.at("/serviceMessage/resultStatus").asText());
	}

	@Test
	void eachFlushTypeEmptiesItsEntries() throws Exception {
		// Each row pairs a flush type with the data it sends: type 1 sends flush1.key, types 2 and
		// 3 send a bare name, and type 4 sends the current time in milliseconds; each type must
		// clear the entry key of its own flushN name.
		String[][] flushes = { { "1", "flush1.key" }, { "2", "flush2" }, { "3", "flush3" }, { "4", null } };
		for (int type = 1; type <= 4; type++) {
			osCacheService.put("flush" + type, "key", "value");
			// A null second column stands for the time-based data of type 4.
			String data = flushes[type - 1][1] == null ? String.valueOf(System.currentTimeMillis()) : flushes[type - 1][1];
			JsonNode ok = result(mvc.perform(call("GET", "/cache/flush.json").param("data", data).param("type", String.valueOf(type))).andReturn());
			assertEquals("OK", ok.at("/serviceMessage/message").asText());
			assertNull(osCacheService.get("flush" + type, "key"), "type " + type);
		}
		// an unknown type flushes nothing
		osCacheService.put("flush9", "key", "value");
		mvc.perform(call("GET", "/cache/flush.json").param("data", "flush9").param("type", "9"));
		assertEquals("value", osCacheService.get("flush9", "key"));
	}

	@Test
	void keygenAnswersThePublicKeyOfTheSessionPair() throws Exception {
		// keygen answers, in JSON, the public part of the RSA key pair it keeps in the session
		// under JCryptionUtil.SESSION_KEY.
		String answer = mvc.perform(call("GET", "/jcryption/keygen.do")).andReturn().getResponse().getContentAsString();
		JsonNode key = new ObjectMapper().readTree(answer);

		RSAPublicKey publicKey = (RSAPublicKey) ((KeyPair) session.getAttribute(JCryptionUtil.SESSION_KEY)).getPublic();
		// The exponent e and the modulus n are compared as lowercase hexadecimal, the form that
		// BigInteger.toString(16) gives; maxdigits is checked against the fixed value 259.
		assertEquals(publicKey.getPublicExponent().toString(16), key.get("e").asText());
		assertEquals(publicKey.getModulus().toString(16), key.get("n").asText());
		assertEquals("259", key.get("maxdigits").asText());
	}
}
