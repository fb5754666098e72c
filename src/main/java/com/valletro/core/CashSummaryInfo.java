/*
 * Getters for the figures of a cash summary reply, layered on ResponseHandler; every amount is a
 * double, and the currency is the only String.
 */
package com.valletro.core;

import com.valletro.callback.ResponseHandler;

/**
 * The cash summary reply (507).
 */
public interface CashSummaryInfo extends ResponseHandler {

    double getTotalCash();

    double getAvailableCash();

    double getMarginValue();

    double getMarketValue();

    double getPurchasingPower();

    double getUnclearedCash();

    double getLimitValue();

    String getCurrency();

    double getMarginCall();

    double getDebitBalance();
}
