/*
 * Exercises the three property services against the classpath and against files in a JUnit
 * temporary folder: the read-only ones built by PropertyUtil, the ReadWritePropertyService that
 * stores changes back in plain or XML form, and the ReloaderblePropertyService that rereads a
 * changed file after its cache time. Each test writes its input through the write helper in UTF-8,
 * so the charset a service reads with decides whether non-ASCII values come back intact.
 */
package com.telsavo.framework.util.property;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertyServiceTest {

	/**
	 * JUnit injects a fresh temporary directory for each test, so files with the same name in
	 * different tests never collide.
	 */
	@TempDir Path folder;

	@Test
	void readOnlyFromTheClasspathOrAFileWithOrWithoutAnEncoding() throws Exception {
		// Reads config.properties from the test classpath; getInt and getBoolean convert the text
		// values, and the two-argument getInt returns its default when the key is absent.
		PropertyService config = PropertyUtil.makeClassPathReadOnlyPropertyService("config.properties");
		assertEquals("json", config.get("RESULT_FORMAT"));
		assertEquals(3, config.getInt("MENU_MAX_LEVEL"));
		assertTrue(config.getBoolean("CACHING_CODE_ENABLED"));
		assertEquals(7, config.getInt("NONE", 7));
		assertEquals("{0}건 저장되었습니다", PropertyUtil.makeClassPathReadOnlyPropertyService("messages_ko.properties", "UTF-8").get("common.saved"));

		File file = write("app.properties", "title=주문\n");
		// The file holds the UTF-8 bytes written by write, so naming UTF-8 decodes the value back
		// to the same text.
		assertEquals("주문", PropertyUtil.makeFilPathReadOnlyPropertyService(file.getPath(), "UTF-8").get("title"));
		// without an encoding a plain file is read as ISO8859_1
		assertEquals(new String("주문".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
				PropertyUtil.makeFilPathReadOnlyPropertyService(file.getPath()).get("title"));

		// A missing file does not throw: the service is built and simply holds no keys.
		assertFalse(PropertyUtil.makeFilPathReadOnlyPropertyService(folder.resolve("none.properties").toString()).containsKey("title"));
		// An empty resource name is rejected with IllegalArgumentException rather than read as an
		// empty set of properties.
		assertThrows(IllegalArgumentException.class, () -> PropertyUtil.makeClassPathReadOnlyPropertyService(""));
	}

	@Test
	void readWriteStoresItsChangesInPropertiesAndXml() throws Exception {
		File plain = write("app.properties", "title=order\n");
		// With a null encoding, the stored file reads back correctly through the read-only service
		// that also takes no encoding, so the Korean value survives the round trip.
		ReadWritePropertyService properties = new ReadWritePropertyService(PathType.FILE_PATH, plain.getPath(), null);
		properties.set("title", "주문");
		properties.setInt("size", 20);
		// store writes the values from set and setInt back to the same path, and getInt reads 20
		// back from the stored file.
		properties.store();
		PropertyService stored = PropertyUtil.makeFilPathReadOnlyPropertyService(plain.getPath());
		assertEquals("주문", stored.get("title"));
		assertEquals(20, stored.getInt("size"));

		File xml = write("app.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
				+ "<properties><entry key=\"title\">order</entry></properties>\n");
		// The path type is given here as the string "file" instead of PathType.FILE_PATH, and the
		// XML entries are loaded at construction, as get shows before any store.
		ReadWritePropertyService xmlProperties = new ReadWritePropertyService("file", xml.getPath(), "UTF-8");
		assertEquals("order", xmlProperties.get("title"));
		xmlProperties.setBoolean("open", true);
		xmlProperties.set("title", "주문");
		// With an argument, store writes it as the comment of the XML output, as the check on the
		// raw file shows.
		xmlProperties.store("orders");
		String written = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
		assertTrue(written.contains("<comment>orders</comment>"));
		// Rereading without an encoding still returns the Korean title, since the XML form carries
		// its own encoding declaration.
		PropertyService reread = PropertyUtil.makeFilPathReadOnlyPropertyService(xml.getPath());
		assertEquals("주문", reread.get("title"));
		assertTrue(reread.getBoolean("open"));

		// with an encoding each key is written once, as is, and read back with the same encoding
		File encoded = write("city.properties", "city=서울\n");
		ReadWritePropertyService cities = new ReadWritePropertyService(PathType.FILE_PATH, encoded.getPath(), "UTF-8");
		cities.set("town", "부산");
		cities.store();
		String text = new String(Files.readAllBytes(encoded.toPath()), StandardCharsets.UTF_8);
		// indexOf equal to lastIndexOf means that town= appears exactly once in the written text.
		assertEquals(text.indexOf("town="), text.lastIndexOf("town="));
		PropertyService reloaded = PropertyUtil.makeFilPathReadOnlyPropertyService(encoded.getPath(), "UTF-8");
		assertEquals("서울", reloaded.get("city"));
		assertEquals("부산", reloaded.get("town"));
	}

	@Test
	void theReloadableServiceSeesAChangedFileAfterItsCacheTime() throws Exception {
		File file = write("app.properties", "mode=one\n");
		// The last argument is the cache time; with 1 the file is checked again only after about a
		// second, as the sleep below shows.
		ReloaderblePropertyService properties = new ReloaderblePropertyService(PathType.FILE_PATH, file.getPath(), null, 1);
		assertEquals("one", properties.get("mode"));

		Files.write(file.toPath(), "mode=two\n".getBytes(StandardCharsets.ISO_8859_1));
		// Moving the modification time 5 seconds ahead makes it differ from the time seen at the
		// first load, even on a file system with coarse timestamps.
		file.setLastModified(file.lastModified() + 5000);
		// Still inside the cache time, so the old value is returned without looking at the file.
		assertEquals("one", properties.get("mode"));
		// Sleeping 1100 ms passes the one-second cache time, so the next get rereads the file.
		Thread.sleep(1100);
		assertEquals("two", properties.get("mode"));

		// loaded once and never checked again
		ReloaderblePropertyService once = new ReloaderblePropertyService("file", file.getPath(), null, -1);
		assertEquals("two", once.get("mode"));
		Files.write(file.toPath(), "mode=three\n".getBytes(StandardCharsets.ISO_8859_1));
		// The timestamp moves 10 seconds ahead, yet with a cache time of -1 the value stays two.
		file.setLastModified(file.lastModified() + 10000);
		assertEquals("two", once.get("mode"));

		// a classpath resource that is not there reads as empty
		assertNull(new ReloaderblePropertyService(PathType.CLASS_PATH, "none.properties", null, 1).get("mode"));
	}

	/**
	 * Writes content as UTF-8 into the temporary folder, replacing any file of the same name, and
	 * returns a File for the APIs that take a path string.
	 */
	private File write(String name, String content) throws Exception {
		File file = folder.resolve(name).toFile();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
