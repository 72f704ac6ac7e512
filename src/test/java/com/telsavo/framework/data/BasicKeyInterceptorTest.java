package com.telsavo.framework.data;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.data.KeyInterceptor.KeyInformation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BasicKeyInterceptorTest {

	static Set<String> keys(KeyInformation information) {
		return new HashSet<String>(Arrays.asList(information.getKeys()));
	}

	static Set<String> set(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}

	@Test
	void appliesTheNumberedRulesInOrder() {
		BasicKeyInterceptor interceptor = new BasicKeyInterceptor();
		interceptor.setAbsoluteKeyMap(Collections.singletonMap("S001", "orderNo"));
		interceptor.setPatterns(new String[] { "seq.*" });
		interceptor.setIgnorePatterns(new String[] { "page.*", "seqTemp" });

		// 0. no parameters, no key
		assertNull(interceptor.intercept("S000", DataUtil.makeParameter()));
		// 1. a single parameter is the key whatever its name
		KeyInformation single = interceptor.intercept("S000", DataUtil.makeParameter().set("pageSize", "10"));
		assertEquals("10", single.getKeyValue("pageSize"));
		// 2. an explicit "key"
		assertEquals(set("key"), keys(interceptor.intercept("S001", DataUtil.makeParameter().set("key", "K1").set("USER_ID", "u"))));
		// 3. the key named for the screen
		KeyInformation byScreen = interceptor.intercept("S001", DataUtil.makeParameter().set("orderNo", "7").set("USER_ID", "u"));
		assertEquals(set("orderNo"), keys(byScreen));
		assertEquals("7", byScreen.getKeyValue("orderNo"));
		// 4. names ending in _ID, starting with ID_ or matching a pattern, less ignored ones
		assertEquals(set("USER_ID", "id_dept", "seq1"), keys(interceptor.intercept("S000",
				DataUtil.makeParameter().set("USER_ID", "u").set("id_dept", "d").set("seq1", "1").set("seqTemp", "t").set("name", "n"))));
		// 5. no match: every name that is not ignored
		assertEquals(set("name", "title"), keys(interceptor.intercept("S000",
				DataUtil.makeParameter().set("name", "n").set("title", "t").set("page", "1"))));
		// 6. all ignored: every name
		assertEquals(set("page", "pageSize"), keys(interceptor.intercept("S000",
				DataUtil.makeParameter().set("page", "1").set("pageSize", "10"))));
	}
}
