/*
 * Runs its queries with named parameters and takes the SQL text from getQuery keys. A category
 * lookup reads the definition first, then the codes by code type, then the groups.
 */
package com.telsavo.framework.util.code;

import com.telsavo.framework.dao.JdbcDaoSupport;
import com.telsavo.framework.data.Parameter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * The top of the code repository chain: categories, codes, code groups and mapping rows from the
 * database. ST codes come from the code table, DN codes from the category's own query run with the
 * request's parameters, EN codes from the enum class the category names.
 */
public class JdbcCodeRepository extends JdbcDaoSupport implements CodeRepository {

    /**
     * Maps result columns to CodeDefinition properties by name. One instance serves every query
     * here.
     */
    private static final BeanPropertyRowMapper<CodeDefinition> definitionMapper = BeanPropertyRowMapper.newInstance(CodeDefinition.class);

    @Override
    public CodeRepository getTopCodeRepository() {
        // Nothing sits above this repository, so it returns itself.
        return this;
    }

    @Override
    public Code findByCategoryId(final String categoryId, final Parameter parameter) {
        // The same categoryId argument serves the definition, code and group queries.
        Map<String, String> args = Collections.singletonMap("categoryId", categoryId);
        List<CodeDefinition> definitions = getNamedParameterJdbcTemplate().query(getQuery("query.application.code.definition"), args, definitionMapper);
        // An unknown category gives null, not an empty Code.
        if (definitions.isEmpty()) {
            return null;
        }
        // Only the first row is used if the definition query returns more than one.
        CodeDefinition codeDefinition = definitions.get(0);
        List<Map<String, Object>> codes;
        if (codeDefinition.getCodeType() == CodeType.DN) {
            // The SQL stored in the definition runs with the request's parameters. Each named
            // parameter it uses must be present in asMap, or Spring throws.
            codes = getNamedParameterJdbcTemplate().queryForList(codeDefinition.getQueryStatement(), parameter.asMap());
        } else if (codeDefinition.getCodeType() == CodeType.EN) {
            codes = Code.getEnumCodeList(codeDefinition.getEnumClassName());
        } else {
            // Every code type other than DN and EN, ST included, reads the code table.
            codes = getNamedParameterJdbcTemplate().queryForList(getQuery("query.application.code"), args);
        }
        // Groups are read for every code type.
        List<Map<String, Object>> groups = getNamedParameterJdbcTemplate().queryForList(getQuery("query.application.code.group"), args);
        return new Code(codeDefinition, codes, groups);
    }

    @Override
    public List<CodeDefinition> findEnumTypeCodeList() {
        return getNamedParameterJdbcTemplate().query(getQuery("query.application.code.enum"), definitionMapper);
    }

    @Override
    public List<Map<String, Object>> getCodeMappingList(String filterType, String filterCode, CodeDefinition codeDefinition) {
        // The code type is passed as the enum constant's name, for example "DN".
        MapSqlParameterSource args = new MapSqlParameterSource("filterType", filterType)
                .addValue("filterCode", filterCode)
                .addValue("codeType", codeDefinition.getCodeType().name())
                .addValue("mappingTableId", codeDefinition.getMappingTableId())
                .addValue("mappingColumnId", codeDefinition.getMappingCodeColumnId())
                .addValue("categoryId", codeDefinition.getCategoryId());
        return getNamedParameterJdbcTemplate().queryForList(getQuery("query.application.code.mapping"), args);
    }
}
