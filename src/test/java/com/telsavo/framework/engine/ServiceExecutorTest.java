/*
 * Runs OrderService methods through the ServiceExecutor from the Spring test context, by ids such
 * as "order.list". Each test covers one part of the executor: masking of columns in the result,
 * required key parameters, encoding of parameters before the method, file links driven by
 * @FileSupport, failures turned into Fail results, and, for a screen call, the stored search
 * history and the trace log. The history bean is shared, so it is cleared after each test.
 */
package com.telsavo.framework.engine;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.data.Result;
import com.telsavo.framework.data.crypto.DataCrypto;
import com.telsavo.framework.engine.screen.ScreenRepository;
import com.telsavo.framework.engine.service.ServiceException;
import com.telsavo.framework.engine.service.ServiceExecutor;
import com.telsavo.framework.engine.service.support.ServiceContext;
import com.telsavo.framework.security.util.SHA256DigestUtils;
import com.telsavo.framework.type.ResultStatus;
import com.telsavo.framework.util.file.FileRepository;
import com.telsavo.framework.util.search.SearchHistoryHoldStategy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringJUnitConfig(locations = "classpath:test-context.xml")
@WebAppConfiguration("src/main/webapp")
class ServiceExecutorTest {

	@Resource ServiceExecutor serviceExecutor;
	@Resource ScreenRepository screenRepository;
	@Resource FileRepository fileRepository;
	@Resource DataCrypto dataCrypto;
	@Resource SearchHistoryHoldStategy searchHistoryHoldStategy;

	@AfterEach
	void clearHistory() {
		// The bean lives in the shared context, so without this a stored parameter would carry
		// over into later tests.
		searchHistoryHoldStategy.clear();
	}

	@Test
	void runsTheServiceMethodAndMasksItsColumns() {
		// A null screen means this is not a screen call.
		Result result = serviceExecutor.execute(null, "order.list", DataUtil.makeParameter());

		assertEquals(ResultStatus.Success, result.getServiceMessage().getResultStatus());
		DataList orders = result.get("orders");
		// PHONE is replaced by its SHA-256 digest, the empty PHONE stays empty and ID is left as
		// it is.
		assertEquals(SHA256DigestUtils.digest("010-1234"), orders.getString(0, "PHONE"));
		assertEquals("", orders.getString(1, "PHONE"));
		assertEquals("O1", orders.getString(0, "ID"));
		// The current service is cleared once the call ends.
		assertNull(ServiceContext.getCurrentService());
	}

	@Test
	void keyParameterIsPassedAndRequired() {
		Parameter parameter = DataUtil.makeParameter().set("orderId", "O7");
		assertEquals("O7", serviceExecutor.execute(null, "order.get", parameter).get("order").getString(0, "ID"));

		Result missing = serviceExecutor.execute(null, "order.get", DataUtil.makeParameter());
		assertEquals(ResultStatus.Fail, missing.getServiceMessage().getResultStatus());
		// The failure message names the missing key.
		assertTrue(missing.getServiceMessage().getMessage().contains("orderId"));
	}

	@Test
	void encryptColumnsReachTheMethodEncoded() {
		Parameter parameter = DataUtil.makeParameter().set("cardNo", "4111-1111");
		Result result = serviceExecutor.execute(null, "order.card", parameter);

		String encoded = result.get("card").getString(0, "CARD_NO");
		assertNotEquals("4111-1111", encoded);
		assertEquals("4111-1111", dataCrypto.decode(encoded));
		// The method saw the encoded value, but the caller's parameter still holds the plain one.
		assertEquals("4111-1111", parameter.get("cardNo"));
	}

	@Test
	void fileSupportLinksReadsAndRemovesTheFilesOfTheKey() {
		FileInfo kept = saveFile("kept.txt");
		FileInfo dropped = saveFile("dropped.txt");
		// dropped is linked under O9 before the save.
		fileRepository.saveFileLink(dropped.getId(), "orderService", new String[] { "O9" });

		// the key comes from the result when the request has none
		Parameter files = DataUtil.makeParameter()
				.set("fileInfo.id", new String[] { kept.getId(), dropped.getId() })
				.set("fileInfo.delYn", new String[] { "N", "Y" });
		assertEquals(ResultStatus.Success, serviceExecutor.execute(null, "order.save", files).getServiceMessage().getResultStatus());

		Parameter key = DataUtil.makeParameter().set("orderId", "O9");
		DataList linked = serviceExecutor.execute(null, "order.files", key).get("fileInfo");
		// Only kept stays linked, because the save unlinked dropped.
		assertEquals(1, linked.getRowCount());
		assertEquals("kept.txt", linked.getString(0, "fileName"));

		serviceExecutor.execute(null, "order.save", files);
		// Saving the same files again leaves kept with a single link.
		assertEquals(1, fileRepository.countFileLink(kept.getId()));

		// Removing O9 unlinks all of its files, so the next read finds none.
		serviceExecutor.execute(null, "order.remove", key);
		assertEquals(0, serviceExecutor.execute(null, "order.files", key).get("fileInfo").getRowCount());
	}

	@Test
	void failuresComeBackAsFailResults() {
		Result unknown = serviceExecutor.execute(null, "order.none", DataUtil.makeParameter());
		assertEquals(ResultStatus.Fail, unknown.getServiceMessage().getResultStatus());
		// An unknown id fails with ServiceException and echoes the id back.
		assertEquals("order.none", unknown.getServiceMessage().getServiceId());
		assertEquals(ServiceException.class, unknown.getServiceMessage().getErrorType());

		Result thrown = serviceExecutor.execute(null, "order.fail", DataUtil.makeParameter());
		assertEquals(ResultStatus.Fail, thrown.getServiceMessage().getResultStatus());
		assertEquals("no stock", thrown.getServiceMessage().getMessage());
		assertEquals(IllegalStateException.class, thrown.getServiceMessage().getErrorType());
		assertNull(ServiceContext.getCurrentService());
	}

	@Test
	void aScreenCallRecordsTheSearchHistoryAndIsTraced() throws Exception {
		// The request is bound to the thread, so the executor sees this call come from the ORDER
		// screen's path.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/function/ORDER/search.json");
		request.setServletPath("/function/ORDER/search.json");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		Parameter parameter = DataUtil.makeParameter().set("status", "N");
		// Takes the first trace file in var/logs and notes its length, so only the lines this call
		// adds are checked.
		File log = new File("var/logs").listFiles((dir, name) -> name.startsWith("trace"))[0];
		int written = Files.readAllBytes(log.toPath()).length;

		serviceExecutor.execute(screenRepository.findById("ORDER"), "order.list", parameter);

		// The history holds the very same parameter object, under the screen id.
		assertSame(parameter, searchHistoryHoldStategy.load().get("ORDER"));
		byte[] bytes = Files.readAllBytes(log.toPath());
		String lines = new String(bytes, written, bytes.length - written, StandardCharsets.UTF_8);
		assertTrue(lines.contains("\"screenId\":\"ORDER\""));
		assertTrue(lines.contains("\"serviceId\":\"order.list\""));
		assertTrue(lines.contains("\"id\":\"O2\""));
	}

	/**
	 * Saves a FileInfo under /tmp, and the repository returns the stored copy with its id.
	 */
	private FileInfo saveFile(String name) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setFileName(name);
		fileInfo.setPath("/tmp/" + name);
		return fileRepository.save(fileInfo);
	}
}
