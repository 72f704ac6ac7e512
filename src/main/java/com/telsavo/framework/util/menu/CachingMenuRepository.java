/*
 * Adds a cache in front of another MenuRepository, which must be set through
 * setParentMenuRepository before any lookup. The all-menus, by-role and by-screen lookups share
 * one pattern. When the injected MenuCacheService reports caching on, they return the cached entry
 * under their key, or ask the parent and store its answer. When caching is off, every call goes
 * straight to the parent and nothing is stored. The level variants call the unfiltered lookups and
 * filter rows in memory, so only unfiltered lists are ever cached.
 */
package com.telsavo.framework.util.menu;

import com.telsavo.framework.cache.MenuCacheService;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;

import javax.annotation.Resource;

public class CachingMenuRepository implements MenuRepository {
	
	/**
	 * Column matched against the requested level as text, so level 2 keeps the rows whose LVL
	 * value equals "2".
	 */
	protected static final String level_field_name = "LVL";
	
	@Resource
	MenuCacheService menuCacheService;
	
	private MenuRepository parentMenuRepository;
	
	public MenuRepository getParentMenuRepository() {
		return parentMenuRepository;
	}

	public void setParentMenuRepository(MenuRepository parentMenuRepository) {
		this.parentMenuRepository = parentMenuRepository;
	}

	@Override
	public DataList findMenuList() {
		String cacheKey = "ALL";
		
		// Every branch below reassigns menuList, so this empty list is never returned.
		DataList menuList = DataUtil.makeDataList("MENU");
		if(menuCacheService.isCached()){
			if(menuCacheService.containsKey(cacheKey)){
				menuList = menuCacheService.get(cacheKey);
			}
			else{
				menuList = parentMenuRepository.findMenuList();
				menuCacheService.put(cacheKey,menuList);
			}	
		}
		else{
			menuList = parentMenuRepository.findMenuList();
		}
		return menuList;
	}

	@Override
	public DataList findMenuList(int level) {
		DataList menuList = findMenuList();
		return menuList.filter(CachingMenuRepository.level_field_name, String.valueOf(level));
	}

	@Override
	public DataList findMenuList(String[] roles) {
		// The cache service derives the key from the role array, so role arrays that map to the
		// same key share one cached list.
		String cacheKey = menuCacheService.makeMakeCacheKey(roles);
		
		DataList menuList = DataUtil.makeDataList("MENU");
		if(menuCacheService.isCached()){
			if(menuCacheService.containsKey(cacheKey)){
				menuList = menuCacheService.get(cacheKey);
			}
			else{
				menuList = parentMenuRepository.findMenuList(roles);
				menuCacheService.put(cacheKey,menuList);
			}	
		}
		else{
			menuList = parentMenuRepository.findMenuList(roles);
		}
		return menuList;
	}

	@Override
	public DataList findMenuList(String[] roles, int level) {
		DataList menuList = findMenuList(roles);
		return menuList.filter(CachingMenuRepository.level_field_name, String.valueOf(level));
	}	
	
	@Override
	public DataList findMenuListByScreen(String screenId) {
		// The prefix separates screen entries from the other keys; screen "S100" is cached under
		// "SELECT_MENU:S100".
		String cacheKey = new StringBuilder("SELECT_MENU:").
				append(screenId).toString();
		
		DataList menuList = DataUtil.makeDataList("SELECT_MENU");
		if(menuCacheService.isCached()){
			if(menuCacheService.containsKey(cacheKey)){
				menuList = menuCacheService.get(cacheKey);
			}
			else{
				menuList = parentMenuRepository.findMenuListByScreen(screenId);
				menuCacheService.put(cacheKey,menuList);
			}	
		}
		else{
			menuList = parentMenuRepository.findMenuListByScreen(screenId);
		}
		return menuList;		
	}	
}
