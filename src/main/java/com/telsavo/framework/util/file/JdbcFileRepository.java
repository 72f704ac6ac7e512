/*
 * Keeps attachment metadata, and the links between attachments and business records, in a database
 * through named-parameter SQL read from configuration keys in init. Files are found by id,
 * inserted with a generated id and removed by id. Links tie a file id to a business type and a
 * joined business key, and can be listed, added, removed and counted. init must run before any
 * other method, since every query string is empty until then; BlobFileRepository calls it first
 * from its own override.
 */
package com.telsavo.framework.util.file;

import com.telsavo.framework.dao.JdbcDaoSupport;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.util.UUIDUtil;
import com.telsavo.framework.util.sequence.SequenceRepository;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.dao.EmptyResultDataAccessException;

/**
 * 첨부파일이 저장된 DB DataSource 와의 Repository 역활을 하는 FileDaoSupport 구현체
 */
public class JdbcFileRepository extends JdbcDaoSupport implements FileRepository {

    @Resource
    SequenceRepository sequenceRepository;

    /**
     * Each query string stays empty until init fills it from its configuration key.
     */
    private String query_file = "";
    private String query_file_save = "";
    private String query_file_remove = "";
    private String query_file_link = "";
    private String query_file_link_save = "";
    private String query_file_link_remove = "";
    private String query_file_link_count = "";

    @PostConstruct
    public void init() {
        query_file = getQuery("query.application.attach");
        query_file_save = getQuery("query.application.attach.save");
        query_file_remove = getQuery("query.application.attach.remove");

        query_file_link = getQuery("query.application.attach.link");
        query_file_link_save = getQuery("query.application.attach.link.save");
        query_file_link_remove = getQuery("query.application.attach.link.remove");
        query_file_link_count = getQuery("query.application.attach.link.count");

    }

    @Override
    public FileInfo findByFileId(String fileId) {
        // When no row matches, queryForMap throws EmptyResultDataAccessException, which is logged
        // as a warning, and null is returned. Other data access errors propagate.
        FileInfo result = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("fileId", fileId);
        try {
            Map<String, Object> row = getNamedParameterJdbcTemplate().queryForMap(query_file, map);
            result = FileInfo.valueOf(row);
        } catch (EmptyResultDataAccessException ex) {
            logger.warn("Does not found file info. FileId=[" + fileId + "]");
        }
        return result;
    }

    @Override
    public FileInfo save(FileInfo fileInfo) {
        // Any id already on fileInfo is overwritten with a fresh UUIDUtil.simpleId, so each save
        // inserts a new row. The same object is returned carrying that id, which
        // BlobFileRepository relies on for its follow-up update.
        fileInfo.setId(UUIDUtil.simpleId());
        getNamedParameterJdbcTemplate().update(query_file_save, fileInfo.asMap());
        return fileInfo;
    }

    @Override
    public int remove(String fileId) {
        Map<String, String> map = new HashMap<String, String>();
        // The id is bound as "id" here, but as "fileId" in findByFileId; each query is written
        // against its own parameter name.
        map.put("id", fileId);
        return getNamedParameterJdbcTemplate().update(query_file_remove, map);
    }

    @Override
    public FileInfo[] findByDomainPrimaryKey(String workCategory, String[] primaryKeys) {
        List<FileInfo> fileInfoList = new LinkedList<FileInfo>();
        Map<String, String> map = makeLinkArgumentMap(workCategory, primaryKeys);
        List<Map<String, Object>> list = getNamedParameterJdbcTemplate().queryForList(query_file_link, map);
        for (Map<String, Object> row : list) {
            fileInfoList.add(FileInfo.valueOf(row));
        }
        return fileInfoList.toArray(new FileInfo[0]);
    }

    /**
     * The business keys are combined into one bizKey string with DataUtil.joinedKey. Lookup, save
     * and remove all build their arguments here, so all three match on the same combined key.
     */
    private Map<String, String> makeLinkArgumentMap(String workCategory, String[] primaryKeys) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("bizType", workCategory);
        map.put("bizKey", DataUtil.joinedKey(primaryKeys));
        return map;
    }

    @Override
    public int saveFileLink(String fileId, String workCategory, String[] primaryKeys) {
        Map<String, String> map = makeLinkUpdateArgumentMap(fileId, workCategory, primaryKeys);
        // A random UUID with its hyphens removed, giving a 32-character hex link id.
        map.put("linkId", UUID.randomUUID().toString().replaceAll("-", ""));
        return getNamedParameterJdbcTemplate().update(query_file_link_save, map);
    }

    private Map<String, String> makeLinkUpdateArgumentMap(String fileId, String workCategory, String[] primaryKeys) {
        // Reuses the bizType and bizKey arguments and adds the file id under "id".
        Map<String, String> map = makeLinkArgumentMap(workCategory, primaryKeys);
        map.put("id", fileId);
        return map;
    }

    @Override
    public int removeFileLink(String fileId, String workCategory, String[] primaryKeys) {
        Map<String, String> map = makeLinkUpdateArgumentMap(fileId, workCategory, primaryKeys);
        return getNamedParameterJdbcTemplate().update(query_file_link_remove, map);
    }

    @Override
    public int countFileLink(String fileId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", fileId);
        // The result is the number of rows the configured query returns, not a value read from a
        // column.
        List<Map<String, Object>> list = getNamedParameterJdbcTemplate().queryForList(query_file_link_count, map);
        return list.size();
    }

}

// EOF
