/*
 * Reads menus from the database using SQL looked up by name through getQuery, and wraps the rows
 * in a DataList with id "MenuData". The level variants load the full or by-role list and filter it
 * in memory on LVL, so no level is ever passed to SQL.
 */
package com.telsavo.framework.util.menu;

import com.telsavo.framework.dao.JdbcDaoSupport;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

public class JdbcMenuRepository extends JdbcDaoSupport implements MenuRepository {
	
	protected static final String level_field_name = "LVL";
	
	protected static final String menu_data_list_id = "MenuData";

	@Override
	public DataList findMenuList() {

		String query = this.getQuery("query.application.menu");
		return DataUtil.makeDataList(JdbcMenuRepository.menu_data_list_id, this.getNamedParameterJdbcTemplate().queryForList(query,new MapSqlParameterSource()));
	}

	@Override
	public DataList findMenuList(int level) {
		
		DataList menuList = this.findMenuList(); 
		// The filter compares text, so the int level is turned into its string form first.
		return menuList.filter(JdbcMenuRepository.level_field_name, String.valueOf(level));
	}
	

	@Override
	public DataList findMenuList(String[] roles) {

		String query = this.getQuery("query.application.menu.byrole");
		
		// roles are bound to the :role parameter; an empty role set matches no role
		List<String> roleList = (roles == null || roles.length == 0) ? Collections.singletonList("") : Arrays.asList(roles);
		
		// The role list is bound as the named parameter "role", which Spring's named-parameter
		// template expands into one placeholder per element; two roles give two placeholders.
		return DataUtil.makeDataList(JdbcMenuRepository.menu_data_list_id, this.getNamedParameterJdbcTemplate().queryForList(query,new MapSqlParameterSource("role", roleList)));
	}

	@Override
	public DataList findMenuList(String[] roles, int level) {

		DataList menuList = this.findMenuList(roles); 
		return menuList.filter(JdbcMenuRepository.level_field_name, String.valueOf(level));
	}

	@Override
	public DataList findMenuListByScreen(String screenId) {
		
		String query = this.getQuery("query.application.menu.byscreen");
		
		Map<String, String> map = new HashMap<String, String>();
		// The screen id is bound as the named parameter "screenId"; a null id is bound as SQL
		// null.
		map.put("screenId", screenId);
		
		return DataUtil.makeDataList(JdbcMenuRepository.menu_data_list_id, this.getNamedParameterJdbcTemplate().queryForList(query,map));
	}	
}
