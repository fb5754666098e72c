/*
 * Response handler that can also round a price up or down.
 */
package com.valletro.callback;

public interface PriceAdjuster extends ResponseHandler {
	public float roundUp(float price);
	public float roundDown(float price);
}
