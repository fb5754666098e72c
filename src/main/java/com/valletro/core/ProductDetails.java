/*
 * Getters for the fields of a product reply, layered on ResponseHandler; getMultiplier is the one
 * float, and the rest are Strings.
 */
package com.valletro.core;

import com.valletro.callback.ResponseHandler;

/**
 * The rows of a product reply (602).
 */
public interface ProductDetails extends ResponseHandler {

    String getExchangeCode();

    String getExchangeName();

    float getMultiplier();

    String getProductType();

    String getStatus();

    String getCurrency();

    String getSettlement();

    String getIsin();

    String getSector();

    String getShortName();
}
