/*
 * Hostname verifier whose verify returns true for every host name and session.
 */
package com.valletro.core.api;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {
	@Override
	public final boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
