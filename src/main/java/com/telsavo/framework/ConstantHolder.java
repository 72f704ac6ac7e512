package com.telsavo.framework;

/**
 * Fixed names shared by the controllers, interceptors, views and services.
 */
public class ConstantHolder {

    private static final String KEYWORD_PREFIX = "constant.";

    /** Model key of a service's Result */
    public static final String KEY_SERVICE_RESULT = "result";
    /** Model key of the request's Parameter */
    public static final String KEY_PARAMETER = "parameter";
    /** Model key of the request parameters as a map */
    public static final String KEY_PARAM_MAP = "paramMap";
    /** Model key of the map the view binds to */
    public static final String KEY_RESULT_MAP = "resultMap";
    /** Model key of the Screen */
    public static final String KEY_SCREEN = "screen";
    /** Model and parameter key of the User */
    public static final String KEY_USER = "user";
    /** Model key of the menu list */
    public static final String KEY_MENU = "menu";
    /** Id of the file info list, and prefix of the file info parameters */
    public static final String KEY_FILEINFO = "fileInfo";
    /** Parameter name of an explicit key */
    public static final String KEY_PRIMARY = "key";
    /** Request parameter that names the Tiles definition a screen is laid out in */
    public static final String KEY_PARAMETER_LAYOUT = "screenLayout";

    public static final String REQUEST_PATH_SCREEN = "screen";
    public static final String REQUEST_PATH_FUNCTION = "function";
    public static final String REQUEST_PATH_SERVICE = "service";
    public static final String REQUEST_PATH_CODE = "code";
    public static final String REQUEST_PATH_LOCALE = "locale";

    /**
     * Answers a {constant.X} keyword: the value of the constant X, or defaultValue when there is
     * none.
     */
    public static String get(String key, String defaultValue) {
        String name = key.startsWith(KEYWORD_PREFIX) ? key.substring(KEYWORD_PREFIX.length()) : key;
        try {
            return String.valueOf(ConstantHolder.class.getField(name).get(null));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return defaultValue;
        }
    }
}
