/*
 * Loads config.properties from the classpath once, when the class is initialized, and seeds each
 * public static field from the key of the same name, falling back to the literal default beside
 * it. The fields are plain non-final statics, so any code may reassign them and later reads see
 * the new value. get resolves keywords by reading those public fields by reflection first, and
 * consults the property file only for names that no public field carries.
 */
package com.telsavo.framework;

import com.telsavo.framework.util.property.PropertyService;
import com.telsavo.framework.util.property.PropertyUtil;

/**
 * The application's settings, read once from config.properties on the classpath. Each key is the
 * field's name; a key the file leaves out keeps the default written here. The fields may be set at
 * run time.
 */
public class ConfigHolder {

    private static final String KEYWORD_PREFIX = "config.";

    /**
     * Must stay above the setting fields: static initializers run in text order, so a field
     * declared before this line would call get on a null config and fail class initialization.
     */
    private static final PropertyService config = PropertyUtil.makeClassPathReadOnlyPropertyService("config.properties", "UTF-8");

    public static String APPLICATION_MODE = config.get("APPLICATION_MODE", "development");
    public static String APPLICATION_NAME = config.get("APPLICATION_NAME", "application");
    public static String APPLICATION_THEME = config.get("APPLICATION_THEME", "default");

    public static boolean CACHING_CLUSTER_ENABLED = config.getBoolean("CACHING_CLUSTER_ENABLED", false);
    /** Base URLs of the peers, separated by "," */
    public static String CACHING_CLUSTER_LIST = config.get("CACHING_CLUSTER_LIST", "");
    public static String CACHING_CLUSTER_CALL_URL = config.get("CACHING_CLUSTER_CALL_URL", "/cache/flush.json");
    public static boolean CACHING_CODE_ENABLED = config.getBoolean("CACHING_CODE_ENABLED", true);
    public static boolean CACHING_CODE_MAPPING_ENABLED = config.getBoolean("CACHING_CODE_MAPPING_ENABLED", true);
    public static boolean CACHING_MASK_ENABLED = config.getBoolean("CACHING_MASK_ENABLED", true);
    public static boolean CACHING_MENU_ENABLED = config.getBoolean("CACHING_MENU_ENABLED", true);
    public static boolean CACHING_MESSAGE_ENABLED = config.getBoolean("CACHING_MESSAGE_ENABLED", true);
    public static boolean CACHING_META_PAGE_ENABLED = config.getBoolean("CACHING_META_PAGE_ENABLED", true);
    public static boolean CACHING_SCREEN_ENABLED = config.getBoolean("CACHING_SCREEN_ENABLED", true);
    public static boolean CACHING_SERVICE_ENABLED = config.getBoolean("CACHING_SERVICE_ENABLED", true);
    public static boolean CACHING_USER_ENABLED = config.getBoolean("CACHING_USER_ENABLED", true);

    /**
     * Also the charset BasicMetaScreenGenerator uses when it writes generated pages.
     */
    public static String ENCODING = config.get("ENCODING", "UTF-8");
    public static boolean FILE_USE_CHMOD = config.getBoolean("FILE_USE_CHMOD", false);
    public static String FILE_CHMOD = config.get("FILE_CHMOD", "644");
    /** Upload limit in bytes */
    public static int UPLOAD_SIZE_LIMIT = config.getInt("UPLOAD_SIZE_LIMIT", 10485760);

    public static String LOCALE_DEFAULT_LANGUAGE = config.get("LOCALE_DEFAULT_LANGUAGE", "ko");
    public static String LOCALE_RESOURCE_PREFIX = config.get("LOCALE_RESOURCE_PREFIX", "res:");
    public static boolean LOCALE_USE_MULTI_LANGUAGE = config.getBoolean("LOCALE_USE_MULTI_LANGUAGE", false);

    public static int MENU_MAX_LEVEL = config.getInt("MENU_MAX_LEVEL", 3);
    public static String RESULT_FORMAT = config.get("RESULT_FORMAT", "json");
    public static boolean SECURITY_MENU_ENABLED = config.getBoolean("SECURITY_MENU_ENABLED", false);
    public static String SYSTEM_SUBDOMAIN = config.get("SYSTEM_SUBDOMAIN", "");

    public static String TIME_FORMAT = config.get("TIME_FORMAT", "yyyy-MM-dd HH:mm:ss");
    public static String TIME_FORMAT_Y = config.get("TIME_FORMAT_Y", "yyyy");
    public static String TIME_FORMAT_M = config.get("TIME_FORMAT_M", "MM");
    public static String TIME_FORMAT_YM = config.get("TIME_FORMAT_YM", "yyyy-MM");
    public static String TIME_FORMAT_YMD = config.get("TIME_FORMAT_YMD", "yyyy-MM-dd");
    public static String TIME_FORMAT_YMDH = config.get("TIME_FORMAT_YMDH", "yyyy-MM-dd HH");
    public static String TIME_FORMAT_YMDHM = config.get("TIME_FORMAT_YMDHM", "yyyy-MM-dd HH:mm");

    /**
     * Answers a {config.X} keyword: the current value of the setting X, or else the value of X in
     * config.properties, or else defaultValue.
     */
    public static String get(String key, String defaultValue) {
        // Strips the prefix only when present, so "config.APPLICATION_NAME" and "APPLICATION_NAME"
        // both resolve to the field APPLICATION_NAME.
        String name = key.startsWith(KEYWORD_PREFIX) ? key.substring(KEYWORD_PREFIX.length()) : key;
        try {
            // getField sees only public fields, so the private KEYWORD_PREFIX and config fall
            // through to the file lookup; a public field's current value is turned to text, e.g.
            // UPLOAD_SIZE_LIMIT left at its default gives "10485760".
            return String.valueOf(ConfigHolder.class.getField(name).get(null));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A name with no public field, such as "config.MAIL_HOST", is looked up as MAIL_HOST
            // in the property file, and defaultValue comes back when the file lacks it too.
            return config.get(name, defaultValue);
        }
    }
}
