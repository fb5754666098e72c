/*
 * Response handler exposing a session id and a challenge string.
 */
package com.valletro.callback;

public interface SessionInfo extends ResponseHandler {
	String getSessionId();

	String getChallenge();
}
