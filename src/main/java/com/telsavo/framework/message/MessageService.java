package com.telsavo.framework.message;

import java.util.Locale;

/**
 * Messages of the application's message resources.
 */
public interface MessageService {

    /**
     * @param parameters the message's arguments, separated by ","
     * @throws org.springframework.context.NoSuchMessageException for an unknown key
     */
    String getMessage(String key, String parameters);

    /**
     * @return the message, or text when the code is unknown
     */
    String getMessage(String code, String[] args, String text, Locale locale);
}
