/*
 * Thin delegate to the injected MessageSource.
 */
package com.telsavo.framework.message;

import com.telsavo.framework.util.MessageUtils;
import com.telsavo.framework.util.UserUtil;

import java.util.Locale;

import javax.annotation.Resource;

import org.springframework.context.MessageSource;

/**
 * Messages from Spring's MessageSource, in the current user's locale.
 */
public class BasicMessageService implements MessageService {

    @Resource
    private MessageSource messageSource;

    @Override
    public String getMessage(String key, String parameters) {
        // The arguments come from MessageUtils.getArgs on the ","-separated text, and the locale
        // from UserUtil.
        return messageSource.getMessage(key, MessageUtils.getArgs(parameters, ","), UserUtil.getLocale());
    }

    @Override
    public String getMessage(String code, String[] args, String text, Locale locale) {
        // Args and locale are passed through unchanged.
        return messageSource.getMessage(code, args, text, locale);
    }
}
