/*
 * Resolves a code's display name by taking the "codeRepository" bean from the application context,
 * finding the code category by id and asking it for the name of the given code.
 */
package com.telsavo.framework.util;

import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.util.code.Code;
import com.telsavo.framework.util.code.CodeRepository;
import com.telsavo.framework.web.util.ContextHolder;

public class CodeUtil {
    public static String getCodeName(String commCodeTypeCode, String code) {
        // Supplies a parameter made by DataUtil.makeParameter().
        return getCodeName(commCodeTypeCode, code, DataUtil.makeParameter());
    }

    public static String getCodeName(String commCodeTypeCode, String code, Parameter parameter) {
        CodeRepository codeRepository = (CodeRepository) ContextHolder.getContext().getBean("codeRepository");
        Code codeBean = codeRepository.findByCategoryId(commCodeTypeCode, parameter);
        return codeBean.getCodeName(code);
    }
}
