/*
 * Picks the storage policy for an attach type: extended policies are scanned in list order, and
 * the first one whose attach types contain the type wins. Otherwise the default policy is
 * returned. It also holds a blacklist that can be set as an array or as a semicolon-separated
 * string.
 */
package com.telsavo.framework.util.file;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FilePolicyRepository {

    private FilePolicy defaultFilePolicy;
    private List<FilePolicy> extendFilePolicies;
    private String[] blackList;

    public String[] getBlackList() {
        return blackList;
    }

    /**
     * StringUtils.split drops empty tokens, so "a;;b" gives two entries, and a null string leaves
     * the blacklist null.
     */
    public void setBlackList(String blackList) {
        this.blackList = StringUtils.split(blackList, ";");
    }

    public void setBlackList(String[] blackList) {
        this.blackList = blackList;
    }

    public FilePolicy getDefaultFilePolicy() {
        return defaultFilePolicy;
    }

    public void setDefaultFilePolicy(FilePolicy defaultFilePolicy) {
        this.defaultFilePolicy = defaultFilePolicy;
    }

    public List<FilePolicy> getExtendFilePolicies() {
        return extendFilePolicies;
    }

    public void setExtendFilePolicies(List<FilePolicy> filePolicies) {
        this.extendFilePolicies = filePolicies;
    }

    /**
     * Adds to the list passed to setExtendFilePolicies; throws NullPointerException if no list was
     * set.
     */
    public void addFilePolicy(FilePolicy filePolicy) {
        extendFilePolicies.add(filePolicy);
    }

    /**
     * When two policies list the same type, the earlier one in the list wins. A null list throws
     * in the loop, and a null default is returned as is.
     */
    public FilePolicy getFilePolicyByAttachType(String attachType) {
        for (FilePolicy filePolicy : extendFilePolicies) {
            if (filePolicy.isApply(attachType)) {
                return filePolicy;
            }
        }
        return defaultFilePolicy;
    }

    ;

}

// EOF
