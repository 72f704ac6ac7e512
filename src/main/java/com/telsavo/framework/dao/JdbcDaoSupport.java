package com.telsavo.framework.dao;

import com.telsavo.framework.util.property.PropertyService;

import javax.annotation.Resource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;

/**
 * Base of the JDBC repositories. Their SQL is kept by key in the query file, which the context
 * hands in as the queryPropertyService bean.
 */
public abstract class JdbcDaoSupport extends NamedParameterJdbcDaoSupport {

    @Resource
    private PropertyService queryPropertyService;

    /**
     * @return the SQL stored under key in the query file
     */
    protected String getQuery(String key) {
        return queryPropertyService.get(key);
    }
}
