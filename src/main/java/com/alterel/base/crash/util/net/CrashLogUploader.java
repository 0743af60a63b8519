/*
 * Sends one file to a URL as a single-part multipart/form-data POST and reports whether the server
 * accepted it. upload writes the part header, streams the file in 1 KB chunks, writes the closing
 * boundary, then reads only the first response line. Any exception sets the shared failure flag in
 * CrashReportService, and a completed exchange clears it, so onUploadFailed fires once per run of
 * failures.
 */
package com.alterel.base.crash.util.net;

import android.util.Log;

import com.alterel.base.crash.CrashReportService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 上传 crash日志
 */
public class CrashLogUploader {
	/**
	 * Returns true only when the trimmed first response line is "0" or a JSON object whose "code"
	 * value is the string "0"; a numeric 0 in the JSON does not match, because equals compares
	 * against a String.
	 */
	public static boolean upload(final String filename, String urlStr, File uploadFile) {

		boolean success = false;
		final String boundary = "7d51e5840296";
		final String end = "--";

		try {
			URL url = new URL(urlStr);
			HttpURLConnection uploadSocket = (HttpURLConnection) url.openConnection();

			uploadSocket.setConnectTimeout(10 * 1000);
			uploadSocket.setReadTimeout(10 * 1000);
			uploadSocket.setDoInput(true);
			uploadSocket.setDoOutput(true);
			uploadSocket.setUseCaches(false);
			uploadSocket.setRequestMethod("POST");
			uploadSocket.setRequestProperty("Connection", "Keep-Alive");
			uploadSocket.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			String agent = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322;";
			uploadSocket.setRequestProperty("User-Agent", agent);

			DataOutputStream ds = new DataOutputStream(uploadSocket.getOutputStream());
			// The part opens with "--" plus the same boundary declared in Content-Type, and the
			// empty line written next ends the part headers.
			ds.writeBytes(end + boundary + "\r\n");
			ds.writeBytes("Content-Disposition: form-data; " + "name=\"filename\"; filename=\"" + filename + "\"" + "\r\n");
			ds.writeBytes("\r\n");
			ds.flush();

			FileInputStream fStream = new FileInputStream(uploadFile);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;

			try {
				while ((length = fStream.read(buffer, 0, bufferSize)) > 0) {
					ds.write(buffer, 0, length);
				}
			} finally {
				fStream.close();
			}
			ds.writeBytes("\r\n");
			// The closing delimiter carries a trailing "--" so the server knows no further parts
			// follow.
			ds.writeBytes(end + boundary + end + "\r\n");
			ds.flush();
			ds.close();

			DataInputStream is = new DataInputStream(uploadSocket.getInputStream());
			try {
				String responseText = is.readLine();

				if (responseText != null) {
					responseText = responseText.trim();

					if (responseText.equals("0")) {
						success = true;
					} else {
						// A reply that is neither "0" nor valid JSON throws here, which lands in
						// the catch block and counts as an upload failure.
						JSONObject returnValue = new JSONObject(responseText);
						if ("0".equals(returnValue.get("code"))) {
							success = true;
						}
					}
				}
			} finally {
				is.close();
				uploadSocket.disconnect();
			}
			// Cleared even when the server answered with a non-zero code, because only exceptions
			// count as failures.
			CrashReportService.setUploadFailed(false);
		} catch (Exception e) {
			
			// The callback runs only on the change from not-failed to failed, so repeated failures
			// do not repeat it.
			if (!CrashReportService.isUploadFailed()) {
				CrashReportService.setUploadFailed(true);
				CrashReportService.onUploadFailed();
			}
			
			StringBuilder sb = new StringBuilder("crash failed \n");
			sb.append(Log.getStackTraceString(e));
		}

		return success;
	}
}
