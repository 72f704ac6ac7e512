/*
 * Checks the rule parser that turns text such as NAME=alpha into a row filter and that matches
 * rules whose sides are keywords. parse gives a DataListFilter applied to a map with doFilter;
 * match resolves words in braces from the configuration, constants, dates or the given parameter
 * and compares both sides. Rules that cannot be parsed give the shared DUMMY_FILTER, while match
 * returns false for them.
 */
package com.telsavo.framework.util;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.data.DataListFilter;
import com.telsavo.framework.data.DataUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.junit.jupiter.api.Test;

class UBELParserTest {

	/**
	 * Builds a row of NAME and GROUP; GROUP may be a list so membership operators can be tested.
	 */
	static Map<String, Object> row(String name, Object group) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("NAME", name);
		row.put("GROUP", group);
		return row;
	}

	/**
	 * Parses the rule without a parameter and applies it to one row.
	 */
	static boolean accepts(String rule, Map<String, Object> row) {
		return UBELParser.parse(rule).doFilter(row);
	}

	@Test
	void parsesEachOperatorFamilyAndItsNegation() {
		// Operators covered: = and != for equality, ^= starts with, $= ends with, *= contains, in
		// for a comma list and has for list membership; a leading ! negates each.
		Map<String, Object> row = row("alpha", Arrays.asList("G1", "G2"));
		assertTrue(accepts("NAME=alpha", row));
		assertFalse(accepts("NAME!=alpha", row));
		assertTrue(accepts("NAME^=al", row));
		// alpha does not start with ph, so the negated prefix test holds.
		assertTrue(accepts("NAME!^=ph", row));
		assertTrue(accepts("NAME$=ha", row));
		assertFalse(accepts("NAME!$=ha", row));
		assertTrue(accepts("NAME*=lph", row));
		assertTrue(accepts("NAME!*=xyz", row));
		assertTrue(accepts("NAME in beta,alpha", row));
		assertFalse(accepts("NAME !in beta,alpha", row));
		assertTrue(accepts("GROUP has G2", row));
		assertTrue(accepts("GROUP !has G9", row));
		// on GROUP, = and != test membership
		assertTrue(accepts("GROUP=G1", row));
		assertFalse(accepts("GROUP!=G1", row));
		// "null" compares with a missing value
		assertTrue(accepts("MISSING=null", row));
	}

	@Test
	void unparsableRulesAcceptEverythingAndMatchNothing() {
		// A missing right side, a missing operator and an unknown operator all give the same
		// DUMMY_FILTER instance.
		assertSame(DataListFilter.DUMMY_FILTER, UBELParser.parse("NAME="));
		assertSame(DataListFilter.DUMMY_FILTER, UBELParser.parse("NAME alpha"));
		assertSame(DataListFilter.DUMMY_FILTER, UBELParser.parse("NAME ~ alpha"));
		// match gives false for the same kinds of broken rule, including a missing left side.
		assertFalse(UBELParser.match("=alpha", null));
		assertFalse(UBELParser.match("alpha ~ alpha", null));
	}

	@Test
	void matchResolvesConfigConstantDateAndParameterKeywords() {
		// The keyword is replaced before comparing, so RESULT_FORMAT must be json in the loaded
		// configuration.
		assertTrue(UBELParser.match("{config.RESULT_FORMAT}=json", null));
		assertTrue(UBELParser.match("{config.MENU_MAX_LEVEL}=" + ConfigHolder.MENU_MAX_LEVEL, null));
		assertTrue(UBELParser.match("{constant.KEY_PRIMARY}=key", null));
		// An unknown constant resolves to a missing value, which equals null.
		assertTrue(UBELParser.match("{constant.UNKNOWN}=null", null));

		// Expected values use the same formats: NOW_Y gives yyyy, NOW_Y0101 the first of January,
		// and PREV_D1 and NEXT_M1 shift today back one day and ahead one month as yyyy-MM-dd.
		Date now = new Date();
		String year = FastDateFormat.getInstance("yyyy").format(now);
		String yesterday = FastDateFormat.getInstance("yyyy-MM-dd").format(DateUtils.addDays(now, -1));
		String nextMonth = FastDateFormat.getInstance("yyyy-MM-dd").format(DateUtils.addMonths(now, 1));
		assertTrue(UBELParser.match("{date.NOW_Y}=" + year, null));
		assertTrue(UBELParser.match("{date.NOW_Y0101}=" + year + "-01-01", null));
		assertTrue(UBELParser.match("{date.PREV_D1}=" + yesterday, null));
		assertTrue(UBELParser.match("{date.NEXT_M1}=" + nextMonth, null));

		// Any other name in braces is read from the parameter; here amount 5 equals 5 and 6
		// differs from 5.
		assertTrue(UBELParser.match("{amount}=5", DataUtil.makeParameter().set("amount", "5")));
		assertTrue(UBELParser.match("{amount}!=5", DataUtil.makeParameter().set("amount", "6")));

		// a filter compares a row's column with the resolved keyword
		Map<String, Object> row = row(year, null);
		// A keyword may also be the right side of a filter, and a parameter passed to parse fills
		// a name that is not reserved.
		assertTrue(UBELParser.parse("NAME={date.NOW_Y}").doFilter(row));
		assertTrue(UBELParser.parse("NAME={year}", DataUtil.makeParameter().set("year", year)).doFilter(row));
	}

	@Test
	void dateKeywordsCountDaysWeeksMonthsAndYears() {
		Date now = new Date();
		FastDateFormat day = FastDateFormat.getInstance("yyyy-MM-dd");
		// PREV and NEXT with D, W, M or Y and an amount shift today by that many days, weeks,
		// months or years, here two weeks back and one year ahead.
		assertEquals(day.format(DateUtils.addWeeks(now, -2)), ReservedKeyword.getKeywordRealValue("{date.PREV_W2}"));
		assertEquals(day.format(DateUtils.addYears(now, 1)), ReservedKeyword.getKeywordRealValue("{date.NEXT_Y1}"));
		// getDateValue takes the name without braces.
		assertEquals(day.format(DateUtils.addDays(now, 3)), ReservedKeyword.getDateValue("date.NEXT_D3"));
		// NOW_YM formats today as yyyy-MM.
		assertEquals(FastDateFormat.getInstance("yyyy-MM").format(now), ReservedKeyword.getDateValue("date.NOW_YM"));
		// an unknown amount is today, an unknown type nothing, and a keyword needs its braces
		assertEquals(day.format(now), ReservedKeyword.getDateValue("date.PREV_X"));
		// LAST is not a recognised prefix, so the result is empty text rather than a date.
		assertEquals("", ReservedKeyword.getDateValue("date.LAST_D1"));
		// Without braces getKeywordRealValue gives null.
		assertNull(ReservedKeyword.getKeywordRealValue("date.NOW_YMD"));
	}
}
