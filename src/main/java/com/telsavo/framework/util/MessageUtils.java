package com.telsavo.framework.util;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.message.MessageService;
import com.telsavo.framework.web.util.ContextHolder;

import java.util.Locale;

/**
 * 메세지 유틸
 */
public class MessageUtils {

    /**
     * 메시지 코드에 해당하는 환경설정 값
     * 
     * @param code : 메시지 코드
     * @return 메시지
     */
    public static String getMessage(String code) {
        return getMessage(code, null, "");
    }

    public static String getMessage(String code, String text) {
        return getMessage(code, null, text);
    }

    /**
     * 메시지 코드에 해당하는 환경설정 값
     * 
     * @param code : 메시지 코드
     * @param params : 파라미터 정보
     * @return 변환된 메시지
     */
    public static String getMessage(String code, Object[] params) {
        return getMessage(code, params, "", UserUtil.getLocale());
    }

    /**
     * 메시지 코드에 해당하는 환경설정 값
     * 
     * @param code : 메시지 코드
     * @param params : 파라미터 정보
     * @param text : default text (메시지 값이 없을 때 도입)
     * @return 변환된 메시지
     */
    public static String getMessage(String code, Object[] params, String text) {
        try {
            return getMessage(code, params, text, UserUtil.getLocale());
        } catch (Exception e) {

            if (code == null) {
                return "";
            }

            return code;

        }
    }

    /**
     * 메시지 코드에 해당하는 환경설정 값
     * 
     * @param code : 메시지 코드
     * @param params : 파라미터 정보
     * @param text : default text (메시지 값이 없을 때 도입)
     * @param locale : 로케일(언어)
     * @return 변환된 메시지
     */
    public static String getMessage(String code, Object[] params, String text, Locale locale) {
        code = code.replaceAll(ConfigHolder.LOCALE_RESOURCE_PREFIX, "");
        MessageService messageService = ContextHolder.getContext().getBean(MessageService.class);
        if (params != null) {
            return messageService.getMessage(code, getArgs(params), text, locale);
        } else {
            return messageService.getMessage(code, null, text, locale);
        }
    }

    /**
     * <pre>
     * Parameter를 문자열로 치환
     * Arguments 정보에서 "@"가 붙은것은 "@"이후의 글자를 그대로 사용하고, 그 외는 메시지로 변환한다
     * ex) @Exception ==> Exception
     *     Exception ==> getMessage(Exception)
     * </pre>
     * 
     * @param args Arguments 배열
     * @return 변환된 파라메터
     */
    public static String[] getArgs(Object[] args) {
        if (args == null || args.length == 0) {
            return new String[0];
        }

        String[] list = new String[args.length];
        int i = 0;
        for (Object tmp : args) {
            String strTmp = ConverterUtil.stringOf(tmp);

            if (strTmp.startsWith("@")) {
                list[i] = strTmp.substring(1);
            } else {
                list[i] = getMessage(strTmp);
            }

            i++;
        }
        return list;
    }

    /**
     * 구분자로 나눈 파라미터를 문자열로 치환
     * 
     * @param arg : 파라미터 정보
     * @param delimiter : 파라미터 separator
     * @return 변환된 파라메터
     */
    public static Object[] getArgs(String arg, String delimiter) {

        String[] args = StringUtils.splitVal(arg, delimiter);
        if (args == null) {
            return new String[0];
        }

        String[] rst = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("@")) {
                rst[i] = args[i].substring(1);
            } else {
                rst[i] = getMessage(args[i]);
            }
        }

        return rst;
    }

    /**
     * tag용 getMessage
     * 
     * @param messageId
     * @return
     */
    public static String getMessageForTag(String messageId) {
        return getMessageForTag(messageId, null);
    }

    /**
     * tag용 getMessage
     * 
     * @param messageId
     * @return
     */
    public static String getMessageForTag(String messageId, String arg) {
        if (arg == null) {
            return getMessage(messageId);
        } else {
            // getMessage converts the arguments ("@" literals and message codes) itself
            return getMessage(messageId, StringUtils.splitVal(arg, ","));
        }
    }

    /**
     * tag용 getMessage
     * 
     * @param messageId
     * @return
     */
    public static String getMessageForTag(String messageId, String arg, String delimiter) {
        return getMessage(messageId, StringUtils.splitVal(arg, delimiter));
    }
}
