/*
 * Drives page-level requests (screens, menus, meta pages, locale switches, message debug mode,
 * uploads, charts and response headers) through the MockMvc set up by WebRequestTest, and every
 * request shares its one session. Assertions read the request attributes that the controllers
 * leave for the forwarded JSP, or the result object of a JSON answer unwrapped by result. Several
 * tests change static ConfigHolder flags or the default file policy and restore them in finally
 * blocks, because every test in the same JVM sees those values.
 */
package com.telsavo.framework.web.controller;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.data.DataList;
import com.telsavo.framework.engine.domain.User;
import com.telsavo.framework.engine.domain.UserContainer;
import com.telsavo.framework.engine.service.ServiceException;
import com.telsavo.framework.engine.service.support.ServiceContext;
import com.telsavo.framework.util.file.FilePolicy;
import com.telsavo.framework.util.file.FilePolicyRepository;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * Screens, menus, meta pages, charts, locales, uploads and the security headers.
 */
class PageRequestTest extends WebRequestTest {

	@Test
	void aScreenIsItsViewInItsLayoutWithItsData() throws Exception {
		// The screen request forwards to the layout JSP rather than to a screen-specific page, and
		// its data arrives as request attributes.
		MvcResult page = mvc.perform(call("GET", "/screen/ORDER.do"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/layout/default.jsp")).andReturn();
		assertEquals(ConfigHolder.APPLICATION_NAME, page.getRequest().getAttribute("applicationName"));
		// orders is the list that the screen's data loading puts in the request; the test data
		// gives it two rows.
		List<?> orders = (List<?>) page.getRequest().getAttribute("orders");
		assertEquals(2, orders.size());
		// the active codes of the screen's categories
		assertEquals(3, ((List<?>) page.getRequest().getAttribute("Code_STATUS")).size());
	}

	@Test
	void anUnknownScreenAnswers404() throws Exception {
		// Here the servlet is built and initialised directly on the test context and called with a
		// bare request, bypassing MockMvc; the status and error message are read from the
		// servlet's own response.
		DispatcherServlet servlet = new DispatcherServlet(context);
		servlet.init(new MockServletConfig(context.getServletContext()));
		MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "GET", "/screen/NONE.do");
		// Set to the whole path, matching what call does for MockMvc requests, so the mapping
		// resolves the same way.
		request.setServletPath("/screen/NONE.do");
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		assertEquals(404, response.getStatus());
		// The error message names the unknown screen id.
		assertTrue(response.getErrorMessage().contains("NONE"));
	}

	@Test
	void menusPerLevelAndByRole() throws Exception {
		// The main menu puts every menu row in menu and the rows of each level in menu_1, menu_2
		// and menu_3; the test data has 4 rows split 2 and 2 over the first two levels, with none
		// on level 3.
		MvcResult main = mvc.perform(call("GET", "/menu/main.do")).andExpect(forwardedUrl("/WEB-INF/jsp/menu/menu.jsp")).andReturn();
		assertEquals(4, ((DataList) main.getRequest().getAttribute("menu")).getRowCount());
		assertEquals(2, ((DataList) main.getRequest().getAttribute("menu_1")).getRowCount());
		assertEquals(2, ((DataList) main.getRequest().getAttribute("menu_2")).getRowCount());
		assertEquals(0, ((DataList) main.getRequest().getAttribute("menu_3")).getRowCount());

		// A user with role USER goes into the session under the key ServiceContext reads, so the
		// role-filtered menu applies once SECURITY_MENU_ENABLED is on.
		UserContainer container = new UserContainer();
		container.setUser(new User("u1", "Kim", "USER"));
		session.setAttribute(ServiceContext.USER_CONTAINER_KEY, container);
		// This static flag is shared by all tests, hence the reset in finally.
		ConfigHolder.SECURITY_MENU_ENABLED = true;
		try {
			MvcResult sub = mvc.perform(call("GET", "/menu/sub.do")).andExpect(forwardedUrl("/WEB-INF/jsp/menu/leftmenu.jsp")).andReturn();
			DataList menu = (DataList) sub.getRequest().getAttribute("menu");
			assertEquals(2, menu.getRowCount());
			// The first level-2 row left for this role is M11.
			assertEquals("M11", ((DataList) sub.getRequest().getAttribute("menu_2")).getString(0, "MENU_ID"));
		} finally {
			ConfigHolder.SECURITY_MENU_ENABLED = false;
		}
	}

	@Test
	void theDebugModeFlipsOnEachCall() throws Exception {
		// Each call to messageDebug.ub toggles the session flag, so two calls in a row answer true
		// and then false, and leave FALSE stored in the session.
		assertEquals("set message debug mode :: true", result(mvc.perform(call("GET", "/messageDebug.ub")).andReturn()).at("/serviceMessage/message").asText());
		assertEquals("set message debug mode :: false", result(mvc.perform(call("GET", "/messageDebug.ub")).andReturn()).at("/serviceMessage/message").asText());
		assertEquals(Boolean.FALSE, session.getAttribute(MessageDebugController.SESSION_KEY));
	}

	@Test
	void aMetaPageIsGeneratedAndPreviewed() throws Exception {
		// Deleting the generated JSP first proves that the request writes it again, under the real
		// webapp folder.
		File page = new File("src/main/webapp/WEB-INF/jsp/meta/ORDER_FORM.jsp");
		page.delete();
		// The meta page forwards to the preview JSP and passes the page id as a request attribute.
		MvcResult preview = mvc.perform(call("GET", "/meta/ORDER_FORM.do")).andExpect(forwardedUrl("/WEB-INF/jsp/metaPreview.jsp")).andReturn();
		assertEquals("ORDER_FORM", preview.getRequest().getAttribute("pageId"));
		assertTrue(page.isFile());

		// An unknown meta page id does not produce an error page: the ServiceException propagates
		// out of perform, wrapped in another exception.
		Exception unknown = assertThrows(Exception.class, () -> mvc.perform(call("GET", "/meta/NONE.do")));
		assertTrue(unknown.getCause() instanceof ServiceException);
	}

	@Test
	void theLocaleChangesByPathOrParameter() throws Exception {
		// The locale comes from the path segment en_US, and the forward parameter, prefixed with
		// redirect:, decides where the browser goes next.
		mvc.perform(call("GET", "/locale/en_US.do").param("forward", "redirect:/menu/main.do")).andExpect(redirectedUrl("/menu/main.do"));
		assertEquals(Locale.US, session.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME));

		// without a forward page, back where the user came from
		mvc.perform(call("GET", "/locale/ko.do").header("referer", "/screen/ORDER.do")).andExpect(redirectedUrl("/screen/ORDER.do"));
		// ko parses to a language-only locale, which equals Locale.KOREAN.
		assertEquals(Locale.KOREAN, session.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME));

