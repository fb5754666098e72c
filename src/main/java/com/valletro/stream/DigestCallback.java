package com.valletro.stream;

/**
 * Convenient class for digest event handling.
 */
public interface DigestCallback {

}
