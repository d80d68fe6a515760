/*
 * Stand-in for the SugarSync REST API sample client (com.sugarsync.SugarSyncAPI), which is not
 * available as a library. Only the calls 002_sugarsync makes, written over commons-httpclient 3.
 * Each call sends one request to the SugarSync service and returns what came back.
 *
 * The service address is a setting: the system property "sugarsync.api.url" or
 * setApiBaseUrl(...); it defaults to the public service. A run points it at the loopback
 * stand-in com.privenex.stubs.sugarsync.SugarSyncServer.
 */
package com.sugarsync;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.FileRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

import com.sugarsync.util.HttpResponse;

public class SugarSyncAPI
{
	public static final String DEFAULT_API_URL = "https://api.sugarsync.com";
	public static final String API_URL_PROPERTY = "sugarsync.api.url";

	private static final String XML_TYPE = "application/xml";
	private static final String USER_AGENT = "SugarSync API Sample/1.0";

	private static String sApiBaseUrl = null;

	/** Points the client at another service address (e.g. "http://127.0.0.1:8080"); null resets. */
	public static void setApiBaseUrl(String url)
	{
		sApiBaseUrl = url;
	}

	public static String getApiBaseUrl()
	{
		String url = sApiBaseUrl;
		if (url == null)
			url = System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL);
		while (url.endsWith("/"))
			url = url.substring(0, url.length() - 1);
		return url;
	}

	public static String getAuthorizationUrl()
	{
		return getApiBaseUrl() + "/authorization";
	}

	public static String getAppAuthorizationUrl()
	{
		return getApiBaseUrl() + "/app-authorization";
	}

	public static String getUserInfoUrl()
	{
		return getApiBaseUrl() + "/user";
	}

	/** Refresh token for a user of an application; its value is the reply's Location header. */
	public static HttpResponse getRefreshTokenRequest(String username, String password, String application, String accessKey, String privateAccessKey) throws IOException
	{
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<appAuthorization>"
				+ "<username>" + escape(username) + "</username>"
				+ "<password>" + escape(password) + "</password>"
				+ "<application>" + escape(application) + "</application>"
				+ "<accessKeyId>" + escape(accessKey) + "</accessKeyId>"
				+ "<privateAccessKey>" + escape(privateAccessKey) + "</privateAccessKey>"
				+ "</appAuthorization>";
		PostMethod post = new PostMethod(getAppAuthorizationUrl());
		post.setRequestEntity(new StringRequestEntity(body, XML_TYPE, "UTF-8"));
		return execute(post, null);
	}

	/** Access token for a refresh token; its value is the reply's Location header. (Name as the callers spell it.) */
	public static HttpResponse getAccessToekenRequest(String accessKey, String privateAccessKey, String refreshToken) throws IOException
	{
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<tokenAuthRequest>"
				+ "<accessKeyId>" + escape(accessKey) + "</accessKeyId>"
				+ "<privateAccessKey>" + escape(privateAccessKey) + "</privateAccessKey>"
				+ "<refreshToken>" + escape(refreshToken) + "</refreshToken>"
				+ "</tokenAuthRequest>";
		PostMethod post = new PostMethod(getAuthorizationUrl());
		post.setRequestEntity(new StringRequestEntity(body, XML_TYPE, "UTF-8"));
		return execute(post, null);
	}

	public static HttpResponse getUserInfoRequest(String accessToken) throws IOException
	{
		return getRequest(getUserInfoUrl(), accessToken);
	}

	public static HttpResponse getRequest(String url, String accessToken) throws IOException
	{
		return execute(new GetMethod(url), accessToken);
	}

	/** Creates folder displayName inside the folder parentFolder (a ref url). */
	public static HttpResponse createFolderRequest(String parentFolder, String displayName, String accessToken) throws IOException
	{
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<folder><displayName>" + escape(displayName) + "</displayName></folder>";
		PostMethod post = new PostMethod(parentFolder);
		post.setRequestEntity(new StringRequestEntity(body, XML_TYPE, "UTF-8"));
		return execute(post, accessToken);
	}

	/** Creates an empty file entry displayName inside parentFolder; the data follows with uploadFileRequest. */
	public static HttpResponse createFileRequest(String parentFolder, String displayName, String mediaType, String accessToken) throws IOException
	{
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<file><displayName>" + escape(displayName) + "</displayName>"
				+ "<mediaType>" + escape(mediaType) + "</mediaType></file>";
		PostMethod post = new PostMethod(parentFolder);
		post.setRequestEntity(new StringRequestEntity(body, XML_TYPE, "UTF-8"));
		return execute(post, accessToken);
	}

	/** Sends the local file at srcPath as the data of fileDataUrl ("<file ref>/data"). */
	public static HttpResponse uploadFileRequest(String fileDataUrl, String srcPath, String accessToken) throws IOException
	{
		PutMethod put = new PutMethod(fileDataUrl);
		put.setRequestEntity(new FileRequestEntity(new File(srcPath), "application/octet-stream"));
		return execute(put, accessToken);
	}

	/**
	 * Asks for the data of fileDataUrl ("<file ref>/data"). The body is not read here: the reply's
	 * getInputStream() is the open connection, which the caller reads to its file at dstPath and closes.
	 */
	public static HttpResponse downloadFileRequest(String fileDataUrl, String dstPath, String accessToken) throws IOException
	{
		final GetMethod get = new GetMethod(fileDataUrl);
		setHeaders(get, accessToken);
		int status = new HttpClient().executeMethod(get);
		if (status > 299)
		{
			try
			{
				return new HttpResponse(status, get.getResponseBodyAsString(), get.getResponseHeaders());
			}
			finally
			{
				get.releaseConnection();
			}
		}
		InputStream in = get.getResponseBodyAsStream();
		return new HttpResponse(status, null, get.getResponseHeaders(), in);
	}

	/** Replaces the description of url (a file or folder ref) by xml: renames or moves it. */
	public static HttpResponse updateRequest(String xml, String url, String accessToken) throws IOException
	{
		PutMethod put = new PutMethod(url);
		put.setRequestEntity(new StringRequestEntity(xml, XML_TYPE, "UTF-8"));
		return execute(put, accessToken);
	}

	public static HttpResponse deleteRequest(String url, String accessToken) throws IOException
	{
		return execute(new DeleteMethod(url), accessToken);
	}

	/** Copies the file source (a ref) into folder targetFolder under displayName. */
	public static HttpResponse copyRequest(String targetFolder, String source, String displayName, String accessToken) throws IOException
	{
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<fileCopy source=\"" + escape(source) + "\"><displayName>" + escape(displayName) + "</displayName></fileCopy>";
		PostMethod post = new PostMethod(targetFolder);
		post.setRequestEntity(new StringRequestEntity(body, XML_TYPE, "UTF-8"));
		return execute(post, accessToken);
	}

	private static void setHeaders(HttpMethod method, String accessToken)
	{
		method.setRequestHeader("User-Agent", USER_AGENT);
		if (accessToken != null)
			method.setRequestHeader("Authorization", accessToken);
	}

	private static HttpResponse execute(HttpMethod method, String accessToken) throws IOException
	{
		setHeaders(method, accessToken);
		try
		{
			int status = new HttpClient().executeMethod(method);
			String body = method.getResponseBodyAsString();
			Header[] headers = method.getResponseHeaders();
			return new HttpResponse(status, body, headers);
		}
		finally
		{
			method.releaseConnection();
		}
	}

	private static String escape(String s)
	{
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
