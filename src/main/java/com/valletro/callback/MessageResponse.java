/*
 * Response handler that also exposes the order id of a reply.
 */
package com.valletro.callback;

public interface MessageResponse extends ResponseHandler {
	public String getOrderId();
}
