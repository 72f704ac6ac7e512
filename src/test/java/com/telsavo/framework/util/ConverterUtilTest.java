/*
 * Checks ConverterUtil's lenient conversions: null to empty text, numbers from text with thousands
 * separators, zero or a given default when parsing fails, which values count as true, and what
 * counts as empty.
 */
package com.telsavo.framework.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class ConverterUtilTest {

	@Test
	void convertsTextNumbersAndFlags() {
		assertEquals("", ConverterUtil.stringOf(null));
		assertEquals("12", ConverterUtil.stringOf(12));
		// The comma is dropped, so 1,234 becomes 1234; text that does not parse gives 0, or the
		// default given.
		assertEquals(1234, ConverterUtil.numberOf("1,234"));
		assertEquals(0, ConverterUtil.numberOf("abc"));
		assertEquals(-1, ConverterUtil.numberOf("abc", -1));
		assertEquals(42L, ConverterUtil.parseLong("42"));
		// A trailing non-digit makes the whole value fail, giving 0, and null does the same.
		assertEquals(0L, ConverterUtil.parseLong("4x"));
		assertEquals(0L, ConverterUtil.parseLong(null));

		// Positive numbers and these words count as true; 0, -1, n, empty text and false do not.
		for (String yes : new String[] { "T", "y", "a", "Active", "3", "true", "on" }) {
			assertTrue(ConverterUtil.booleanOf(yes), yes);
		}
		for (String no : new String[] { "0", "-1", "n", "", "false" }) {
			assertFalse(ConverterUtil.booleanOf(no), no);
		}
	}

	@Test
	void emptinessCoversTextArraysCollectionsAndMaps() {
		assertTrue(ConverterUtil.isEmpty(null));
		assertTrue(ConverterUtil.isEmpty(""));
		assertTrue(ConverterUtil.isEmpty(new Object[0]));
		assertTrue(ConverterUtil.isEmpty(Collections.emptyList()));
		assertTrue(ConverterUtil.isEmpty(Collections.emptyMap()));
		// A single space is not empty, so text is not trimmed; an array holding one null counts by
		// its length.
		assertFalse(ConverterUtil.isEmpty(" "));
		assertFalse(ConverterUtil.isEmpty(new Object[] { null }));
		// Zero is a value, so it counts as not empty.
		assertTrue(ConverterUtil.isNotEmpty(0));
	}
}
