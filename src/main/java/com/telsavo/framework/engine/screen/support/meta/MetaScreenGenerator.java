package com.telsavo.framework.engine.screen.support.meta;

/**
 * Writes a screen page from the metadata of a meta page.
 */
public interface MetaScreenGenerator {

    void generate(String pageId);
}
