/*
 * Stand-in for the SugarSync REST API sample client's HttpResponse (com.sugarsync.util), which
 * is not available as a library. Holds what a call to the SugarSync service returned: the status,
 * the headers, and either the body as text or (for downloads) the open body stream.
 */
package com.sugarsync.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.httpclient.Header;

public class HttpResponse
{
	private final int mStatusCode;
	private final String mResponseBody;
	private final Header[] mHeaders;
	private final InputStream mInputStream;

	public HttpResponse(int statusCode, String responseBody, Header[] headers)
	{
		this(statusCode, responseBody, headers, null);
	}

	public HttpResponse(int statusCode, String responseBody, Header[] headers, InputStream in)
	{
		mStatusCode = statusCode;
		mResponseBody = responseBody;
		mHeaders = headers == null ? new Header[0] : headers;
		mInputStream = in;
	}

	public int getHttpStatusCode()
	{
		return mStatusCode;
	}

	public String getResponseBody()
	{
		return mResponseBody;
	}

	public Header[] getHeaders()
	{
		return mHeaders;
	}

	/** The first header of that name (case-insensitive), or null. */
	public Header getHeader(String name)
	{
		for (Header h : mHeaders)
		{
			if (h.getName().equalsIgnoreCase(name))
				return h;
		}
		return null;
	}

	/** The body as a stream: the open connection for a download, else the text body. */
	public InputStream getInputStream()
	{
		if (mInputStream != null)
			return mInputStream;
		return new ByteArrayInputStream(mResponseBody == null ? new byte[0] : mResponseBody.getBytes(StandardCharsets.UTF_8));
	}
}
