/*
 * Uploads three image files in one raw POST body and returns the server's text reply.
 */
package com.brivonex.mobile.polling;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片上传
 * 
 */
public final class FileUploader {

	/**
	 * POSTs the three pictures back to back in one application/octet-stream body, 516 first, then
	 * 240, then 120; the url carries each one's byte length (pic_516, pic_240, pic_120). Returns
	 * the reply body.
	 */
	public static String upload(final File pic516, final File pic240, final File pic120,
			final String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		// getOutputStream opens the connection. The files are then written with no separator
		// between them.
		OutputStream os = conn.getOutputStream();
		for (File file : new File[] { pic516, pic240, pic120 }) {
			FileInputStream fis = new FileInputStream(file);
			try {
				CommonUtils.copy(fis, os);
			} finally {
				// Each file is closed even when copying it fails.
				fis.close();
			}
		}
		os.close();
		// The body is closed first so the request is complete. An error status makes
		// getInputStream throw IOException.
		return CommonUtils.readString(conn.getInputStream(), "UTF-8");
	}
}
