package com.privenex.polarismeeting.common.network;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.HttpVersion;
import org.apache.http.protocol.HTTP;

/**
 * Client for the upload, download and PDF conversion threads. HTTPS goes through the default
 * socket factory, so the certificate is checked against the platform's trusted certificates as
 * for HttpRequest.
 */
public class HttpUtils {

	@SuppressWarnings("deprecation")
	public static HttpClient getNewHttpClient() {
		HttpParams params = new BasicHttpParams();
		// Every request through this client uses HTTP/1.1 and UTF-8 as the default content
		// charset. Each call builds a new client, so connections are not shared across calls.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		return new DefaultHttpClient(params);
	}
}
