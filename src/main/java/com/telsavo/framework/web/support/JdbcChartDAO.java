package com.telsavo.framework.web.support;

import com.telsavo.framework.dao.JdbcDaoSupport;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Parameter;

import java.util.Collections;

/**
 * Runs the SQL stored for the "chartId" parameter, with the parameters as its named parameters.
 */
public class JdbcChartDAO extends JdbcDaoSupport implements ChartDAO {

  @Override
  public DataList get(Parameter params) {
    String chartSql = getNamedParameterJdbcTemplate().queryForObject(getQuery("query.application.chart"),
        Collections.singletonMap("chartId", params.get("chartId")), String.class);
    return DataUtil.makeDataList(params.get("chartId"), getNamedParameterJdbcTemplate().queryForList(chartSql, params.asMap()));
  }
}
