/*
 * Checks that writing a trace log fills in its screen, service and user fields from the current
 * request and service context, then appends one JSON line to a trace log file. The test binds a
 * mock POST request, whose session holds a user container, to the thread through
 * RequestContextHolder and sets the current service before the write. The assertion reads only the
 * bytes added after the file length recorded beforehand.
 */
package com.telsavo.framework.logs;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.engine.domain.Service;
import com.telsavo.framework.engine.domain.User;
import com.telsavo.framework.engine.domain.UserContainer;
import com.telsavo.framework.engine.service.support.ServiceContext;
import com.telsavo.framework.logs.domain.TraceLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringJUnitConfig(locations = "classpath:test-context.xml")
@WebAppConfiguration("src/main/webapp")
class TraceLogUtilsTest {

	@Test
	void writesATraceLogAsJsonWithTheUserScreenAndServiceOfTheContext() throws Exception {
		User user = new User("u1", "Kim", "USER");
		user.setPartCode("P10");
		UserContainer container = new UserContainer();
		container.setUser(user);
		container.setLoginId("kim");
		container.setLoginClientIp("127.0.0.1");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/function/ORDER/save.json");
		// The session attribute under USER_CONTAINER_KEY is where the user id, name, department,
		// login id and client IP in the expected JSON come from.
		request.getSession().setAttribute(ServiceContext.USER_CONTAINER_KEY, container);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		Service service = new Service();
		service.setId("order.save");
		ServiceContext.setCurrentService(service);
		// Takes the first file under var/logs whose name starts with trace, so such a file must
		// already exist; otherwise listFiles gives null or an empty array and the test fails here.
		File log = new File("var/logs").listFiles((dir, name) -> name.startsWith("trace"))[0];
		// The length before the write marks where new output starts, so lines written earlier to
		// the shared log cannot satisfy the match.
		int written = Files.readAllBytes(log.toPath()).length;
		try {
			TraceLog traceLog = new TraceLog();
			// The expected JSON carries ORDER from the request path /function/ORDER/save.json, not
			// this value, so the screen id set here is replaced during the write.
			traceLog.setScreenId("OTHER");
			traceLog.addData("orderId", "O9");
			TraceLogUtils.write(traceLog);
		} finally {
			// Cleared in finally so the current service does not remain set for later tests.
			ServiceContext.clearCurrentService();
		}

		byte[] bytes = Files.readAllBytes(log.toPath());
		// Decodes only the appended bytes, from offset written for bytes.length - written bytes,
		// as UTF-8; the key order from screenId to data must match exactly.
		assertTrue(new String(bytes, written, bytes.length - written, StandardCharsets.UTF_8).contains(
				"{\"screenId\":\"ORDER\",\"serviceId\":\"order.save\",\"userId\":\"u1\",\"userName\":\"Kim\",\"deptId\":\"P10\","
						+ "\"loginId\":\"kim\",\"loginIP\":\"127.0.0.1\",\"data\":{\"orderId\":\"O9\"}}"));
	}
}
