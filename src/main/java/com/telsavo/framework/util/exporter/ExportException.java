package com.telsavo.framework.util.exporter;

import com.telsavo.framework.engine.service.ServiceException;
import com.telsavo.framework.engine.service.support.ServiceContext;

/**
 * Excel 다운로드 시 발생하는 예외
 */
public class ExportException extends ServiceException {

    private static final long serialVersionUID = -8366645909755459922L;

    /**
     * 예외를 생성한다.
     *
     * @param message 예외 메시지
     */
    public ExportException(String message) {
        // Prefixes the message with "export error; " and tags the exception with the id of the
        // current service.
        super("export error; " + message, ServiceContext.getCurrentService().getId());
    }

    /**
     * 예외를 생성한다.
     *
     * @param message 예외 메시지
     * @param cause   예외 원인
     */
    public ExportException(String message, Throwable cause) {
        super("export error; " + message, cause, ServiceContext.getCurrentService().getId());
    }
}
