/*
 * Sends each TradeRequest as one HTTP call through the MessageCodec registered for its code. The
 * full URL joins the server URL from connect with the path from setUrl, and both must be set
 * before sending. sendRequest gets the body size from the codec and lets decodeMessage fill in the
 * URL and body. It then writes the body under a timeout watch, reads the first reply line and lets
 * encodeMessage parse it. Finally it reports to the request's callback unless the request is
 * already completed.
 */
package com.valletro.core.api;

import com.valletro.callback.Endpoint;
import com.valletro.callback.RequestCallback;
import com.valletro.callback.TradeRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public abstract class HttpTransport implements ServerConnection {
	private static final String[] protocols = new String[] { "TLSv1" };

	private static final String[] cipherSuites = new String[] { "TLS_RSA_WITH_AES_128_CBC_SHA",
			"SSL_RSA_WITH_RC4_128_MD5", "SSL_RSA_WITH_RC4_128_SHA", "TLS_RSA_WITH_AES_256_CBC_SHA",
			"TLS_ECDH_ECDSA_WITH_RC4_128_SHA", "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA",
			"TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA", "TLS_ECDH_RSA_WITH_RC4_128_SHA",
			"TLS_ECDH_RSA_WITH_AES_128_CBC_SHA", "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA" };

	private static final HostnameVerifier hostnameVerifier = new AcceptAllHostnameVerifier();
	private static SSLContext trustAllContext;
	private String fullUrl;
	private ScheduledThreadPoolExecutor executor;
	private String serverUrl = "";
	private String endpointPath = "";
	private boolean urlReady = false;
	private String defaultValue = "";
	/**
	 * Charset used to decode the reply stream.
	 */
	private String charset = "UTF-8";
	private Map handlers = new HashMap();
	int bufferSize = 1500;
	private int poolSize = 10;
	private int retryCount = 3;
	/**
	 * Used for the connect, read and body-write timeouts; disconnect lowers it to 20000.
	 */
	long timeoutMillis = 35000L;
	// null keeps the platform's default certificate and hostname validation
	private SSLContext sslContext = null;

	/**
	 * Joins serverUrl and endpointPath, adding a '/' after each unless one is already there:
	 * server S and path p give S/p/. If either is empty, urlReady is cleared and fullUrl keeps its
	 * old value.
	 */
	private final void rebuildUrl() {
		if (!"".equals(this.serverUrl) && !"".equals(this.endpointPath)) {
			String s = this.serverUrl;
			if (!this.serverUrl.endsWith("/")) {
				s = s + '/';
			}
			s = s + this.endpointPath;
			if (!this.endpointPath.endsWith("/")) {
				s = s + '/';
			}
			this.fullUrl = s;
			this.urlReady = true;
		} else {
			this.urlReady = false;
		}
	}

	@Override
	public final byte sendRequest(short code, TradeRequest request) {
		byte result = 0;
		java.nio.channels.WritableByteChannel writechan = null;
		HttpURLConnection connection = null;
		RequestCallback callback = request.getCallback();
		try {
			// The handler registered for the code must be a MessageCodec. With none registered,
			// the next line throws NullPointerException, which is not caught here.
			MessageCodec codec = (MessageCodec) this.handlers.get(Short.valueOf(code));
			// The request must come from createRequest, since only a TextValue can carry the URL
			// and the parsed handler.
			TextValue textvalue = (TextValue) request;
			// Runs before decodeMessage so the body buffer exists when decodeMessage writes into
			// it.
			int size = codec.getFieldCount(code, request);
			ByteBuffer buffer = null;
			if (size >= 0) {
				buffer = ByteBuffer.allocate(size);
			}
			codec.decodeMessage(this, code, buffer, textvalue);
			connection = (HttpURLConnection) new URL(textvalue.getValue().toString()).openConnection();
			// The custom socket factory applies only when sslContext is set. The accept-all
			// hostname verifier applies only when that context is the shared trustAllContext.
			if ((connection instanceof HttpsURLConnection)) {
				HttpsURLConnection httpsconn = (HttpsURLConnection) connection;
				if (this.sslContext != null) {
					httpsconn.setSSLSocketFactory(this.sslContext.getSocketFactory());
				}
				if (this.sslContext != null && this.sslContext == trustAllContext) {
					httpsconn.setHostnameVerifier(hostnameVerifier);
				}
			}
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setReadTimeout((int) this.timeoutMillis);
			connection.setConnectTimeout((int) this.timeoutMillis);
			String method = codec.getName();
			if ("POST".equals(method)) {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			connection.setRequestMethod(method);
			// Only a non-empty body is written; GET requests and empty POST bodies send nothing.
			if (size > 0) {
				((Buffer) buffer).flip();
				writechan = Channels.newChannel(connection.getOutputStream());
				// closes the channel if writing the body takes longer than the timeout
				Runnable watch = new ChannelCloser(this, writechan);
				// Created on first use with ten threads and reused by later requests.
				if (this.executor == null) {
					this.executor = ((ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(10));
				}
				ScheduledFuture taskFuture = this.executor.schedule(watch, this.timeoutMillis, TimeUnit.MILLISECONDS);
				while (buffer.hasRemaining()) {
					writechan.write(buffer);
				}
				// Cancelling after a full write stops the watcher from closing the channel later.
				taskFuture.cancel(true);
			}
			int statuscode = connection.getResponseCode();
			if (statuscode == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream(), this.charset));
				// Only the first line of the reply is read; any later lines are ignored.
				String inline = reader.readLine();
				reader.close();
				if (inline == null) {
					// A reply with no line is passed as an empty buffer, which encodeMessage
					// reports as Err.EmptyResponse.
					codec.encodeMessage(this, code, ByteBuffer.allocate(0), textvalue);
				} else {
					codec.encodeMessage(this, code, ByteBuffer.wrap(inline.getBytes()), textvalue);
				}

				// onSuccess follows any HTTP 200, even when encodeMessage has already reported an
				// error code to the handler.
				if (!request.isCompleted()) {
					callback.onSuccess(request.getResponseHandler());
				}
			} else {
				// The error body is read and thrown away. onFailure gets whatever handler the
				// request already held, since no reply was parsed.
				InputStream errorstream = connection.getErrorStream();
				if (errorstream != null) {
					BufferedReader errorreader = new BufferedReader(new InputStreamReader(errorstream));
					errorreader.readLine();
					errorreader.close();
				}

				if (!request.isCompleted()) {
					callback.onFailure(request.getResponseHandler());
				}
			}
		} catch (IOException e) {
			// Result 1 is set only when the callback runs; for a completed request the IOException
			// is dropped and 0 is returned.
			if (!request.isCompleted()) {
				callback.onException(e);
				result = 1;
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (writechan != null) {
				try {
					writechan.close();
				} catch (IOException e) {
					e.printStackTrace();
					result = 1;
				}
			}
		}

		return result;
	}

	@Override
	public final TradeRequest createRequest(RequestCallback callback) {
		return new TextValueHolder(callback);
	}

	/**
	 * Closes nothing; it only sets the timeout for later requests to 20000 ms.
	 */
	@Override
	public final void disconnect() {
		this.timeoutMillis = 20000L;
	}

	/**
	 * Checks only that serverUrl parses as a URL and opens no connection. A malformed URL throws
	 * and leaves state unchanged; null is ignored.
	 */
	@Override
	public final void connect(String serverUrl) throws MalformedURLException {
		if (serverUrl != null) {
			new URL(serverUrl);
			this.serverUrl = serverUrl;
			rebuildUrl();
		}
	}

	/**
	 * Stored in a plain HashMap under the boxed Short code, which matches the Short.valueOf lookup
	 * in sendRequest.
	 */
	public final void registerHandler(short code, Endpoint handler) {
		this.handlers.put(code, handler);
	}

	@Override
	public final String getUrl() {
		return fullUrl;
	}

	/**
	 * Sets the endpoint path, not the whole URL; getUrl returns the joined result.
	 */
	@Override
	public final void setUrl(String url) {
		this.endpointPath = url;
		rebuildUrl();
	}

	static {
		// Builds the shared context with TrustAllManager once per class load; if setup fails, the
		// context stays null.
		try {
			trustAllContext = SSLContext.getInstance("TLS");
			trustAllContext.init(null, new X509TrustManager[] { new TrustAllManager() }, new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
			trustAllContext = null;
		}
	}
}
