/*
 * Serializable sink for a parsed server reply. AbstractRequestEncoder feeds it the raw text
 * through onData, parsed rows through onRows, and problems through onMessage and onError. The
 * outcome is read back through the getters.
 */
package com.valletro.callback;

import java.io.PrintStream;
import java.io.Serializable;

public interface ResponseHandler extends Serializable {
	public double computeRatio(int i, int j);

	public void reportCode(int code);

	public void printTo(PrintStream out);

	public void onData(Object data);

	public void onMessage(String msg);

	public void onError(String errorCode, String errorMsg, Exception e);

	public void onRows(Object rows[][]);

	public boolean isComplete();

	public String getMessage();

	public String getDetail();

	public String getTitle();

	public int getStatusCode();

	public String getRawResponse();
}
