/*
 * Base class that loads the application context from test-context.xml as a web application rooted
 * at src/main/webapp, builds a MockMvc over it before each test, and offers call to build requests
 * and result to read JSON answers. Every request of one test instance shares the same
 * MockHttpSession, which is how session state such as debug mode or the locale carries from one
 * call to the next.
 */
package com.telsavo.framework.web.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Requests through the DispatcherServlet of the application's own context, the MVC part included.
 */
@SpringJUnitConfig(locations = "classpath:test-context.xml")
@WebAppConfiguration("src/main/webapp")
abstract class WebRequestTest {

	@Resource WebApplicationContext context;
	MockMvc mvc;
	/**
	 * JUnit creates a new instance for each test method by default, so each test starts with a
	 * fresh session.
	 */
	MockHttpSession session = new MockHttpSession();

	@BeforeEach
	void setUpMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	/** The servlet is mapped on "/", so the servlet path is the whole path, as in Jetty. */
	MockHttpServletRequestBuilder call(String method, String path) {
		return MockMvcRequestBuilders.request(HttpMethod.valueOf(method), path).servletPath(path).session(session);
	}

	static JsonNode result(MvcResult answer) throws Exception {
		// Parses the body as JSON and returns only its result member, or null when the body has
		// none.
		return new ObjectMapper().readTree(answer.getResponse().getContentAsString()).get("result");
	}
}
