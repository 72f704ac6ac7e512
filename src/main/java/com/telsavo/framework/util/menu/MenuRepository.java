/*
 * Menu lookups returned as DataLists: all menus, by level, by role set, by both, or by screen.
 */
package com.telsavo.framework.util.menu;

import com.telsavo.framework.data.DataList;

public interface MenuRepository {
	
	public DataList findMenuList();
	
	public DataList findMenuList(int level);
	
	public DataList findMenuList(String[] roles);
	
	public DataList findMenuList(String[] roles,int level);
	
	public DataList findMenuListByScreen(String screenId);

}
