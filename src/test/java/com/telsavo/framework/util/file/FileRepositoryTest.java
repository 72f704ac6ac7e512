/*
 * Checks the file metadata repository against the test database: saving a FileInfo assigns an id,
 * after which the file is found, linked to domain records by a name and key values, counted by its
 * links and removed. A second test builds a BlobFileRepository through the context's bean factory
 * and checks that saving moves the uploaded file's content into the database.
 */
package com.telsavo.framework.util.file;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.data.FileInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.context.web.WebAppConfiguration;

@SpringJUnitConfig(locations = "classpath:test-context.xml")
@WebAppConfiguration("src/main/webapp")
class FileRepositoryTest {

	@Resource FileRepository fileRepository;
	@Resource ApplicationContext context;

	@Test
	void savesFindsLinksCountsAndRemovesFiles() {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setFileName("bill.pdf");
		fileInfo.setPath("/tmp/bill.pdf");
		fileInfo.setContentType("application/pdf");
		fileInfo.setAttachType("BILL");
		fileInfo.setSize(42);
		// save returns the FileInfo with a newly assigned id, used by the calls below.
		String id = fileRepository.save(fileInfo).getId();

		FileInfo found = fileRepository.findByFileId(id);
		assertEquals("bill.pdf", found.getFileName());
		assertEquals("/tmp/bill.pdf", found.getPath());
		assertEquals("BILL", found.getAttachType());
		assertEquals(42, found.getSize());

		String[] keys = { "B1", "2024" };
		// Linking returns the number of rows written, one here; the same file is then also linked
		// to archive.
		assertEquals(1, fileRepository.saveFileLink(id, "bill", keys));
		fileRepository.saveFileLink(id, "archive", keys);
		// The lookup needs both key values; one of the two finds nothing.
		assertEquals(id, fileRepository.findByDomainPrimaryKey("bill", keys)[0].getId());
		assertEquals(0, fileRepository.findByDomainPrimaryKey("bill", new String[] { "B1" }).length);
		// The bill and archive links both count for the file.
		assertEquals(2, fileRepository.countFileLink(id));

		// Removing the bill link leaves only the archive one.
		assertEquals(1, fileRepository.removeFileLink(id, "bill", keys));
		assertEquals(1, fileRepository.countFileLink(id));
		// remove deletes the file record while one link remains, after which the lookup gives
		// null.
		assertEquals(1, fileRepository.remove(id));
		assertNull(fileRepository.findByFileId(id));
	}

	@Test
	void theBlobRepositoryKeepsTheContentInTheDatabase() throws Exception {
		// createBean with AUTOWIRE_BY_TYPE fills its dependencies from the test context without
		// registering it; false turns off the dependency check.
		BlobFileRepository blobFileRepository = (BlobFileRepository) context.getAutowireCapableBeanFactory()
				.createBean(BlobFileRepository.class, AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, false);
		File temp = File.createTempFile("upload", ".txt");
		Files.write(temp.toPath(), "content".getBytes(StandardCharsets.UTF_8));
		FileInfo fileInfo = new FileInfo();
		fileInfo.setFileName("note.txt");
		fileInfo.setPath(temp.getAbsolutePath());

		String id = blobFileRepository.save(fileInfo).getId();

		// After the save the temporary file no longer exists, so the repository deletes the upload
		// once its content is stored.
		assertFalse(temp.exists());
		FileInfo found = blobFileRepository.findByFileId(id);
		// The stored path is BLOB, and the bytes come back through getContent.
		assertEquals("BLOB", found.getPath());
		assertTrue(found.isBlob());
		assertEquals("content", new String(found.getContent(), StandardCharsets.UTF_8));
	}
}
