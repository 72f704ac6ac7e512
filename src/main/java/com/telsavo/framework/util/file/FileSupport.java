package com.telsavo.framework.util.file;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 서비스 메소드에서 파일정보를 처리하기 위해 사용되는 어노테이션
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FileSupport {

    /**
     * 업무키 필드명 목록
     *
     * @return 업무 키 필드명 목록
     */
    String[] primaryKeyFieldNames();

    /**
     * 첨부파일 처리용 메소드 유형
     *
     * @return 첨부처리 메소드 유형을 표시하는 열거형
     */
    FileMethodType methodType();

    /**
     * 첨부파일 처리용 메소드 유형
     */
    enum FileMethodType {
        CREATE,
        UPDATE,
        DELETE,
        READ
    } ;

}

// EOF
