package com.telsavo.framework.util.file;

import com.telsavo.framework.data.FileInfo;

/**
 * 첨부파일이 저장된 DataSource 와의 Repository 역활을 하는 FileDaoSupport
 */
public interface FileRepository {

    /**
     * 첨부파일 ID 를 이용해 첨부파일 정보를 가져온다.
     *
     * @param fileId 첨부파일 ID
     * @return 첨부파일 정보를 담은 FileInfo 객체
     */
    FileInfo findByFileId(String fileId);

    /**
     * 첨부파일을 데이터베이스에 저장한다.
     *
     * @param fileInfo 첨부파일 정보를 담은 FileInfo 객체
     * @return 저장된 첨부파일 정보를 담은 FileInfo 객체
     */
    FileInfo save(FileInfo fileInfo);

    /**
     * 첨부파일을 데이터베이스에서 삭제한다.
     *
     * @param fileId 첨부파일 ID
     * @return 삭제 건수
     */
    int remove(String fileId);

    /**
     * 해당 업무 영역 및 업무 아아디를 기준으로 연결된 첨부파일을 가져온다.
     *
     * @param workCategory 업무 영역
     * @param primaryKeys  업무 아이디 배열
     * @return 업무와 관련있는 첨부파일 목록
     */
    FileInfo[] findByDomainPrimaryKey(String workCategory, String[] primaryKeys);

    /**
     * 첨부파일과 업무사이의 정보를 데이터베이스에 저장한다.
     *
     * @param fileId       첨부파일 아이디
     * @param workCategory 업무 영역
     * @param primaryKeys  업무 아이디 배열
     * @return 성공적으로 저장된 건수
     */
    int saveFileLink(String fileId, String workCategory, String[] primaryKeys);

    /**
     * 첨부파일과 업무 사이의 정보를 데이터베이스에서 삭제한다.
     *
     * @param fileId       첨부파일 아이디
     * @param workCategory 업무 영역
     * @param primaryKeys  업무 아이디 배열
     * @return 삭제 건수
     */
    int removeFileLink(String fileId, String workCategory, String[] primaryKeys);

    /**
     * 해당 첨부파일ID 에 연결된 업무 개수를 반환한다.
     *
     * @param fileId 첨부파일 아이디
     * @return 첨부파일 아이디에 연결된 업무 개수
     */
    int countFileLink(String fileId);
}

// EOF
