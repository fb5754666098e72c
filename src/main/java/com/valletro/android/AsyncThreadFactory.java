package com.valletro.android;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the worker threads of the shared {@link AsyncTask} pool "AsyncTask #1", "AsyncTask #2", ...
 */
final class AsyncThreadFactory implements ThreadFactory {

	/**
	 * Starts at 1 and increments atomically, so names from this factory never repeat.
	 */
	private final AtomicInteger count = new AtomicInteger(1);

	public final Thread newThread(Runnable r) {
		return new Thread(r, "AsyncTask #" + count.getAndIncrement());
	}
}
