package com.valletro.network;

import com.valletro.stream.Base642;
import com.valletro.stream.DigestCallback;
import com.valletro.stream.DigestInputStream;
import com.valletro.stream.DigestOutputStream;
import com.valletro.util.NumberParser;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * HTTP Tunneling supported Socket
 */
public final class HttpProxySocket extends Socket {

	private static final byte[] connectPrefix = "CONNECT ".getBytes();
	private static final byte[] hostHeader = "HOST: ".getBytes();
	private static final byte[] crlf = "\r\n".getBytes();
	private static final byte[] http10Version = "HTTP/1.0".getBytes();
	private static final byte[] http11Version = "HTTP/1.1".getBytes();
	private static final byte[] proxyAuthHeader = "Proxy-Authorization: ".getBytes();
	private static final byte[] authorizationHeader = "Authorization: ".getBytes();
	private static final byte[] basicPrefix = "basic ".getBytes();
	/**
	 * Fixed bytes of the CONNECT and Host lines plus the blank line; host and port lengths are
	 * added per connection.
	 */
	private static final int headerCapacity = connectPrefix.length + hostHeader.length + http10Version.length + (crlf.length * 3);

	private String username;
	private String password;

	private String errorMessage;
	private String responseMessage;
	private int responseCode;
	private boolean hasError = false;

	private final SocketAddress proxyAddress;

	//Proxy configuration
	private final boolean buffered;
	private final boolean useHttp10;

	//Filters
	private DigestCallback inputFilter;
	private DigestCallback outputFilter;

	/**
	 * Only HTTP proxies can tunnel with CONNECT; any other type is rejected before use.
	 */
	private HttpProxySocket(Proxy proxy) throws SocketException {
		if (proxy == null) {
			throw new NullPointerException("Missing proxy: You may use default socket instead of this");
		} else if (proxy.type() != Proxy.Type.HTTP) {
			throw new IllegalArgumentException("Invalid proxy: MUST be a HTTP proxy.");
		}
		this.proxyAddress = proxy.address();
		this.buffered = false;
		this.useHttp10 = false;

		//Assume no filter
		inputFilter = null;
		outputFilter = null;


		//Assume inifinte timeout
		this.setSoTimeout(0);
	}


	/**
	 * Connects through the given HTTP proxy to the host on port 443.
	 */
	public HttpProxySocket(Proxy proxy, String host) throws IOException {
		this(proxy, host, (byte) 0);
	}


	/**
	 * Connects through the given HTTP proxy to the host on port 443.
	 *
	 * @param proxy    HTTP proxy Object to handle HTTP Tunneling
	 * @param host     Host IP to connect
	 * @param empty    Separator byte. This has no effect, just to make the
	 *                 constructor different
	 */
	private HttpProxySocket(Proxy proxy, String host, byte empty) throws IOException {
		this(proxy);
		// Port 443 is fixed; only the host varies.
		connect(new InetSocketAddress(host, 443));
	}


	/**
	 * Reads the status line of the proxy response and records any errors found.
	 */
	private void readResponse() throws IOException {
		// Reads the proxy's own response on the raw stream, so the status line is checked before
		// the tunnel is used.
		InputStream stream = super.getInputStream();
		InputStream proxyResponse = inputFilter != null ? new DigestInputStream(stream, inputFilter) : stream;

		byte[] buffer = new byte[1024];
		int size;
		int i;
		boolean isLineBreaking = false;
		byte ch;


		// Read until the first line break
		while ((size = proxyResponse.read(buffer)) != -1) {

			// Scan the byte array
			for (i = 0; i < size; i++) {
				ch = buffer[i];

				// Discover the CRLF
				if (ch == 13) {
					isLineBreaking = true;
					continue;
				}

				if (ch == 10) {
					if (isLineBreaking) {
						int count = size;
						// From here size is the whole buffer, so responseMessage holds bytes
						// 13..1023, not just the status line.
						size = buffer.length;

						// Check for HTTP/1.0 or HTTP/1.1
						if ((buffer[0] != 72) || // H
								(buffer[1] != 84) || // T
								(buffer[2] != 84) || // T
								(buffer[3] != 80) || // P
								(buffer[4] != 47) || // /
								(buffer[5] != 49) || // 1
								(buffer[6] != 46) || // .
								((buffer[7] != 48) && (buffer[7] != 49)) // 0/1
								)
							this.recordError("Invalid HTTP Protocol encoutered: " + new String(buffer, 0, 8));


						//Delimited by space
						if (buffer[8] != 32)
							this.recordError("Invalid HTTP Format:(Missing spaces):IDX8");

						//Not parsed as a 3-digit number
						if (!Character.isDigit(buffer[9]) || !Character.isDigit(buffer[10]) || !Character.isDigit(buffer[11]))
							this.recordError("Non-numeric HTTP response code:" + new String(buffer, 9, 3));

						// Three digits, e.g. "407" -> 7 + 10*0 + 100*4 = 407; digit() returns -1
						// for non-digits, already recorded above.
						int response = Character.digit(buffer[11], 10) + 10 * Character.digit(buffer[10], 10) + 100 * Character.digit(buffer[9], 10);
						// Only 200 means the tunnel is open; errors are recorded here, and connect
						// throws for them.
						if (response != 200)
							this.recordError("Invalid HTTP response code:" + new String(buffer, 9, 3));

						this.responseCode = response;


						//Delimited by space
						if (buffer[12] != 32)
							this.recordError("Invalid HTTP Format:(Missing spaces):IDX12");

						//Populate the message header
						try {
							this.responseMessage = new String(buffer, 13, (size -= 13), "ASCII");
						} catch (UnsupportedEncodingException useex) {
							//ASCII is always supported
						}

						skipHeaders(proxyResponse, buffer, i + 1, count);
						return;
					} else {
						// A bare LF without a CR before it is treated as a bad format.
						this.recordError("Invalid HTTP Format:");

						return;
					}
				}
			}
		}
	}


