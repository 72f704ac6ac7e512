/*
 * Serves a screen from the cache when caching is on and the id is there. Otherwise it runs the
 * screen query and then the function query with the same screenId argument, and attaches the
 * functions before caching.
 */
package com.telsavo.framework.engine.screen.support;

import com.telsavo.framework.cache.ScreenCacheService;
import com.telsavo.framework.dao.JdbcDaoSupport;
import com.telsavo.framework.engine.domain.Function;
import com.telsavo.framework.engine.domain.Screen;
import com.telsavo.framework.engine.screen.ScreenRepository;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * Screens and their functions from the database, kept in ScreenCacheService when caching is on.
 */
public class JdbcScreenRepository extends JdbcDaoSupport implements ScreenRepository {

    @Resource
    private ScreenCacheService screenCacheService;

    @Override
    public Screen findById(String screenId) {
        if (screenCacheService.isCached() && screenCacheService.containsKey(screenId)) {
            return screenCacheService.get(screenId);
        }
        Map<String, String> args = Collections.singletonMap("screenId", screenId);
        List<Screen> screens = getNamedParameterJdbcTemplate().query(getQuery("query.application.screen"), args,
                BeanPropertyRowMapper.newInstance(Screen.class));
        // An unknown id returns null and is not cached, so every lookup of it goes to the
        // database.
        if (screens.isEmpty()) {
            return null;
        }
        // Only the first row is used if the query yields several.
        Screen screen = screens.get(0);
        screen.setFunctions(getNamedParameterJdbcTemplate().query(getQuery("query.application.screen.function"), args,
                BeanPropertyRowMapper.newInstance(Function.class)));
        // Put only after the functions are set, so a cached screen always carries them.
        if (screenCacheService.isCached()) {
            screenCacheService.put(screenId, screen);
        }
        return screen;
    }
}
