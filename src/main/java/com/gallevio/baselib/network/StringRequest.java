/*
 * Request whose response body is read in full as a UTF-8 string.
 */
package com.gallevio.baselib.network;

import com.gallevio.baselib.io.StreamUtils;

import java.net.HttpURLConnection;

public class StringRequest extends BaseRequest {

	/**
	 * A null connection gives a null result instead of reading.
	 */
	@Override
	protected final Object parseResponse(HttpURLConnection conn)
			throws Exception {
		// converter stream to string
		return conn != null ? StreamUtils.streamToString(conn.getInputStream(), "UTF-8") : null;
	}

	public StringRequest(String url, StringCallback callback) {
		super(url, callback);
	}

	/**
	 * Only defers to the base connection setup.
	 */
	@Override
	protected final void prepareConnection(int method, HttpURLConnection conn) {
		super.prepareConnection(method, conn);
	}

}
