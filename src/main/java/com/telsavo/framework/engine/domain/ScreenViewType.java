package com.telsavo.framework.engine.domain;

/**
 * Kind of a screen's view. A view name starting with a type's prefix is rendered by that type's
 * resolver, e.g. "jsp:/chart/chart" by ScreenJspViewResolver.
 */
public enum ScreenViewType {

    Jsp("jsp:");

    private String viewPrefix;

    private ScreenViewType(String viewPrefix) {
        this.viewPrefix = viewPrefix;
    }

    public String getViewPrefix() {
        return viewPrefix;
    }
}
