/*
 * Changes file permissions by running the system chmod command. Every overload ends in the File,
 * mode and recursive variant, with the mode defaulting to ConfigHolder.FILE_CHMOD and recursion
 * defaulting to off. Nothing runs when ConfigHolder.FILE_USE_CHMOD is false.
 */
package com.telsavo.framework.util.file;

import com.telsavo.framework.ConfigHolder;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileUtil {
	protected static final Log logger = LogFactory.getLog(FileUtil.class);

	public static void chmod(String path) {
		chmod(path, false);
	}

	public static void chmod(String path, boolean isIncludeSubDir) {
		chmod(path, ConfigHolder.FILE_CHMOD, isIncludeSubDir);
	}

	public static void chmod(String path, String mode) {
		chmod(path, mode, false);
	}

	public static void chmod(String path, String mode, boolean isIncludeSubDir) {
		chmod(new File(path), mode, isIncludeSubDir);
	}

	public static void chmod(File file) {
		chmod(file, false);
	}

	public static void chmod(File file, boolean isIncludeSubDir) {
		chmod(file, ConfigHolder.FILE_CHMOD, isIncludeSubDir);
	}

	public static void chmod(File file, String mode) {
		chmod(file, mode, false);
	}

	/**
	 * Runtime.exec only starts the process; the method neither waits for it nor checks its exit
	 * code. Failures to start are logged, not thrown.
	 */
	public static void chmod(File file, String mode, boolean isIncludeSubDir) {
		// runCommand is a display string used only in the log lines; the array built below is what
		// actually runs.
		String runCommand = "";
		if (!ConfigHolder.FILE_USE_CHMOD) {
			return;
		}
		try {
			// 경로에 공백이 있어도 하나의 인자로 전달되도록 배열로 실행한다.
			String[] command;
			// With -R, the mode is also applied to everything under the directory.
			if (isIncludeSubDir) {
				runCommand = "chmod -R " + mode + " " + file.getAbsolutePath();
				command = new String[] { "chmod", "-R", mode, file.getAbsolutePath() };
			} else {
				runCommand = "chmod " + mode + " " + file.getAbsolutePath();
				command = new String[] { "chmod", mode, file.getAbsolutePath() };
			}
			Runtime.getRuntime().exec(command);
			logger.info("FileUtil.chmod :: " + runCommand);
		} catch (Exception e) {
			logger.error(
					"FileUtil.chmod Error!! :: Command :: " + runCommand + " :: " + e.getMessage(),
					e);
		}

	}

}

// EOF
