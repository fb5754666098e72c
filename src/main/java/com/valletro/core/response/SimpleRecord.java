/*
 * Uses RecordBase unchanged, with layout id 7, as a SettlementResponse.
 */
package com.valletro.core.response;

import com.valletro.callback.SettlementResponse;

final class SimpleRecord extends RecordBase implements SettlementResponse {

	public SimpleRecord() {
		super(7);
	}

}
