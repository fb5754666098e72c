/*
 * Runnable that closes a write channel when run and swallows any IOException. HttpTransport
 * schedules it to cut off a body write that outlasts the timeout.
 */
package com.valletro.core.api;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

final class ChannelCloser implements Runnable {
	final HttpTransport transport;
	private final WritableByteChannel channel;

	ChannelCloser(HttpTransport transport, WritableByteChannel wbc) {
		this.transport = transport;
		this.channel = wbc;
	}

	@Override
	public final void run() {
		try {
			channel.close();
		} catch (IOException e) {
		}
	}
}
