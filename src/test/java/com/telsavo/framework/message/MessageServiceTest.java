/*
 * Checks message lookup through the Spring-wired MessageService: parameters filled into the text,
 * the default locale when none is given, an explicit locale, and what an unknown key gives with
 * and without a default text.
 */
package com.telsavo.framework.message;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.context.NoSuchMessageException;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.context.web.WebAppConfiguration;

@SpringJUnitConfig(locations = "classpath:test-context.xml")
@WebAppConfiguration("src/main/webapp")
class MessageServiceTest {

	@Resource MessageService messageService;

	@Test
	void messagesInTheUserLocaleWithTheirParameters() {
		// The argument "@3" appears as 3 in the text, so the leading @ is not kept in the
		// filled-in value.
		assertEquals("3건 저장되었습니다", messageService.getMessage("common.saved", "@3"));
		assertEquals("찾을 수 없습니다", messageService.getMessage("common.notfound", null));
		// With an explicit locale and an empty default, the English text is used and shop fills
		// its placeholder.
		assertEquals("Welcome to shop", messageService.getMessage("common.welcome", new String[] { "shop" }, "", Locale.ENGLISH));
	}

	@Test
	void anUnknownKeyThrowsOrGivesTheText() {
		assertThrows(NoSuchMessageException.class, () -> messageService.getMessage("common.none", null));
		// Supplying a default text turns the unknown key into that text instead of an exception.
		assertEquals("fallback", messageService.getMessage("common.none", null, "fallback", Locale.ENGLISH));
	}
}
