/*
 * Looks the screen up, puts it and the parameter into the caller's model, and runs the screen's
 * init service when one is named. It then adds one DataList per code category to that same Result
 * and stores the Result under the service result key.
 */
package com.telsavo.framework.engine.screen.support;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.engine.domain.Screen;
import com.telsavo.framework.engine.screen.ScreenRepository;
import com.telsavo.framework.engine.screen.ScreenRequestManager;
import com.telsavo.framework.engine.service.ServiceExecutor;
import com.telsavo.framework.util.code.Code;
import com.telsavo.framework.util.code.CodeColumn;
import com.telsavo.framework.util.code.CodeRepository;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

/**
 * Fills the model of a screen: the screen, the parameter, the result of its init service and the
 * lists of its code categories, each with its CODE to CODE_NAME map.
 */
public class BasicScreenRequestManager implements ScreenRequestManager {

    @Resource
    private ScreenRepository screenRepository;

    @Resource
    private ServiceExecutor serviceExecutor;

    @Resource
    private CodeRepository codeRepository;

    @Override
    public Screen manage(Map<String, Object> resultMap, String screenId, Parameter parameter) {
        Screen screen = screenRepository.findById(screenId);
        if (screen == null) {
            // Returns before any put, so an unknown id leaves resultMap as it was.
            return null;
        }
        resultMap.put(ConstantHolder.KEY_SCREEN, screen);
        resultMap.put(ConstantHolder.KEY_PARAMETER, parameter);
        // The map is stored inside itself, so a view can reach every model entry through the
        // resultMap key.
        resultMap.put(ConstantHolder.KEY_RESULT_MAP, resultMap);

        // Starts empty so that the code lists have a result to go into even when the screen names
        // no init service.
        Result result = DataUtil.makeResult();
        if (StringUtils.isNotEmpty(screen.getInitServiceId())) {
            // A failing service comes back as a Fail result, not as an exception, so the code
            // lists are still added to it.
            result = serviceExecutor.execute(screen, screen.getInitServiceId(), parameter);
        }
        for (String category : screen.getCodeCategories()) {
            Code code = codeRepository.findByCategoryId(category, parameter);
            if (code == null) {
                continue;
            }
            DataList codes = code.getCodes();
            result.addDataList(codes);
            Map<String, Object> codeMap = new LinkedHashMap<String, Object>();
            for (Map<String, Object> row : codes.getRows()) {
                // Keyed by CODE in row order; a repeated CODE keeps its first position but takes
                // the last CODE_NAME. The map is stored under Code.CODE_PREFIX followed by the
                // category and "_map".
                codeMap.put((String) row.get(CodeColumn.CODE.name()), row.get(CodeColumn.CODE_NAME.name()));
            }
            result.setExtendAttribute(Code.CODE_PREFIX + category + "_map", codeMap);
        }
        resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, result);
        return screen;
    }
}
