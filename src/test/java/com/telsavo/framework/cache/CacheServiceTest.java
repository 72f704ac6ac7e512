/*
 * Checks the cache services against one in-memory OSCache store: code and menu entries under the
 * same key stay apart, flushing one category leaves the other, and the clear flag service empties
 * them all. It also checks how cache keys are built and how the caching switch is read. setUp
 * builds a new store before each test and wires both services to it.
 */
package com.telsavo.framework.cache;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.store.OSCacheStore;
import com.telsavo.framework.util.code.CodeDefinition;
import com.telsavo.framework.util.code.CodeType;

import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CacheServiceTest {

	/**
	 * Replaced in setUp before each test, while the two services stay the fields of the test
	 * instance they belong to.
	 */
	OSCacheStore store;
	CodeCacheService codes = new CodeCacheService();
	MenuCacheService menus = new MenuCacheService();

	@BeforeEach
	void setUp() {
		Properties properties = new Properties();
		// Without this property the store would not be kept in memory, and the tests read entries
		// straight back.
		properties.setProperty("cache.memory", "true");
		store = new OSCacheStore(properties);
		codes.setCacheStore(store);
		menus.setCacheStore(store);
	}

	@Test
	void keepsEntriesPerCategoryUntilRemovedOrFlushed() {
		codes.put("A01", "codes of A01");
		menus.put("A01", "menus of A01");
		assertTrue(codes.containsKey("A01"));
		assertEquals("codes of A01", codes.get("A01"));
		assertEquals("menus of A01", menus.get("A01"));
		assertNull(codes.get("B02"));
		assertFalse(codes.containsKey("B02"));

		assertEquals("codes of A01", codes.remove("A01"));
		assertFalse(codes.containsKey("A01"));
		// Removing a key a second time answers null rather than throwing.
		assertNull(codes.remove("A01"));

		codes.put("A02", "x");
		codes.flush("A02");
		assertNull(codes.get("A02"));
	}

	@Test
	void flushAllEmptiesOnlyItsOwnCategory() {
		codes.put("A01", "c");
		menus.put("ALL", "m");
		// Flushing the code category must leave the menu entry under "ALL" in place.
		codes.flushAll();
		assertFalse(codes.containsKey("A01"));
		assertEquals("m", menus.get("ALL"));

		// the clear flag service empties every category
		ClearFlagCacheService clear = new ClearFlagCacheService();
		clear.setCacheStore(store);
		clear.flushAll();
		assertFalse(menus.containsKey("ALL"));
	}

	@Test
	void keysAndSwitchesFollowTheSettings() {
		// The parts are joined with a colon, so "ADMIN" and "USER" give "ADMIN:USER".
		assertEquals("ADMIN:USER", menus.makeMakeCacheKey(new String[] { "ADMIN", "USER" }));
		CodeDefinition definition = new CodeDefinition();
		definition.setCategoryId("C1");
		definition.setCodeType(CodeType.ST);
		// The expected key starts with "01" and then an empty segment for the empty second
		// argument, followed by the code type and the category.
		assertEquals("01::ST:-:-:C1", new CodeMappCacheService().makeCodeMappKey("01", "", definition));

		// The flag is static and shared by every test, so its value is saved here and put back in
		// finally.
		boolean enabled = ConfigHolder.CACHING_CODE_ENABLED;
		try {
			ConfigHolder.CACHING_CODE_ENABLED = false;
			assertFalse(codes.isCached());
			ConfigHolder.CACHING_CODE_ENABLED = true;
			assertTrue(codes.isCached());
		} finally {
			ConfigHolder.CACHING_CODE_ENABLED = enabled;
		}
		// The login token service counts as cached even though this test sets no switch for it.
		assertTrue(new LoginTokenCacheService().isCached());
	}
}
