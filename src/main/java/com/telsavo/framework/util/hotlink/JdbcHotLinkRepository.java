/*
 * Loads a HotLink through a named-parameter query whose SQL comes from getQuery under
 * "query.hotlink.info", binding the id as :hotLinkId. Columns are mapped to HotLink properties by
 * name. A missing row is logged as a warning and yields null instead of an exception.
 */
package com.telsavo.framework.util.hotlink;

import com.telsavo.framework.dao.JdbcDaoSupport;

import java.util.HashMap;
import java.util.Map;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * Jdbc Template HotLink
 */
public class JdbcHotLinkRepository extends JdbcDaoSupport implements HotLinkRepository {
	
	/**
	 * One mapper is built once and shared by all calls.
	 */
	private static final BeanPropertyRowMapper<HotLink> mapper =  BeanPropertyRowMapper.newInstance(HotLink.class);
		
	public HotLink findByHotLinkId(String hotLinkId){
		HotLink hotLink = null;
		try{
			Map<String,String> map = new HashMap<String, String>();
			map.put("hotLinkId", hotLinkId);
			// queryForObject throws EmptyResultDataAccessException for zero rows; more than one
			// row raises a different exception, which is not caught here.
			hotLink = getNamedParameterJdbcTemplate().queryForObject(getQuery("query.hotlink.info"), map, mapper);
		}catch(EmptyResultDataAccessException ex){
			if(logger.isWarnEnabled()){
				logger.warn(new StringBuilder("Can't find  [").append(hotLinkId).append("] hot link!").toString());
			}
		}
		return hotLink;
	}
}
