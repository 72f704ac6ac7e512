/*
 * Checks menu and hot link lookups against the test data loaded by test-context.xml. Menus are
 * fetched all at once, by level, by role, by role and level, and by screen, and each kind of
 * lookup is expected to leave an entry in the menu cache under ALL, the role name, or SELECT_MENU:
 * followed by the screen id. Every expected id depends on the rows of that test data.
 */
package com.telsavo.framework.util;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.cache.MenuCacheService;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.util.hotlink.HotLink;
import com.telsavo.framework.util.hotlink.HotLinkRepository;
import com.telsavo.framework.util.menu.MenuRepository;

import java.util.Arrays;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.context.web.WebAppConfiguration;

@SpringJUnitConfig(locations = "classpath:test-context.xml")
@WebAppConfiguration("src/main/webapp")
class RepositoryTest {

	@Resource MenuRepository menuRepository;
	@Resource MenuCacheService menuCacheService;
	@Resource HotLinkRepository hotLinkRepository;

	@Test
	void menusAllByLevelByRoleAndByScreenThroughTheCache() {
		// All menus come back as M1, M2, M11, M12, after which the cache holds ALL.
		assertEquals(Arrays.asList("M1", "M2", "M11", "M12"), DataUtil.extractFieldAsList(menuRepository.findMenuList(), "MENU_ID"));
		assertTrue(menuCacheService.containsKey("ALL"));
		// Level 2 keeps only M11 and M12.
		assertEquals(Arrays.asList("M11", "M12"), DataUtil.extractFieldAsList(menuRepository.findMenuList(2), "MENU_ID"));

		// The USER role sees M1 and M11 and is cached under its own name.
		DataList user = menuRepository.findMenuList(new String[] { "USER" });
		assertEquals(Arrays.asList("M1", "M11"), DataUtil.extractFieldAsList(user, "MENU_ID"));
		assertTrue(menuCacheService.containsKey("USER"));
		// The ADMIN role limited to level 1 sees M1 and M2.
		assertEquals(Arrays.asList("M1", "M2"), DataUtil.extractFieldAsList(menuRepository.findMenuList(new String[] { "ADMIN" }, 1), "MENU_ID"));

		// The screen REPORT matches a single row, whose parent menu is M1.
		DataList selected = menuRepository.findMenuListByScreen("REPORT");
		assertEquals(1, selected.getRowCount());
		assertEquals("M1", selected.getString(0, "PARENT_MENU_ID"));
		assertTrue(menuCacheService.containsKey("SELECT_MENU:REPORT"));
	}

	@Test
	void hotLinksAreFoundById() {
		HotLink hotLink = hotLinkRepository.findByHotLinkId("H1");
		assertEquals("ORDER", hotLink.getScreenId());
		assertEquals("/screen/ORDER.do", hotLink.getLinkUrl());
		assertEquals("status=N", hotLink.getParameters());
		// An unknown hot link id gives null, not an empty object.
		assertNull(hotLinkRepository.findByHotLinkId("H9"));
	}
}
