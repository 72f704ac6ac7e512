/*
 * Checks Parameter: typed getters that read the first value, unwrapping of servlet-style arrays,
 * splitting of indexed "prefix.name" arrays into one Parameter per index, shallow copies without
 * files, and how keys are taken from a parameter and filled in from a result.
 */
package com.telsavo.framework.data;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.ConstantHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ParameterTest {

	@Test
	void typedGettersReadTheFirstValue() {
		Parameter parameter = DataUtil.makeParameter()
				.set("flag", "Y").set("on", "on").set("no", "false").set("num", 1)
				.set("count", "12").set("bad", " 12").set("list", new String[] { "a", "b" }).set("blank", "");

		// "Y", "on" and the Integer 1 read as true. "false" and a missing name read as false.
		assertTrue(parameter.getBoolean("flag"));
		assertTrue(parameter.getBoolean("on"));
		assertTrue(parameter.getBoolean("num"));
		assertFalse(parameter.getBoolean("no"));
		assertFalse(parameter.getBoolean("missing"));
		assertEquals(12, parameter.getInt("count"));
		// " 12" has a leading space, so it does not parse and getInt answers -1, the same as for a
		// missing name.
		assertEquals(-1, parameter.getInt("bad"));
		assertEquals(-1, parameter.getInt("missing"));
		assertEquals("a", parameter.get("list"));
		assertArrayEquals(new String[] { "a", "b" }, parameter.getValues("list"));
		// A non-text value comes back as its text in a one-element array.
		assertArrayEquals(new String[] { "1" }, parameter.getValues("num"));
		assertEquals("", parameter.get("missing"));
		assertTrue(parameter.isEmpty("blank"));
		assertFalse(parameter.isEmpty("num"));
	}

	@Test
	void makeParameterUnwrapsSingleElementArrays() {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("one", new String[] { "x" });
		request.put("two", new String[] { "1", "2" });
		request.put("none", new String[0]);
		Parameter parameter = DataUtil.makeParameter(request);

		// A one-element array is stored as its single value. A two-element array stays an array.
		// An empty array is kept as an array, but getParameter answers null for it.
		assertEquals("x", parameter.asMap().get("one"));
		assertEquals(2, parameter.getParameters("two").length);
		assertTrue(parameter.asMap().get("none") instanceof String[]);
		assertNull(parameter.getParameter("none"));
		assertEquals(3, parameter.getKeys().length);
	}

	@Test
	void extractsInnerParametersByIndexWithCommonKeys() {
		Parameter parameter = DataUtil.makeParameter()
				.set("item.name", new String[] { "pen", "ink" })
				.set("item.qty", new String[] { "1", "2" })
				.set("orderId", "O1");

		// The element at index i takes name[i] and qty[i] without the prefix, and the common key
		// orderId is copied into every element.
		List<Parameter> items = DataUtil.extractInnerParameter(parameter, "item", false, "orderId");
		assertEquals(2, items.size());
		assertEquals("ink", items.get(1).get("name"));
		assertEquals("2", items.get(1).get("qty"));
		assertEquals("O1", items.get(0).get("orderId"));
		assertFalse(items.get(0).hasKey(ConstantHolder.KEY_USER));

		// with a user, each element gets the system user outside a login
		assertTrue(DataUtil.extractInnerParameter(parameter, "item", true).get(0).hasKey(ConstantHolder.KEY_USER));
		// An unknown prefix and an empty prefix both give an empty list.
		assertTrue(DataUtil.extractInnerParameter(parameter, "other", false).isEmpty());
		assertTrue(DataUtil.extractInnerParameter(parameter, "", false).isEmpty());
		assertEquals(0, DataUtil.getFileCount(parameter));
	}

	@Test
	void copyIsShallowAndLeavesFilesAndTheOriginal() {
		Parameter parameter = DataUtil.makeParameter().set("a", "1");
		parameter.addFileInfo(new FileInfo());
		// The copy has its own values but no file infos, while the original keeps its one file.
		Parameter copy = parameter.copy();
		copy.set("a", "2");
		assertEquals("1", parameter.get("a"));
		assertEquals(0, copy.getFileInfos().length);
		assertEquals(1, parameter.getFileInfos().length);

		// without a crypto bean, encrypt answers an unencrypted copy
		Parameter encrypted = parameter.encrypt();
		assertNotSame(parameter, encrypted);
		assertEquals("1", encrypted.get("a"));
	}

	@Test
	void extractKeyFillsEmptyKeysFromTheResult() {
		Parameter parameter = DataUtil.makeParameter().set("a", "1").set("b", "");
		Result result = DataUtil.makeResult();
		result.getServiceMessage().setResultKey("9", "8");
		// "a" reads "1" from the parameter. "b" is empty, so it is filled from the result key at
		// the same index, which is "8". Without a result, "b" stays "".
		assertArrayEquals(new String[] { "1", "8" }, DataUtil.extractKey(new String[] { "a", "b" }, parameter, result));
		assertArrayEquals(new String[] { "1", "" }, DataUtil.extractKey(new String[] { "a", "b" }, parameter, null));
		assertEquals("1|8", DataUtil.joinedKey(new String[] { "1", "8" }));
		// The empty part between the two bars is dropped.
		assertArrayEquals(new String[] { "a", "b" }, DataUtil.splitedKey("a||b"));
	}
}