	/**
	 * Reads on until the blank line that ends the response headers; the status line's CRLF is
	 * already seen.
	 */
	private static void skipHeaders(InputStream in, byte[] buffer, int from, int size) throws IOException {
		int state = 2;
		while (true) {
			for (int j = from; j < size; j++) {
				byte b = buffer[j];
				if (b == 13) {
					state = (state == 2) ? 3 : 1;
				} else if (b == 10 && (state == 1 || state == 3)) {
					if (state == 3)
						return;
					state = 2;
				} else {
					state = 0;
				}
			}
			if ((size = in.read(buffer)) == -1)
				return;
			from = 0;
		}
	}


	/**
	 * Append the error message to existing error
	 *
	 * @param msg    New error message
	 */
	private void recordError(String msg) {
		this.hasError = true;

		if (this.errorMessage != null) {
			// Messages are joined with commas, e.g. "A" then "B" gives "A,B".
			this.errorMessage = this.errorMessage + "," + msg;
		} else {
			this.errorMessage = msg;
		}
	}


	@Override
	public final void connect(SocketAddress socketAddr, int timeout) throws IOException {
		// The TCP link goes to the proxy; socketAddr is only the tunnel target named in CONNECT.
		super.connect(this.proxyAddress, timeout);
		SocketAddress connectAddr = socketAddr;

		InetSocketAddress inetAddr = (InetSocketAddress) connectAddr;
		// Unresolved hosts are sent by name so the proxy resolves them; otherwise the numeric IP
		// is sent.
		byte[] address = inetAddr.isUnresolved() ? inetAddr.getHostName().getBytes() : inetAddr.getAddress().getHostAddress().getBytes();
		byte[] port = String.valueOf(inetAddr.getPort()).getBytes();

		OutputStream proxyStream = super.getOutputStream();
		int capacity;

		// Construct the HTTPProxy Stream
		// [K] Head Portion
		// => CONNECT [<host name> : <port number>] <space> [HTTP/1.0 / HTTP/1.1] CRLF
		// => Host: <host name> : <port number> CRLF
		// => CRLF
		// [K] Metadata Portion
		// => [Key] <colon> <space> [Value] CRLF
		// => ... [repeated for a number of times]
		// => CRLF
		proxyStream = new BufferedOutputStream(proxyStream, (capacity = (headerCapacity + (address.length + port.length + 1))));

		// Default: Do not use filter
		if (this.outputFilter != null) {
			proxyStream = new DigestOutputStream(proxyStream, this.outputFilter);
		}

		// Prepare the bytes buffer
		capacity = headerCapacity + ((address.length + port.length + 1) * 2) + 5;

		byte[] httpBytes;
		// Auth headers are sent only when both username and password are non-empty.
		boolean useAuth = !NumberParser.isEmpty(this.username) && !NumberParser.isEmpty(this.password);

		if (useAuth) {

			// Adds room for both auth headers, with 64 bytes for each base64 credential.
			capacity += ((proxyAuthHeader.length + basicPrefix.length + 64) * 2) + 5;
		}

		httpBytes = new byte[capacity];

		// Copy the required fields
		int idx = 0;

		// [K] Head Portion
		// => CONNECT [<host name> : <port number>] <space> [HTTP/1.0 / HTTP/1.1] CRLF
		System.arraycopy(connectPrefix, 0, httpBytes, idx, connectPrefix.length);
		idx += connectPrefix.length;
		System.arraycopy(address, 0, httpBytes, idx, address.length);
		idx += address.length;
		httpBytes[idx++] = (byte) ':';
		System.arraycopy(port, 0, httpBytes, idx, port.length);
		idx += port.length;
		httpBytes[idx++] = (byte) ' ';
		// Both version strings are 8 bytes, so http10Version.length works for either.
		System.arraycopy((useHttp10 ? http10Version : http11Version), 0, httpBytes, idx, http10Version.length);
		idx += http10Version.length;
		System.arraycopy(crlf, 0, httpBytes, idx, crlf.length);
		idx += crlf.length;

		// Transfer data now if not buffered
		if (!this.buffered) {
			// Send result to server here
			proxyStream.write(httpBytes, 0, idx);
			proxyStream.flush();
			// Unbuffered mode sends each line as it is built and reuses the array from index 0.
			idx = 0;
		}

		// => Host: <host name> : <port number> CRLF
		System.arraycopy(hostHeader, 0, httpBytes, idx, hostHeader.length);
		idx += hostHeader.length;
		System.arraycopy(address, 0, httpBytes, idx, address.length);
		idx += address.length;
		httpBytes[idx++] = (byte) ':';
		System.arraycopy(port, 0, httpBytes, idx, port.length);
		idx += port.length;
		System.arraycopy(crlf, 0, httpBytes, idx, crlf.length);
		idx += crlf.length;

		// Transfer data now if not buffered
		if (!this.buffered) {
			// Send result to server here
			proxyStream.write(httpBytes, 0, idx);
			proxyStream.flush();
			idx = 0;
		}

		// [K] Metadata Portion
		if (useAuth) {
			// => Authorization: Basic <base64 credentials><CRLF>
			// => Proxy-Authorization: Basic <base64 credentials><CRLF>
			String cyphertext = this.username + ":" + this.password;
			byte[] credential;

			if (cyphertext == null) {
				credential = new byte[0];
			} else {
				credential = Base642.encode(cyphertext.getBytes());
			}

			// Write by bytes
			System.arraycopy(authorizationHeader, 0, httpBytes, idx, authorizationHeader.length);
			idx += authorizationHeader.length;
			System.arraycopy(basicPrefix, 0, httpBytes, idx, basicPrefix.length);
			idx += basicPrefix.length;
			System.arraycopy(credential, 0, httpBytes, idx, credential.length);
			idx += credential.length;
			System.arraycopy(crlf, 0, httpBytes, idx, crlf.length);
			idx += crlf.length;

			// Transfer data now if not buffered
			if (!this.buffered) {
				// Send result to server here
				proxyStream.write(httpBytes, 0, idx);
				proxyStream.flush();
				idx = 0;
			}

			// Write by bytes
			System.arraycopy(proxyAuthHeader, 0, httpBytes, idx, proxyAuthHeader.length);
			idx += proxyAuthHeader.length;
			System.arraycopy(basicPrefix, 0, httpBytes, idx, basicPrefix.length);
			idx += basicPrefix.length;
			System.arraycopy(credential, 0, httpBytes, idx, credential.length);
			idx += credential.length;
			System.arraycopy(crlf, 0, httpBytes, idx, crlf.length);
			idx += crlf.length;

			// Transfer data now if not buffered
			if (!this.buffered) {
				// Send result to server here
				proxyStream.write(httpBytes, 0, idx);
				proxyStream.flush();
				idx = 0;
			}
		}

		// => CRLF
		System.arraycopy(crlf, 0, httpBytes, idx, crlf.length);
		idx += crlf.length;

		// Transfer data now if not buffered
		if (!this.buffered) {
			// Send result to server here
			proxyStream.write(httpBytes, 0, idx);
			proxyStream.flush();
			idx = 0;
		}

		// Process send data here
		if (this.buffered) {
			// Buffered mode sends the whole request at once, from the bytes kept in httpBytes.
			proxyStream.write(httpBytes, 0, idx);
			proxyStream.flush();
		}

		// Blocks until the proxy's status line arrives, since the timeout is infinite.
		this.readResponse();
		if (this.hasError) {
			close();
			throw new IOException(this.errorMessage);
		}
	}
}