		// A locale parameter on the message request also switches the session locale, here to en,
		// so the message comes back in English; "@2" supplies 2 as the parameter of the saved
		// message.
		JsonNode saved = result(mvc.perform(call("GET", "/message.json").param("messageKey", "common.saved").param("parameters", "@2").param("locale", "en")).andReturn());
		assertEquals("2 row(s) saved", saved.at("/serviceMessage/message").asText());
		assertEquals("en", ((Locale) session.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME)).toString());
	}

	@Test
	void anUploadIsSavedOrRefusedWithItsMessage() throws Exception {
		// The multipart body built by upload carries attachType DOC and one text file; the answer
		// lists the stored file with a generated id and its path under var/upload.
		JsonNode saved = result(mvc.perform(upload("memo.txt", "hello upload")).andReturn());
		assertEquals("Success", saved.at("/serviceMessage/resultStatus").asText());
		JsonNode file = saved.at("/dataList/0/rows/0");
		assertEquals("memo.txt", file.get("fileName").asText());
		assertEquals("DOC", file.get("attachType").asText());
		assertFalse(file.get("id").asText().isEmpty());
		// The stored path comes from the answer itself, so the test reads the bytes that were
		// really written and then removes the file.
		File stored = new File(file.get("path").asText());
		assertTrue(stored.getPath().contains("var" + File.separator + "upload"));
		assertEquals("hello upload", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
		stored.delete();

		// a repository on another file system: the file is copied there
		FilePolicy policy = context.getBean(FilePolicyRepository.class).getDefaultFilePolicy();
		// The default policy is a shared bean, so its base directory is saved here and put back in
		// finally.
		String baseDir = policy.getBaseDir();
		// /dev/shm is a memory-backed directory on Linux, and createTempDirectory throws if it
		// does not exist, so this step needs it to be there.
		File otherDisk = Files.createTempDirectory(Paths.get("/dev/shm"), "upload").toFile();
		policy.setBaseDir(otherDisk.getPath());
		try {
			JsonNode moved = result(mvc.perform(upload("memo.txt", "on another disk")).andReturn());
			assertEquals("on another disk", Files.readString(Paths.get(moved.at("/dataList/0/rows/0/path").asText())));
		} finally {
			policy.setBaseDir(baseDir);
			FileUtils.deleteDirectory(otherDisk);
		}

		JsonNode refused = result(mvc.perform(upload("run.exe", "MZ")).andReturn());
		assertEquals("Fail", refused.at("/serviceMessage/resultStatus").asText());
		assertEquals("허용되지 않는 파일 확장자입니다. 확인후 다시 실행해 주십시오.", refused.at("/serviceMessage/message").asText());

		int limit = ConfigHolder.UPLOAD_SIZE_LIMIT;
		// The whole multipart body exceeds 100 bytes, so the upload is refused; the old limit is
		// restored in finally because ConfigHolder is static.
		ConfigHolder.UPLOAD_SIZE_LIMIT = 100;
		try {
			JsonNode tooBig = result(mvc.perform(upload("memo.txt", "more than a hundred bytes")).andReturn());
			assertEquals("0MB이상 파일은 업로드 할 수 없습니다.", tooBig.at("/serviceMessage/message").asText());
		} finally {
			ConfigHolder.UPLOAD_SIZE_LIMIT = limit;
		}
	}

	@Test
	void chartRowsAsXmlAndTheChartPage() throws Exception {
		// The chart data for chartId CODES and category STATUS comes back as XML, with one data
		// element per row holding LABEL and AMOUNT.
		String xml = mvc.perform(call("GET", "/flexChart.do").param("chartId", "CODES").param("category", "STATUS"))
				.andExpect(content().contentType("application/xml;charset=utf-8")).andReturn().getResponse().getContentAsString();
		assertTrue(xml.contains("<root>"));
		// Whitespace is stripped first so that the check does not depend on how the XML is
		// indented; N is the first label, with amount 1.
		assertTrue(xml.replaceAll("\\s", "").contains("<data><LABEL>N</LABEL><AMOUNT>1</AMOUNT></data>"));

		MvcResult page = mvc.perform(call("GET", "/flexChartPage.do").param("chartId", "CODES").param("category", "STATUS"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/chart/chart.jsp")).andReturn();
		// FLASHVARS repeats the request parameters as &name=value pairs for the chart page.
		String flashVars = (String) page.getRequest().getAttribute("FLASHVARS");
		assertTrue(flashVars.contains("&chartId=CODES") && flashVars.contains("&category=STATUS"));
	}

	@Test
	void securityHeadersOnMatchedUrlsOnly() throws Exception {
		// message.json is among the URLs that get the security headers; cache/flush.json is not,
		// so the same header is absent there.
		MockHttpServletResponse matched = mvc.perform(call("GET", "/message.json").param("messageKey", "common.saved")).andReturn().getResponse();
		assertEquals("SAMEORIGIN", matched.getHeader("X-Frame-Options"));
		assertEquals("nosniff", matched.getHeader("X-Content-Type-Options"));
		mvc.perform(call("GET", "/cache/flush.json").param("data", "none").param("type", "1"))
				.andExpect(header().doesNotExist("X-Frame-Options"));
	}

	/**
	 * Builds a multipart POST to the upload URL by hand, with boundary XX, one attachType field of
	 * DOC and one file part whose name and text content are given; the body is sent as UTF-8.
	 */
	private MockHttpServletRequestBuilder upload(String fileName, String content) {
		String body = "--XX\r\nContent-Disposition: form-data; name=\"attachType\"\r\n\r\nDOC\r\n"
				+ "--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\nContent-Type: text/plain\r\n\r\n"
				+ content + "\r\n--XX--\r\n";
		return call("POST", "/file/swfupload.do").contentType("multipart/form-data; boundary=XX").content(body.getBytes(StandardCharsets.UTF_8));
	}
}
