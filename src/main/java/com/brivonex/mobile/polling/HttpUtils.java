/*
 * Builds and sends a multipart/form-data POST by hand over HttpURLConnection, streaming files
 * straight from disk, and returns the decoded reply.
 */
package com.brivonex.mobile.polling;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP工具
 * 
 */
public final class HttpUtils {

	/**
	 * multipart/form-data POST: File values are sent as file parts, every other value as text.
	 * Returns the reply body.
	 */
	public static String postWithFiles(final String url, final Map params, final String charset,
			final int connectTimeout, final int socketTimeout) throws IOException {
		// For example, a clock value of 1234 gives the boundary ----1234 and the closing marker
		// ------1234--.
		String boundary = "----" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(socketTimeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream os = conn.getOutputStream();
		Iterator keys = params.keySet().iterator();
		while (keys.hasNext()) {
			Object key = keys.next();
			Object value = params.get(key);
			// Each part starts with its boundary line and disposition. A text field comes out as
			// --B CRLF, Content-Disposition: form-data; name="k", CRLF CRLF, value, CRLF.
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"").getBytes(charset));
			if (value instanceof File) {
				os.write(("; filename=\"" + ((File) value).getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
				FileInputStream fis = new FileInputStream((File) value);
				try {
					CommonUtils.copy(fis, os);
				} finally {
					fis.close();
				}
			} else {
				// A null value is sent as an empty field, not as the text null.
				os.write(("\r\n\r\n" + (value == null ? "" : value)).getBytes(charset));
			}
			os.write("\r\n".getBytes(charset));
		}
		// The trailing -- marks that no parts follow.
		os.write(("--" + boundary + "--\r\n").getBytes(charset));
		os.close();
		// The same charset encodes the headers and decodes the reply.
		return CommonUtils.readString(conn.getInputStream(), charset);
	}
}
