/*
 * Adds a log4j daily rolling file appender at startup and, around service execution, copies
 * selected column values from each returned DataList row into trace records. init builds the file
 * name from the configured path plus a suffix taken from the host's IPv4 address, then attaches
 * the appender to each configured logger name. traceLogging runs the service, does no logging for
 * servlet paths that the inherited URL checks leave unmatched or exclude, and passes each row's
 * mapped columns to TraceLogUtils, which writes them as JSON.
 */
package com.telsavo.framework.aspects;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.engine.domain.Screen;
import com.telsavo.framework.engine.domain.Service;
import com.telsavo.framework.logs.TraceLogUtils;
import com.telsavo.framework.logs.domain.TraceLog;
import com.telsavo.framework.web.util.ContextHolder;

import java.io.File;
import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class TraceLogger extends UrlPatternSystemArchitecture {

    private static Log logger = LogFactory.getLog(TraceLogger.class);

    /**
     * Keys are DataList column names to look for, and values are the names under which each found
     * value is stored in the TraceLog. findMatchedColumns reads this map directly, so it must be
     * set before traceLogging runs.
     */
    Map<String, String> columnMapping;

    /**
     * DataList 에 전달된 데이터 중 로깅 대상 컬럼을 찾아서 별도의 로그파일에 저장할 수 있도록 한다.
     *  
     * @param columnMapping 대상 컬럼
     */
    public void setColumnMapping(Map<String, String> columnMapping) {
        this.columnMapping = columnMapping;
    }

    /**
     * Defaults apply when no setter is called; with logPackages left empty, the appender is
     * created but attached to no logger.
     */
    String appenderName = "";
    String logFile = "/customTrace.log";
    String datePattern = ".yyyyMMdd";
    String layoutPattern = "[%d] %m%n";
    String[] logPackages = new String[0];

    public void setAppenderName(String appenderName) {
        this.appenderName = appenderName;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }

    public void setLogPackages(String[] logPackages) {
        this.logPackages = logPackages;
    }

    public void setLayoutPattern(String layoutPattern) {
        this.layoutPattern = layoutPattern;
    }

    @PostConstruct
    public void init() {

        // An empty name would leave no file to open, so startup fails here instead of building an
        // appender with no target.
        if (StringUtils.isEmpty(logFile)) {
            throw new RuntimeException("Does not defined logger file name. please check your config file.");
        }

        String postFix = "";
        try {
            postFix = Inet4Address.getLocalHost().getHostAddress();
            if (postFix != null) {
                String[] tmp = postFix.split("[.]");
                if (tmp.length == 4) {
                    postFix = "-" + tmp[3];
                }
            }
        }
        catch (UnknownHostException e) {

        }

        File file = new File(logFile);
        String filePath = FilenameUtils.getFullPath(file.getAbsolutePath());
        String fileName = FilenameUtils.getBaseName(file.getName());
        String fileExt = StringUtils.defaultIfEmpty(FilenameUtils.getExtension(file.getName()), "log");

        logFile = filePath + fileName + postFix + "." + fileExt;

        DailyRollingFileAppender appender = new DailyRollingFileAppender();

        appender.setName(appenderName);
        appender.setDatePattern(datePattern);
        appender.setFile(logFile);
        appender.setLayout(new PatternLayout(layoutPattern));
        appender.setAppend(true);

        appender.activateOptions();

        logger.info("create new appender for log4j :: [" + appenderName + "]");
        logger.info(" - logFile : " + logFile);
        logger.info(" - detaPattern : " + datePattern);
        logger.info(" - layoutPattern : " + layoutPattern);

        for (String logPackage : logPackages) {
            Logger newLogger = Logger.getLogger(logPackage);
            // Level INFO with additivity off sends these loggers' INFO and higher output only to
            // this appender, and not to the appenders of parent loggers.
            newLogger.setLevel(Level.INFO);
            newLogger.setAdditivity(false);
            newLogger.addAppender(appender);
            logger.info(" - binding logger : " + logPackage + "=" + newLogger.getLevel() + ", additivity="
                    + newLogger.getAdditivity());
        }
    }

    /**
     * Joinpoint 에선언된 Service 가 수행하는 return 정보에 대해 로그 처리를 한다.
     * 
     * @param joinPoint
     * @param screen
     * @param service
     * @param parameter
     * @return
     * @throws Throwable
     */
    @Around("executionService(screen, service, parameter)")
    public Object traceLogging(ProceedingJoinPoint joinPoint, Screen screen, Service service, Parameter parameter)
            throws Throwable {

        // URL 체크
        if (!this.isMatchedUrl(ContextHolder.getRequest().getServletPath())) {
            // For an unmatched path the service runs without changes, and its return value passes
            // through as it is.
            return joinPoint.proceed();
        }

        if (isExcludedUrl(ContextHolder.getRequest().getServletPath())) {
            return joinPoint.proceed();
        }

        // The service runs before any logging happens, so if it throws, nothing is logged; the
        // cast expects every advised service to return a Result.
        Result result = (Result) joinPoint.proceed();

        if (result == null) {
            return result;
        }

        for (int i = 0; i < result.getDataListCount(); i++) {
            DataList dataList = result.get(i);
            List<String> matchedColumns = this.findMatchedColumns(dataList);
            this.writeLogging(screen, service, dataList, matchedColumns);
        }

        return result;
    }

    /**
     * Returns those column names of the DataList that are keys in columnMapping, in the DataList's
     * own column order, or an empty list if none match.
     */
    private List<String> findMatchedColumns(DataList dataList) {
        List<String> columns = new ArrayList<String>();
        for (String columnName : dataList.getColumnNames()) {
            if (columnMapping.containsKey(columnName)) {
                columns.add(columnName);
            }
        }
        return columns;
    }

    private void writeLogging(Screen screen, Service service, DataList dataList, List<String> matchedColumns) {
        // Nothing is written when no column matched or when the list has no rows.
        if (matchedColumns.size() <= 0 || dataList.getRowCount() <= 0) {
            return;
        }

        // Each row gives one TraceLog: three rows with CUST_NO mapped to customerNo give three
        // records, each keyed by customerNo with that row's value.
        for (Map<String, Object> row : dataList.getRows()) {
            TraceLog traceLog = new TraceLog();
            traceLog.setScreenId(screen.getId());
            traceLog.setServiceId(service.getId());
            for (String matchedColumn : matchedColumns) {
                traceLog.addData(columnMapping.get(matchedColumn), row.get(matchedColumn));
            }
            TraceLogUtils.write(traceLog);
        }

    }
}
