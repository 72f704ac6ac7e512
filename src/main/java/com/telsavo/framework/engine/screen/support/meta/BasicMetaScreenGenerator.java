/*
 * Takes a meta page's rows from the cache or from the meta page query and builds JSP text from
 * them: a form named after the page, a heading from the first row's PAGE_NAME and one labelled
 * input per item row. Each call rebuilds the text and writes it under the application's meta JSP
 * folder, replacing any earlier file.
 */
package com.telsavo.framework.engine.screen.support.meta;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.cache.MetaPageCacheService;
import com.telsavo.framework.dao.JdbcDaoSupport;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.engine.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletContext;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.web.context.ServletContextAware;

/**
 * Writes WEB-INF/jsp/meta/{pageId}.jsp from the meta page's items: a form with each item's label
 * and an input of its type. The items are kept in MetaPageCacheService when caching is on.
 */
public class BasicMetaScreenGenerator extends JdbcDaoSupport implements MetaScreenGenerator, ServletContextAware {

    @Resource
    private MetaPageCacheService metaPageCacheService;

    private ServletContext servletContext;

    @Override
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    @Override
    public void generate(String pageId) {
        DataList items = null;
        // With caching off or on a cache miss, items stays null and the query below runs.
        if (metaPageCacheService.isCached()) {
            items = metaPageCacheService.get(pageId);
        }
        if (items == null) {
            items = DataUtil.makeDataList(pageId, getNamedParameterJdbcTemplate().queryForList(getQuery("query.application.meta.page"),
                    Collections.singletonMap("pageId", pageId)));
            if (items.getRowCount() == 0) {
                // An empty page is refused before caching, so nothing is stored for it; the
                // exception carries an empty service id.
                throw new ServiceException("Does not found meta page. Page Id = [" + pageId + "]", "");
            }
            if (metaPageCacheService.isCached()) {
                metaPageCacheService.put(pageId, items);
            }
        }

        StringBuilder page = new StringBuilder("<%@ page contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\"%>\n");
        page.append("<form id=\"").append(pageId).append("\" name=\"").append(pageId).append("\" method=\"post\">\n");
        page.append("<h3>").append(StringEscapeUtils.escapeHtml(items.getString(0, "PAGE_NAME"))).append("</h3>\n");
        for (Map<String, Object> item : items.getRows()) {
            // A row without ITEM_ID still supplies the heading but adds no input.
            if (item.get("ITEM_ID") == null) {
                continue;
            }
            // ITEM_ID serves as the label's for, the input's id and its posted name, which ties
            // each label to its field; LABEL is cast to String, so a non-text label throws
            // ClassCastException.
            page.append("<div><label for=\"").append(item.get("ITEM_ID")).append("\">")
                    .append(StringEscapeUtils.escapeHtml((String) item.get("LABEL"))).append("</label> <input type=\"")
                    .append(item.get("ITEM_TYPE")).append("\" id=\"").append(item.get("ITEM_ID")).append("\" name=\"")
                    .append(item.get("ITEM_ID")).append("\"/></div>\n");
        }
        page.append("</form>\n");

        // getRealPath maps the folder into the deployed application, and the file name is the page
        // id plus ".jsp".
        File file = new File(servletContext.getRealPath("/WEB-INF/jsp/meta"), pageId + ".jsp");
        try {
            // commons-io creates missing parent folders and overwrites an existing file.
            FileUtils.writeStringToFile(file, page.toString(), ConfigHolder.ENCODING);
        } catch (IOException e) {
            // The IOException is kept as the cause, with an empty service id.
            throw new ServiceException("Can't write meta page [" + file + "]", e, "");
        }
    }
}
