/*
 * install swaps Base642's shared instance for the Android-backed encoder.
 */
package com.valletro.android;

import com.valletro.stream.Base642;

public final class Base64Installer
{
	public static void install() {
	    Base642.setInstance(new Base64Encoder((byte) 0));
	}
}
