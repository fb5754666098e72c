/*
 * Getters for the account fields of a login reply, layered on ResponseHandler, with no setters.
 */
package com.valletro.core;

import com.valletro.callback.ResponseHandler;

/**
 * The account reply of a login (500, 524, 525, 526).
 */
public interface AccountDetails extends ResponseHandler {

    String getAccountId();

    String getUserName();

    String getMdpUserId();

    /**
     * The only getter here returning a char array; all the others return String.
     */
    char[] getMdfPassword();

    String getSessionId();

    String getTradeTypes();

    String getTradeTypeSupport();

    String getStatusCode3();

    String getFirmId();
}
