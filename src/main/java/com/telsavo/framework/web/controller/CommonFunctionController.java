/*
 * Looks up a message by key, with optional parameters, through the message service and returns it
 * inside a Result placed in the model. A missing key is turned into a Fail service message instead
 * of an error. The view name is derived from the request URI, so the same lookup serves each
 * mapped extension.
 */
package com.telsavo.framework.web.controller;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.data.ServiceMessage;
import com.telsavo.framework.message.MessageService;
import com.telsavo.framework.type.ResultStatus;
import com.telsavo.framework.web.util.HttpUtils;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.NoSuchMessageException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.LocaleResolver;

@Controller
public class CommonFunctionController {

	private static final Log logger = LogFactory.getLog(CommonFunctionController.class);

	private static final String MESSAGE_COMMAND = "/message";
	
	@Resource
	private MessageService messageService;
	
	@Resource
	private LocaleResolver localeResolver;

	@RequestMapping(value = {
			"/message.do", 
			"/message.ub", 
			"/message.xml", 
			"/message.json"
	})
	public final String getMessage(
			@RequestParam(value = "messageKey", required = true) String messageKey, 
			@RequestParam(value = "parameters", required = false) String parameters, 
			Map<String, Object> resultMap,
			HttpServletRequest request, 
			HttpServletResponse response
			) throws Exception {

		Result result = DataUtil.makeResult();

		try {
			// The parameters arrive as one unsplit string; how the service applies them to the
			// message is up to MessageService.
			String message = messageService.getMessage(messageKey, parameters);
			result.getServiceMessage().setMessage(message);

			if (logger.isDebugEnabled()) {
				logger.debug("handle message[message Key=" + messageKey + "] request; " + message + ";");
			}
		} catch (NoSuchMessageException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(new StringBuilder("can't find message[message key=")
						.append(messageKey).append("] from messageSource;").toString(), e);
			}

			// The whole service message is replaced, so a failed lookup returns a Fail status with
			// no message text.
			result.setServiceMessage(new ServiceMessage(ResultStatus.Fail));
		}

		resultMap.put(ConstantHolder.KEY_SERVICE_RESULT, result);

		// The view name is derived from the request URI by HttpUtils.getRequestExtention.
		return HttpUtils.getRequestExtention(request.getRequestURI());
	}
}
