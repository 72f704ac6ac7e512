package com.telsavo.framework.engine.service;

import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.engine.domain.Screen;

/**
 * Runs a service by its id. A failure comes back as a Fail result, not as an exception.
 */
public interface ServiceExecutor {

    /**
     * @param screen the screen the call comes from, or null for a direct service call
     */
    Result execute(Screen screen, String serviceId, Parameter parameter);
}
