/*
 * Checks how HttpUtils turns a request into a Parameter: a multipart body is parsed once, each
 * file part is saved to disk and described by a FileInfo, plain requests give their values as a
 * map, and an upload larger than ConfigHolder.UPLOAD_SIZE_LIMIT fails with IOException. It also
 * checks the staticUploadPath field and how the extension is cut from a request path.
 */
package com.telsavo.framework.web.util;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.data.Parameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class HttpUtilsTest {

	/**
	 * Builds a multipart POST with two form fields, attachType NOTICE and staticUploadPath board,
	 * and one text file part named memo.txt whose body is fileContent.
	 */
	static MockHttpServletRequest upload(String fileContent) {
		String body = "--XX\r\nContent-Disposition: form-data; name=\"attachType\"\r\n\r\nNOTICE\r\n"
				+ "--XX\r\nContent-Disposition: form-data; name=\"staticUploadPath\"\r\n\r\nboard\r\n"
				+ "--XX\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"memo.txt\"\r\nContent-Type: text/plain\r\n\r\n"
				+ fileContent + "\r\n--XX--\r\n";
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/file/swfupload.do");
		request.setContentType("multipart/form-data; boundary=XX");
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		return request;
	}

	@Test
	void readsAMultipartUploadWithItsFilesOnce() throws IOException {
		MockHttpServletRequest request = upload("hello upload");
		Parameter parameter = HttpUtils.getParameter(request);
		assertEquals("NOTICE", parameter.get("attachType"));

		FileInfo[] files = parameter.getFileInfos();
		assertEquals(1, files.length);
		assertEquals("memo.txt", files[0].getFileName());
		assertEquals("text/plain", files[0].getContentType());
		assertEquals("NOTICE", files[0].getAttachType());
		// 12 is the byte length of "hello upload" in UTF-8.
		assertEquals(12, files[0].getSize());
		File saved = new File(files[0].getPath());
		// The file is saved under a generated name, not the uploaded one.
		assertNotEquals("memo.txt", saved.getName());
		assertEquals("hello upload", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		saved.delete();

		// the body is read once; later calls answer the same parameter
		assertSame(parameter, HttpUtils.getParameter(request));
		assertEquals("board", HttpUtils.getStaticUploadPath(request));
	}

	@Test
	void refusesAnUploadOverTheLimit() {
		// The limit is static, so it is saved and restored whatever the outcome.
		int limit = ConfigHolder.UPLOAD_SIZE_LIMIT;
		try {
			ConfigHolder.UPLOAD_SIZE_LIMIT = 100;
			// The body is well over 100 bytes, so parsing throws before any Parameter is returned.
			assertThrows(IOException.class, () -> HttpUtils.getParameter(upload("more than a hundred bytes of body")));
		} finally {
			ConfigHolder.UPLOAD_SIZE_LIMIT = limit;
		}
	}

	@Test
	void readsPlainParametersAndExtensions() throws IOException {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/code/A01.json");
		request.addParameter("one", "1");
		request.addParameter("many", "a", "b");
		Parameter parameter = HttpUtils.getParameter(request);
		assertEquals("1", parameter.asMap().get("one"));
		assertArrayEquals(new String[] { "a", "b" }, parameter.getValues("many"));
		// Without a staticUploadPath field, the answer is an empty string, not null.
		assertEquals("", HttpUtils.getStaticUploadPath(request));

		assertEquals("json", HttpUtils.getRequestExtention("/ctx/service/S001.json"));
		// Dots in earlier path segments are ignored; only the last segment counts, and S001 has no
		// extension.
		assertEquals("", HttpUtils.getRequestExtention("/ctx.v2/service/S001"));
		// Only the text after the last dot counts, so a.b.do gives do.
		assertEquals("do", HttpUtils.getRequestExtention("/screen/a.b.do"));
	}
}
