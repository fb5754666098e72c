package com.valletro.core;

import com.valletro.callback.ResponseHandler;

/**
 * The currency rate reply (511).
 */
public interface CurrencyRateInfo extends ResponseHandler {
    // This interface is empty
}
