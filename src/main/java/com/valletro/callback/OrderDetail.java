/*
 * Response handler exposing one order's ids, side, price, filled and total quantity, status,
 * remark, date and type.
 */
package com.valletro.callback;

import java.util.Calendar;

public abstract interface OrderDetail extends ResponseHandler {
	String getOrderId();

	String getSymbol();

	String getAccountNo();

	char getSide();

	float getPrice();

	int getFilledQty();

	int getQuantity();

	String getStatus();

	String getRemark();

	Calendar getOrderDate();

	String getOrderType();
}
