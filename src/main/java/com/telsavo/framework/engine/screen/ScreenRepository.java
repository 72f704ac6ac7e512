package com.telsavo.framework.engine.screen;

import com.telsavo.framework.engine.domain.Screen;

/**
 * Source of screen definitions.
 */
public interface ScreenRepository {

    /**
     * @return the screen with its functions, or null when no screen has the id
     */
    Screen findById(String screenId);
}
