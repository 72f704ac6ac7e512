/*
 * Renames an uploaded file by replacing the part before its last dot with the MD5 digest from
 * MD5DigestUtils, keeping the extension. It then reserves the name on disk with createNewFile,
 * appending a counter when the name is already taken.
 */
package com.telsavo.framework.util.file;

import com.oreilly.servlet.multipart.FileRenamePolicy;
import com.telsavo.framework.security.util.MD5DigestUtils;

import java.io.File;
import java.io.IOException;

/**
 * 원본파일명을 MD5 알고리즘을 적용하여 만든 ID 처럼 이름을 변환한다.
 */
public class MD5FileRenamePolicy implements FileRenamePolicy {

    @Override
    public File rename(File file) {
        String name = file.getName();
        String body = null;
        String ext = null;

        // The name splits at the final dot: "report.v2.pdf" gives body "report.v2" and ext ".pdf".
        // With no dot, the whole name is the body and the ext is empty.
        int dot = name.lastIndexOf(".");

        if (dot != -1) {
            body = name.substring(0, dot);
            ext = name.substring(dot);
        } else {
            body = name;
            ext = "";
        }

        body = MD5DigestUtils.digest(body);
        name = body + ext;

        File f = new File(file.getParent(), name);
        if (createNewFile(f)) {
            return f;
        }

        // The loop first retries the unsuffixed name, then tries digest+"1", digest+"2" and so on
        // through digest+"9999", each with the ext. If none can be created, the last candidate is
        // returned without having been created.
        int count = 0;
        while (!createNewFile(f) && count < 9999) {
            count++;
            name = body + count + ext;
            f = new File(file.getParent(), name);
        }

        return f;
    }

    /**
     * An IOException is treated like an existing file and reported as false.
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
