/*
 * Handles the keygen endpoint by creating a 2048-bit RSA key pair for each request, storing the
 * whole pair in the HTTP session under JCryptionUtil.SESSION_KEY, and returning a KeyValue built
 * from that pair as JSON. A startup hook registers the Bouncy Castle provider before any request
 * is handled.
 */
package com.telsavo.framework.security.jcryption.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telsavo.framework.security.jcryption.domain.KeyValue;
import com.telsavo.framework.security.jcryption.utils.JCryptionUtil;

import java.io.OutputStream;
import java.security.KeyPair;
import java.security.Security;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * jCryption with JAVA implementation.
 *
 */
@Controller
public class JCryptionController {

	
	/**
	 * Logger for this class
	 */
	private static final Log logger = LogFactory.getLog(JCryptionController.class);
	
	/**
	 * JCRYPTION_COMMAND
	 */
	private static final String JCRYPTION_COMMAND = "/jcryption";
	
	/**
	 * KEY_GEN_COMMAND
	 */
	private static final String KEY_GEN_COMMAND = JCRYPTION_COMMAND + "/keygen";
	
	/**
	 * Json Mapper
	 */
	private static ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * Spring calls this once after construction, before any request reaches the handler.
	 */
	@PostConstruct
	public void init() {
		// If a provider with the same name is already registered, addProvider returns -1 and
		// changes nothing.
		Security.addProvider(new BouncyCastleProvider());
	}
	
		
	/**
	 * Both the .do and .ub suffixes reach this handler.
	 */
	@RequestMapping(value = {KEY_GEN_COMMAND + ".do", KEY_GEN_COMMAND+".ub"})
	public final void generateKey(HttpServletRequest request, HttpServletResponse response) throws Exception {
		/*
		 * Create RSA Keypair with default keysize
		 */
		final int KEY_SIZE = 2048;
		final KeyPair keys = JCryptionUtil.generateKeypair(KEY_SIZE);
		final KeyValue keyValue = new KeyValue(keys);
		// getSession() creates a session when none exists, and each call overwrites the key pair
		// stored by the previous call.
		HttpSession session = request.getSession();
		session.setAttribute(JCryptionUtil.SESSION_KEY, keys);

		/*
		 * Create the json feedback
		 */
		final OutputStream out = response.getOutputStream();

		// The shared static mapper serializes KeyValue straight into the response body.
		mapper.writeValue(out, keyValue);
	}
	
	 
}
