/*
 * Response handler for one order row. It adds an update time, a nested cancel response and an
 * error message to the order fields.
 */
package com.valletro.callback;

import java.util.Calendar;

public abstract interface OrderRecord extends ResponseHandler {
	String getOrderId();

	String getSymbol();

	int getQuantity();

	char getSide();

	float getPrice();

	long getFilledQty();

	long getUpdatedTime();

	String getStatus();

	String getRemark();

	Calendar getOrderDate();

	String getAccountNo();

	CancelResponse getCancelResponse();

	String getErrorMessage();
}
