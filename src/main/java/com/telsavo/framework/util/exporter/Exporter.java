package com.telsavo.framework.util.exporter;

import com.telsavo.framework.data.DataList;

/**
 * 다운로드할 파일을 생성하는 실행자
 */
public interface Exporter {

    /**
     * 다운로드할 첨부파일을 생성한다.
     *
     * @param dataList 데이터 목록
     * @return 경로와 파일명이 담긴 문자열 배열
     */
    String[] export(DataList dataList);

    /**
     * 지정된 시트 당 행 개수에 따라 다운로드할 첨부파일을 생성한다.
     *
     * @param dataList     데이터 목록
     * @param rowsPerSheet 시트 당 행 개수
     * @return 경로와 파일명이 담긴 문자열 배열
     */
    String[] export(DataList dataList, int rowsPerSheet);


    /**
     * 생성할 엑셀 파일 유형을 반환한다.
     *
     * @return 엑셀 파일 유형
     */
    String getFileType();

}
