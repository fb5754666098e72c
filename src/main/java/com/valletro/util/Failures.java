/*
 * fail never returns normally: it always throws UnsupportedOperationException with the given
 * message.
 */
package com.valletro.util;

final public class Failures {
	
	public static void fail(String message) {
		throw new UnsupportedOperationException(message);	
	}
}
