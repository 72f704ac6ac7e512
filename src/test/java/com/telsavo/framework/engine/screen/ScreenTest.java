/*
 * Checks the screen support from the Spring test context. ScreenRequestManager fills a model with
 * the ORDER screen, its parameter, its service result and its code lists. MetaScreenGenerator
 * writes ORDER_FORM's page under src/main/webapp and rejects an unknown id.
 */
package com.telsavo.framework.engine.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.engine.domain.Screen;
import com.telsavo.framework.engine.screen.support.meta.MetaScreenGenerator;
import com.telsavo.framework.engine.service.ServiceException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.context.web.WebAppConfiguration;

@SpringJUnitConfig(locations = "classpath:test-context.xml")
@WebAppConfiguration("src/main/webapp")
class ScreenTest {

	@Resource ScreenRequestManager screenRequestManager;
	@Resource MetaScreenGenerator metaScreenGenerator;

	@Test
	void managerFillsTheModelOfAScreen() {
		Map<String, Object> model = new HashMap<String, Object>();
		Parameter parameter = DataUtil.makeParameter();

		// The model receives the screen, the parameter, the model itself and the service result
		// under the ConstantHolder keys.
		Screen screen = screenRequestManager.manage(model, "ORDER", parameter);

		assertEquals("/order/list", screen.getViewName());
		assertEquals("layout.default", screen.getScreenLayoutType());
		assertEquals(2, screen.getFunctions().size());
		assertSame(screen, model.get(ConstantHolder.KEY_SCREEN));
		assertSame(parameter, model.get(ConstantHolder.KEY_PARAMETER));
		assertSame(model, model.get(ConstantHolder.KEY_RESULT_MAP));
		Result result = (Result) model.get(ConstantHolder.KEY_SERVICE_RESULT);
		assertEquals(2, result.get("orders").getRowCount());
		// Code lists come back as lists named "Code." plus the group, and also as a code-to-name
		// map under the list name plus "_map", where P maps to "Paid".
		assertEquals(3, result.get("Code.STATUS").getRowCount());
		assertEquals(2, result.get("Code.PAY").getRowCount());
		assertEquals("Paid", ((Map<?, ?>) result.getExtendAttribute("Code.STATUS_map")).get("P"));

		// An unknown screen id gives null rather than an exception.
		assertNull(screenRequestManager.manage(new HashMap<String, Object>(), "NONE", parameter));
	}

	@Test
	void generatorWritesThePageOfItsItems() throws Exception {
		metaScreenGenerator.generate("ORDER_FORM");

		// The page is written to WEB-INF/jsp/meta under the screen id plus ".jsp".
		String page = new String(Files.readAllBytes(new File("src/main/webapp/WEB-INF/jsp/meta/ORDER_FORM.jsp").toPath()), StandardCharsets.UTF_8);
		// The title's angle brackets are escaped in the page.
		assertTrue(page.contains("Order &lt;form&gt;"));
		assertTrue(page.contains("<label for=\"customer\">Customer</label> <input type=\"text\" id=\"customer\" name=\"customer\"/>"));
		// The checkbox comes after the customer field, which shows the items are written in order.
		assertTrue(page.indexOf("type=\"checkbox\"") > page.indexOf("customer"));

		assertThrows(ServiceException.class, () -> metaScreenGenerator.generate("NONE"));
	}
}
