/*
 * Runs the chart query for chartId CODES and category STATUS directly through the ChartDAO bean of
 * the test context, and checks that the labels come back in the order N, P, D, X with amount 4 on
 * the last row.
 */
package com.telsavo.framework.web.support;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;

import java.util.Arrays;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.context.web.WebAppConfiguration;

@SpringJUnitConfig(locations = "classpath:test-context.xml")
@WebAppConfiguration("src/main/webapp")
class ChartDAOTest {

	@Resource ChartDAO chartDAO;

	@Test
	void runsTheChartSqlWithTheParameters() {
		DataList rows = chartDAO.get(DataUtil.makeParameter().set("chartId", "CODES").set("category", "STATUS"));

		assertEquals(Arrays.asList("N", "P", "D", "X"), DataUtil.extractFieldAsList(rows, "LABEL"));
		assertEquals("4", rows.getString(3, "AMOUNT"));
	}
}
