/*
 * Checks that the pattern key generator fills the {name} parts of a pattern from a document map
 * and replaces the run of zeros with the next number, padded to that width. The next number is one
 * more than the larger of the query's result and the last number it issued for the same criterion
 * values. The tests use an in-memory H2 database.
 */
package com.telsavo.framework.util.id;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

class PatternKeyGeneratorTest {

	@Test
	void fillsThePatternWithTheNextNumberOfTheQueryAndTheHistory() {
		// DB_CLOSE_DELAY=-1 keeps the named H2 database open between connections, so the table
		// survives.
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:keys;DB_CLOSE_DELAY=-1", "sa", "");
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		jdbc.execute("CREATE TABLE ORDERS (SHOP VARCHAR(10), SEQ INT)");
		// GN's highest SEQ is 4 and MP's is 1; KS has no rows, so the query gives 0.
		jdbc.update("INSERT INTO ORDERS VALUES ('GN', 4), ('GN', 2), ('MP', 1)");

		PatternKeyGenerator generator = new PatternKeyGenerator();
		generator.setDataSource(dataSource);
		generator.setCriterionKeys(new String[] { "shop" });
		generator.setPattern("ORD-{shop}-0000");
		generator.setQuery("SELECT COALESCE(MAX(SEQ), 0) FROM ORDERS WHERE SHOP = :shop");

		// 4 + 1 = 5, padded to four digits.
		assertEquals("ORD-GN-0005", generator.generate(shop("GN")));
		// the table has not changed: the history gives the next one
		assertEquals("ORD-GN-0006", generator.generate(shop("GN")));
		// MP gives 1 + 1 = 2 and KS gives 0 + 1 = 1.
		assertEquals("ORD-MP-0002", generator.generate(shop("MP")));
		assertEquals("ORD-KS-0001", generator.generate(shop("KS")));

		// the table has gone past the history
		jdbc.update("INSERT INTO ORDERS VALUES ('GN', 9)");
		// The query now gives 9, above the 6 issued, so the next is 10.
		assertEquals("ORD-GN-0010", generator.generate(shop("GN")));
	}

	@Test
	void theNumberTakesThePatternsZerosNotAZeroOfAValue() {
		PatternKeyGenerator generator = new PatternKeyGenerator();
		generator.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:keys;DB_CLOSE_DELAY=-1", "sa", ""));
		generator.setCriterionKeys(new String[] { "shop", "year" });
		generator.setPattern("{shop}{year}-0000");
		// The query always gives 11, so the number is 12, written as 0012.
		generator.setQuery("SELECT 11");
		Map<String, Object> doc = shop("SEOUL");
		doc.put("year", "2026");

		// The zeros inside 2026 are left as text; only the pattern's own zeros take the number.
		assertEquals("SEOUL2026-0012", generator.generate(doc));
	}

	private Map<String, Object> shop(String shop) {
		Map<String, Object> doc = new HashMap<String, Object>();
		doc.put("shop", shop);
		return doc;
	}
}
