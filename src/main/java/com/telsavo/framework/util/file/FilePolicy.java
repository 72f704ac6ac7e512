/*
 * Holds one attachment storage policy: the attach types it covers, a base directory, path and name
 * rules, and limits kept as strings. isApply matches an attach type against the configured list,
 * and makePath turns the path rule code into a date-based sub path for the moment of the call.
 * Properties are filled through setters before use.
 */
package com.telsavo.framework.util.file;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * 첨부파일 저장 정책
 */
public class FilePolicy {
    /**
     * Attach type codes this policy serves; isApply checks them with List.contains, so a null list
     * makes isApply throw NullPointerException.
     */
    private List<String> attachTypes;
    private String baseDir;
    private String pathRule;
    private String nameRule;
    /**
     * Limits and the secure type are stored as raw strings; nothing in this class parses or
     * enforces them.
     */
    private String limitFileCount;
    private String limitFileSize;
    private String secureType;
    private List<String> limitFileExts;

    public List<String> getAttachTypes() {
        return attachTypes;
    }

    public void setAttachTypes(List<String> attachTypes) {
        this.attachTypes = attachTypes;
    }

    public boolean isApply(String attachType) {
        return attachTypes.contains(attachType);
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public String getLimitFileCount() {
        return limitFileCount;
    }

    public void setLimitFileCount(String limitFileCount) {
        this.limitFileCount = limitFileCount;
    }

    public String getLimitFileSize() {
        return limitFileSize;
    }

    public void setLimitFileSize(String limitFileSize) {
        this.limitFileSize = limitFileSize;
    }

    public String getSecureType() {
        return secureType;
    }

    public void setSecureType(String secureType) {
        this.secureType = secureType;
    }

    public List<String> getLimitFileExts() {
        return limitFileExts;
    }

    public void setLimitFileExts(List<String> limitFileExts) {
        this.limitFileExts = limitFileExts;
    }

    public String getPathRule() {
        return pathRule;
    }

    public void setPathRule(String pathRule) {
        this.pathRule = pathRule;
    }

    /**
     * Each call formats new Date(), so the result follows the current time. Rules "2" and "3" give
     * slash-separated nested segments such as "/yyyy/MM", while "4" and "5" give one compact
     * segment such as "/yyyyMMdd". Any other value, including null, returns an empty string,
     * meaning no sub path.
     */
    public String makePath() {
        if ("1".equals(pathRule)) {
            return "/" + FastDateFormat.getInstance("yyyy").format(new Date());
        } else if ("2".equals(pathRule)) {
            return "/" + FastDateFormat.getInstance("yyyy/MM").format(new Date());
        } else if ("3".equals(pathRule)) {
            return "/" + FastDateFormat.getInstance("yyyy/MM/dd").format(new Date());
        } else if ("4".equals(pathRule)) {
            return "/" + FastDateFormat.getInstance("yyyyMM").format(new Date());
        } else if ("5".equals(pathRule)) {
            return "/" + FastDateFormat.getInstance("yyyyMMdd").format(new Date());
        }
        return "";
    }

    public String getNameRule() {
        return nameRule;
    }

    public void setNameRule(String nameRule) {
        this.nameRule = nameRule;
    }

}

// EOF
