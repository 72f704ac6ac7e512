/*
 * Checks how the code repository builds a category's code list from the test database: codes
 * stored in a table, codes from a category's SQL run with parameters, codes from an enum class,
 * caching of the result and a mapping that drops unmapped codes. The codes come back as a DataList
 * with CODE and CODE_NAME columns and a GROUP list where one exists. The expected values depend on
 * the rows of that test data.
 */
package com.telsavo.framework.util.code;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.cache.CodeCacheService;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.util.CodeUtil;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.context.web.WebAppConfiguration;

@SpringJUnitConfig(locations = "classpath:test-context.xml")
@WebAppConfiguration("src/main/webapp")
class CodeRepositoryTest {

	@Resource CodeRepository codeRepository;
	@Resource CodeCacheService codeCacheService;
	@Resource JdbcTemplate jdbcTemplate;

	@Test
	void tableCodesLeaveSleepingOnesOutAndCarryTheirGroups() {
		// getCodes gives the list; an empty parameter means nothing is bound.
		DataList codes = codeRepository.findByCategoryId("STATUS", DataUtil.makeParameter()).getCodes();

		// The list id is Code. followed by the category id.
		assertEquals("Code.STATUS", codes.getId());
		// N, P and D come back in this order.
		assertEquals(Arrays.asList("N", "P", "D"), DataUtil.extractFieldAsList(codes, "CODE"));
		// GROUP holds a list of group names, BILLING for P; a code without a group has null.
		assertEquals(Arrays.asList("BILLING"), codes.get(1, "GROUP"));
		assertNull(codes.get(0, "GROUP"));
	}

	@Test
	void codeUtilNamesACodeThroughTheRepositoryBean() {
		assertEquals("Paid", CodeUtil.getCodeName("STATUS", "P"));
		// The third argument carries the parameters for a category whose codes come from SQL.
		assertEquals("/order/list", CodeUtil.getCodeName("SCREENS", "ORDER", DataUtil.makeParameter().set("prefix", "O%")));
	}

	@Test
	void queryCodesRunTheCategorySqlWithTheParameters() {
		// The prefix parameter is bound into the category's query; ORD% narrows the result to one
		// row.
		DataList codes = codeRepository.findByCategoryId("SCREENS", DataUtil.makeParameter().set("prefix", "ORD%")).getCodes();

		assertEquals(1, codes.getRowCount());
		assertEquals("ORDER", codes.getString(0, "CODE"));
		assertEquals("/order/list", codes.getString(0, "CODE_NAME"));
	}

	@Test
	void enumCodesComeFromTheEnumClass() {
		DataList codes = codeRepository.findByCategoryId("MASK_TYPE", DataUtil.makeParameter()).getCodes();

		// The four codes come from the enum class behind MASK_TYPE, in this order.
		assertEquals(Arrays.asList("Custom", "Format", "RegExp", "Replace"), DataUtil.extractFieldAsList(codes, "CODE"));
		// Only one category in the test data is of the enum type.
		List<CodeDefinition> enums = codeRepository.findEnumTypeCodeList();
		assertEquals(1, enums.size());
		assertEquals(CodeType.EN, enums.get(0).getCodeType());
	}

	@Test
	void theSecondCallIsServedFromTheCache() {
		// The first call fills the cache under the category id.
		codeRepository.findByCategoryId("STATUS", DataUtil.makeParameter());
		assertTrue(codeCacheService.containsKey("STATUS"));
		// The table changes under the cache, yet the next call still gives New, so the list is
		// served from the cache.
		jdbcTemplate.update("UPDATE CODE SET CODE_NAME = 'Changed' WHERE CATEGORY_ID = 'STATUS' AND CODE = 'N'");
		try {
			assertEquals("New", codeRepository.findByCategoryId("STATUS", DataUtil.makeParameter()).getCodeName("N"));
			// After flushing, the lookup reads the table again and sees Changed.
			codeCacheService.flushAll();
			assertEquals("Changed", codeRepository.findByCategoryId("STATUS", DataUtil.makeParameter()).getCodeName("N"));
		} finally {
			// Puts the row back and flushes again so other tests see the original name.
			jdbcTemplate.update("UPDATE CODE SET CODE_NAME = 'New' WHERE CATEGORY_ID = 'STATUS' AND CODE = 'N'");
			codeCacheService.flushAll();
		}
	}

	@Test
	void theMappingDropsUnmappedCodesUnlessTurnedOff() {
		// By default PAY gives only CARD and CASH of its three codes.
		DataList mapped = codeRepository.findByCategoryId("PAY", DataUtil.makeParameter()).getCodes();
		assertEquals(Arrays.asList("CARD", "CASH"), DataUtil.extractFieldAsList(mapped, "CODE"));

		// UNUSED_MAPPING set to true keeps all three.
		DataList all = codeRepository.findByCategoryId("PAY", DataUtil.makeParameter().set("UNUSED_MAPPING", "true")).getCodes();
		assertEquals(3, all.getRowCount());
	}

	@Test
	void anUnknownCategoryIsNull() {
		// An unknown category gives null, not an empty list.
		assertNull(codeRepository.findByCategoryId("NONE", DataUtil.makeParameter()));
	}
}
