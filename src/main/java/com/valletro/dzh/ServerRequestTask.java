package com.valletro.dzh;

/**
 * The name most screens use for the request task; it is QuoteFetchTask.
 */
public class ServerRequestTask extends QuoteFetchTask {

	public ServerRequestTask(BaseActivity activity) {
		super(activity);
	}
}
