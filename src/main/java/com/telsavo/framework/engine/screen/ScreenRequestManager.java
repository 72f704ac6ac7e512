package com.telsavo.framework.engine.screen;

import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.engine.domain.Screen;

import java.util.Map;

/**
 * Prepares what a screen's view binds to.
 */
public interface ScreenRequestManager {

    /**
     * Puts the screen, the parameter and the screen's data into resultMap.
     *
     * @return the screen, or null when no screen has the id
     */
    Screen manage(Map<String, Object> resultMap, String screenId, Parameter parameter);
}
