/*
 * Loads the menu list from MenuRepository and puts it into the model twice: whole under KEY_MENU,
 * and split per level under numbered keys. When ConfigHolder.SECURITY_MENU_ENABLED is on, only
 * menus for the current user's roles are loaded. Both request mappings share putMenuData and
 * differ only in the view they return. init runs after injection and the setters, so the level
 * count and the default view paths are fixed once at startup.
 */
package com.telsavo.framework.web.controller;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.engine.service.support.ServiceContext;
import com.telsavo.framework.util.menu.MenuRepository;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class MenuController {

  private static final String COMMAND = "/menu";
  private static final String level_field_name = "LVL";
  @Resource
  private MenuRepository menuRepository;
  /**
   * Stays 0 until init runs; with 0 the level loops add no per-level keys.
   */
  private int maxMenuLevel = 0;
  private String mainMenuPath;
  private String subMenuPath;

  public MenuController() {

  }

  public void setMainMenuPath(String mainMenuPath) {
    this.mainMenuPath = mainMenuPath;
  }

  public void setSubMenuPath(String subMenuPath) {
    this.subMenuPath = subMenuPath;
  }

  @PostConstruct
  public void init() {
    maxMenuLevel = ConfigHolder.MENU_MAX_LEVEL;
    // Defaults apply only when no setter gave a non-empty path, e.g. mainMenuPath becomes
    // "/menu/menu" and subMenuPath "/menu/leftmenu".
    if (StringUtils.isEmpty(mainMenuPath)) {
      mainMenuPath = COMMAND + "/menu";
    }
    if (StringUtils.isEmpty(subMenuPath)) {
      subMenuPath = COMMAND + "/leftmenu";
    }
  }

  @RequestMapping(value = { COMMAND + "/main.do", COMMAND + "/main.ub" })
  public final String handleTopRequest(Map<String, Object> resultMap, HttpServletRequest request, HttpServletResponse response) throws Exception {
    putMenuData(resultMap);
    return mainMenuPath;
  }

  @RequestMapping(value = { COMMAND + "/sub.do", COMMAND + "/sub.ub" })
  public final String handleLeftRequest(Map<String, Object> resultMap, HttpServletRequest request, HttpServletResponse response) throws Exception {
    putMenuData(resultMap);
    return subMenuPath;
  }

  private void putMenuData(Map<String, Object> resultMap) {
    if (ConfigHolder.SECURITY_MENU_ENABLED) {
      // This needs a user in ServiceContext's user container, since the chain is followed without
      // null checks.
      String[] roles = ServiceContext.getUserContainer().getUser().getRoles();
      DataList menuList = menuRepository.findMenuList(roles);
      resultMap.put(ConstantHolder.KEY_MENU, menuList);

      // For each level from 1 to maxMenuLevel, the rows whose LVL field equals the level as text
      // are stored under KEY_MENU plus "_" plus the level; e.g. with a max level of 2 the keys end
      // in "_1" and "_2".
      for (int level = 1; level <= maxMenuLevel; level++) {
        resultMap.put(new StringBuilder(ConstantHolder.KEY_MENU).append("_").append(level).toString(), menuList.filter(level_field_name, String.valueOf(level)));
      }
    } else {
      // Without the security setting, the unfiltered list is used and split by level the same way
      // below.
      DataList menuList = menuRepository.findMenuList();
      resultMap.put(ConstantHolder.KEY_MENU, menuList);

      for (int level = 1; level <= maxMenuLevel; level++) {
        resultMap.put(new StringBuilder(ConstantHolder.KEY_MENU).append("_").append(level).toString(), menuList.filter(level_field_name, String.valueOf(level)));
      }
    }
  }

}
