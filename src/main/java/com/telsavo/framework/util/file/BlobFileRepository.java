/*
 * Stores attachment content as bytes in the database, on top of the metadata rows handled by
 * JdbcFileRepository. A read loads the metadata through the parent, then runs a second query with
 * that row's values to fetch the "content" bytes. A save writes the metadata row through the
 * parent, reads the local file, writes its bytes with a second update and then deletes the local
 * file. init must run before either call, since both extra query strings stay empty until it loads
 * them.
 */
package com.telsavo.framework.util.file;

import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.engine.service.ServiceException;
import com.telsavo.framework.engine.service.support.ServiceContext;

import java.io.File;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;

/**
 * 첨뷔파일이 저장된 DB DataSource 와의 Repository 역활을 하며, BLOB 방식으로 구현한 FileDaoSupport
 */
public class BlobFileRepository extends JdbcFileRepository implements FileRepository {

    private String query_file_load_blob = "";
    private String query_file_save_blob = "";

    @Override
    @PostConstruct
    public void init() {
        // The container calls only this overriding init, so the parent's metadata queries are
        // loaded only through this super call.
        super.init();
        query_file_load_blob = getQuery("query.application.attach.load.blob");
        query_file_save_blob = getQuery("query.application.attach.save.blob");
    }

    @Override
    public FileInfo findByFileId(String fileId) {
        // A null from the parent (no metadata row) is returned as is, without running the content
        // query.
        FileInfo fileInfo = super.findByFileId(fileId);
        if (fileInfo != null) {
            Map<String, Object> values =
                getNamedParameterJdbcTemplate().queryForMap(query_file_load_blob, fileInfo.asMap());
            // Content is set and the blob flag raised only when the column exists and holds
            // non-null bytes; otherwise the metadata alone is returned.
            if (values.containsKey("content")) {
                byte[] bytes = (byte[]) values.get("content");
                if (bytes != null) {
                    fileInfo.setContent(bytes);
                    fileInfo.setBlob(true);
                }

            }
        }
        return fileInfo;
    }

    @Override
    public FileInfo save(FileInfo fileInfo) {
        // asFile is called before the path is replaced with "BLOB", so the file it resolves
        // reflects the values held on entry.
        File file = fileInfo.asFile();
        fileInfo.setPath("BLOB");
        // The parent save writes a fresh id into fileInfo, so the map taken next carries that id
        // for the content update.
        super.save(fileInfo);
        Map<String, Object> map = fileInfo.asMap();
        try {
            map.put("content", FileUtils.readFileToByteArray(file));
            getNamedParameterJdbcTemplate().update(query_file_save_blob, map);
            // The local file is deleted only after its bytes were written; a failure here is
            // rethrown after the metadata row was already inserted.
            FileUtils.forceDelete(file);
            logger.info("delete temp-file :: " + file.getAbsoluteFile() + " :: exists=" + file.exists());
        } catch (Exception e) {
            // The service id comes from the current service when one is bound; otherwise an empty
            // string is used.
            if (ServiceContext.getCurrentService() != null)
                throw new ServiceException(e.getMessage(), e, ServiceContext.getCurrentService().getId());
            else
                throw new ServiceException(e.getMessage(), e, "");
        }
        fileInfo.setBlob(true);
        return fileInfo;
    }
}

// EOF
