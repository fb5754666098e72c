/*
 * Declares no methods, so implementing it only adds this type.
 */
package com.valletro.android.view;

public interface QuoteViewMarker {
}
