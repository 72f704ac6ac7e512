/*
 * Converts a TraceLog to JSON with one shared Jackson ObjectMapper and writes it at INFO through
 * this class's logger. Before conversion, initTraceLog fills user, login, screen and service
 * fields from the current request and service context. The screen and service ids set by the
 * caller are therefore replaced whenever those sources are available.
 */
package com.telsavo.framework.logs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telsavo.framework.engine.domain.Service;
import com.telsavo.framework.engine.domain.User;
import com.telsavo.framework.engine.domain.UserContainer;
import com.telsavo.framework.engine.service.support.ServiceContext;
import com.telsavo.framework.logs.domain.TraceLog;
import com.telsavo.framework.web.support.RequestInfo;
import com.telsavo.framework.web.support.RequestResolver;
import com.telsavo.framework.web.util.ContextHolder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TraceLogUtils {

    private static Log logger = LogFactory.getLog(TraceLogUtils.class);

    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * 로그 메시지 write
     *
     * @param message
     */
    private static void write(String message) {

        // When commons-logging is backed by log4j, this line reaches the trace file only if this
        // class's logger name falls under one of the names TraceLogger attaches its appender to.
        logger.info(message);
    }

    /**
     * TraceLog 객체를 파라메터로 받아 json 문자열 변환 형태로 출력한다.
     *  
     * @param traceLog
     */
    public static void write(TraceLog traceLog) {
        try {
            write(mapper.writeValueAsString(initTraceLog(traceLog)));

        }
        catch (JsonProcessingException e) {
            // A conversion failure is logged and not rethrown, so the caller's service result is
            // unaffected.
            logger.error("TraceLogUtils :: TraceLog 객체를 Json으로 변환시 오류가 발생하였습니다.", e);
        }
    }

    /**
     * TraceLog 객채 정보를 초기화
     * 
     * @param traceLog
     * @return
     */
    private static Object initTraceLog(TraceLog traceLog) {
        // User fields stay unset when there is no container or no user, while the login fields
        // need only the container.
        UserContainer userContainer = ServiceContext.getUserContainer();
        if (userContainer != null) {
            User user = userContainer.getUser();
            if (user != null) {
                traceLog.setUserId(user.getId());
                traceLog.setUserName(user.getName());
                traceLog.setDeptId(user.getPartCode());
            }

            traceLog.setLoginId(userContainer.getLoginId());
            traceLog.setLoginIP(userContainer.getLoginClientIp());
        }

        HttpServletRequest req = ContextHolder.getRequest();
        if (req != null) {
            RequestResolver requestResolver = ContextHolder.getBean(RequestResolver.class);
            if (requestResolver != null) {
                RequestInfo info = requestResolver.resolve(req.getRequestURI());

                // The screen id comes from resolving the request URI and replaces the id that the
                // caller set.
                traceLog.setScreenId(info.getId());
            }
        }

        Service service = ServiceContext.getCurrentService();
        if (service != null) {
            traceLog.setServiceId(service.getId());
        }

        return traceLog;
    }

}
