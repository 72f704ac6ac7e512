/*
 * Renames an uploaded file to a random id from UUIDUtil.simpleId in the same directory, keeping
 * only the extension after the last dot. It then creates the empty file to reserve the name.
 */
package com.telsavo.framework.util.file;

import com.oreilly.servlet.multipart.FileRenamePolicy;
import com.telsavo.framework.util.UUIDUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 랜던값으로 이름을 생성하는 FileRenamePolicy 구현체
 */
public class UUIDFileRenamePolicy implements FileRenamePolicy {

    @Override
    public File rename(File file) {
        String name = file.getName();
        // getExtension returns the text after the last dot, without the dot, so "a.tar.gz" keeps
        // only "gz". A name with no extension becomes the bare id.
        String ext = FilenameUtils.getExtension(name);
        if (StringUtils.isNotEmpty(ext)) {
            name = UUIDUtil.simpleId() + "." + ext;
        } else {
            name = UUIDUtil.simpleId();
        }
        // The file is returned whether or not createNewFile succeeded; no other name is tried.
        File f = new File(file.getParent(), name);
        if (createNewFile(f)) {
            return f;
        }
        return f;
    }

    /**
     * An IOException is reported as false, the same as an existing file.
     */
    private boolean createNewFile(File f) {
        try {
            if (f.createNewFile()) {
                return true;
            }
        } catch (IOException ignore) {
        }
        return false;
    }

}

// EOF
