package com.privenex.polarismeeting.common.network.socket.netty;

import javax.net.ssl.SSLContext;

/**
 * Gives the client pipelines their SSL context: a null or empty protocol name means a plain
 * connection (no context), any other name (e.g. "TLS") a context of that protocol with the
 * platform's default key and trust managers.
 */
public class SSLContextFactory {

	public static SSLContext getInstance(String protocol) {
		if (protocol == null || protocol.length() == 0)
			return null;
		
		try {
			SSLContext context = SSLContext.getInstance(protocol);
			// Null key managers, trust managers and random source select the platform defaults.
			context.init(null, null, null);
			return context;
		} catch (Exception e) {
			// An unknown protocol or an init failure becomes an unchecked exception that keeps the
			// cause, so callers need no throws clause.
			throw new IllegalStateException("SSL context " + protocol + " is not available", e);
		}
	}
}
