/*
 * Copies a file byte for byte through an 8 KB buffer, replacing any existing target.
 */
package com.iflytek.utility;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopyUtils {

	/**
	 * 复制文件，目标存在时覆盖
	 */
	public static void copy(String src, String dst) throws IOException {
		// The nested try blocks close the output before the input and close each one even when the
		// copy throws; IOExceptions reach the caller.
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
