/*
 * Gives views access to request-scoped service output (result map, Result, Parameter, Screen), to
 * menus filtered by role, and to the logged-in user's properties. Every request lookup goes
 * through ContextHolder.getRequest(). getMenuLocation builds a breadcrumb by calling getMenu once
 * per level and following parent ids upward.
 */
package com.telsavo.framework.util;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.engine.domain.Screen;
import com.telsavo.framework.util.code.Code;
import com.telsavo.framework.util.menu.MenuRepository;
import com.telsavo.framework.web.util.ContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;

/**
 * View에서 사용되는 기능 제공
 * 
 */
public class ViewUtil {

	/**
	 * 서비스 결과의 맵 정보 조회
	 * 
	 * @return View에서 binding에 사용하는 결과맵 정보
	 */
	public static Map<String, Object> getResultMap() {
		return (Map<String, Object>) ContextHolder.getRequest().getAttribute(ConstantHolder.KEY_RESULT_MAP);
	}

	/**
	 * 서비스의 실행 결과 조회
	 */
	public static Result getResult() {
		Result result = (Result) ContextHolder.getRequest().getAttribute(ConstantHolder.KEY_SERVICE_RESULT);
		
		if(result == null) {
			// Falls back to a result built by DataUtil.makeResult() when none is stored in the
			// request.
			return DataUtil.makeResult();
		}
		
		return result;
	}
	
	/**
	 * 현재 Parameter 객체 조회
	 */
	public static Parameter getParameter() {
		return (Parameter) ContextHolder.getRequest().getAttribute(ConstantHolder.KEY_PARAMETER);
	}
	
	/**
	 * 현재 사용자의 권한까지 고려한 메뉴를 조회
	 */
	public static DataList getMenu() {
		return getMenu(0);
	}
	
	/**
	 * 현재 사용자의 권한까지 고려한 메뉴를 조회
	 * @param level 조회할 메뉴 레벨 (0이면 전체)
	 */
	public static DataList getMenu(int level) {
		MenuRepository menuRepository = (MenuRepository) ContextHolder.getBean("menuRepository");
		DataList menuList = null;
		
		// With menu security on, only menus for the login user's roles are loaded.
		if(ConfigHolder.SECURITY_MENU_ENABLED) {
			String[] roles = UserUtil.getLoginUser().getRoles();
			menuList = menuRepository.findMenuList(roles);
		} else {
			menuList = menuRepository.findMenuList();
		}
		if(level == 0) {
			return menuList;
		}
		// Level 0 returns every level. Any other value keeps only rows whose LVL equals it.
		return menuList.filter("LVL", level);
	}
	
	public static DataList getSelectedMenu(String screenId) {
		MenuRepository menuRepository = (MenuRepository) ContextHolder.getBean("menuRepository");
		return menuRepository.findMenuListByScreen(screenId);
	}
	
	public static String getSessionValue(String key) {
		BeanPropertySqlParameterSource source = new BeanPropertySqlParameterSource(UserUtil.getLoginUser());
		// Reads the property named key from the login user as a bean, for example a getter-backed
		// property, and returns its string form.
		return source.getValue(key).toString();
	}
	
	public static String getCodeName(String codeCategory, String code) {
		Map<String, Object> codeMap = (Map<String, Object>) ViewUtil.getResult().getExtendAttributeMap()
				.get(Code.CODE_PREFIX + codeCategory + "_map");
		if(codeMap != null)
			return (String) codeMap.get(code);
		return "";
	}
	
	public static Screen getScreen() {
		return (Screen) ContextHolder.getRequest().getAttribute(ConstantHolder.KEY_SCREEN);
	}	
	
	/**
	 * 현재 메뉴 위치를 추적 (자식부터 해서 부모로 이동)
	 * 
	 */
	public static List<Map<String, Object>> getMenuLocation() {
		String menuId = getParameter().getValue("menuId");
		// An empty menuId parameter falls back to the menuId kept in the session.
		if("".equals(menuId)) {
			menuId = (String) ContextHolder.getRequest().getSession().getAttribute("menuId");
		}
		
		return getMenuLocation(menuId);
	}
		
	public static List<Map<String, Object>> getMenuLocation(String menuId) {
		List<Map<String, Object>> location = new ArrayList<Map<String,Object>>();
		if(menuId != null) {
			String filterValue = menuId;
			// Walks from the deepest level up to 1. Each hit is prepended and its PARENT_MENU_ID
			// becomes the next target, so the list ends up ordered root first. A menu at level 3
			// under a level-2 parent yields [level 1, level 2, level 3]. Levels without a hit
			// leave the target unchanged.
			for(int i = ConfigHolder.MENU_MAX_LEVEL; i > 0; i--) {
				DataList menuList = getMenu(i);
				if(menuList != null) {
					DataList findList = menuList.filter("MENU_ID", filterValue);
					if(findList.getRowCount() > 0) {
						location.add(0, findList.getRow(0));
						filterValue = findList.get(0, "PARENT_MENU_ID");
					}
				}
			}		
		}
		
		return location;
	}
}
