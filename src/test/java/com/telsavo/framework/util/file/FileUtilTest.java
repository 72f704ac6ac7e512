/*
 * Checks file mode changes and upload rename policies in a JUnit temp folder, which needs a POSIX
 * file system. chmod is expected to leave the mode alone while ConfigHolder.FILE_USE_CHMOD is off;
 * the test switches that static flag and restores it in finally. The rename policies give a file
 * an MD5 or random hex name, keep the extension and create the file.
 */
package com.telsavo.framework.util.file;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.ConfigHolder;
import com.telsavo.framework.security.util.MD5DigestUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

	@TempDir Path folder;

	@Test
	void chmodChangesTheModeOnlyWhenSwitchedOn() throws Exception {
		Path file = Files.createFile(folder.resolve("memo.txt"), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
		boolean useChmod = ConfigHolder.FILE_USE_CHMOD;
		try {
			ConfigHolder.FILE_USE_CHMOD = false;
			FileUtil.chmod(file.toFile(), "777");
			// Waits before the check so a change that lands late would still be seen.
			Thread.sleep(300);
			assertEquals("rw-------", mode(file, "rw-------"));

			ConfigHolder.FILE_USE_CHMOD = true;
			// Without a mode the file becomes rw-r--r--, which is 644.
			FileUtil.chmod(file.toString());
			assertEquals("rw-r--r--", mode(file, "rw-r--r--"));
			// The third argument applies 750 to the folder's contents, so the file inside changes
			// too.
			FileUtil.chmod(folder.toString(), "750", true);
			assertEquals("rwxr-x---", mode(file, "rwxr-x---"));
		} finally {
			ConfigHolder.FILE_USE_CHMOD = useChmod;
		}
	}

	@Test
	void renamePoliciesNameTheFileAndResolveAClash() {
		File upload = folder.resolve("report.final.pdf").toFile();
		File hashed = new MD5FileRenamePolicy().rename(upload);
		// The name is the MD5 of report.final, since only the last dot starts the extension.
		assertEquals(MD5DigestUtils.digest("report.final") + ".pdf", hashed.getName());
		assertTrue(hashed.isFile());
		// Renaming the same upload again clashes with the first file, so 1 is added before the
		// extension.
		assertEquals(MD5DigestUtils.digest("report.final") + "1.pdf", new MD5FileRenamePolicy().rename(upload).getName());

		File random = new UUIDFileRenamePolicy().rename(upload);
		// 32 lowercase hex digits plus the extension.
		assertTrue(random.getName().matches("[0-9a-f]{32}\\.pdf"), random.getName());
		assertTrue(random.isFile());
		// Each UUID rename gives a different file.
		assertNotEquals(random, new UUIDFileRenamePolicy().rename(upload));
		// A name without a dot gets no extension.
		assertTrue(new UUIDFileRenamePolicy().rename(folder.resolve("README").toFile()).getName().matches("[0-9a-f]{32}"));
	}

	/** The file's mode once it is the expected one, or after two seconds. */
	private static String mode(Path file, String expected) throws Exception {
		// Stops as soon as the mode matches; otherwise returns the last mode read so the assertion
		// shows it.
		for (int wait = 0; wait < 20 && !expected.equals(PosixFilePermissions.toString(Files.getPosixFilePermissions(file))); wait++) {
			Thread.sleep(100);
		}
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(file));
	}
}
