package com.telsavo.framework.util;

import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;

/**
 * <pre>
 * Bean 관련 클래스
 * </pre>
 *
 */
public class BeanUtil {

    /**
     * MAP타입으로 변환한다.
     * @param bean - 타겟 객체(DTO, DO등)
     * @return
     */
    public static Object asMap(Object bean) {

        Map<String, Object> paramMap = new HashMap<String, Object>();

        BeanPropertySqlParameterSource param = new BeanPropertySqlParameterSource(bean);

        for (String paramName : param.getReadablePropertyNames()) {
            paramMap.put(paramName, param.getValue(paramName));
        }

        return paramMap;
    }

}
