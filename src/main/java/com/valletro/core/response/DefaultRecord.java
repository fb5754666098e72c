/*
 * Uses RecordBase unchanged, with layout id 0 from its no-argument constructor, as a
 * BalanceResponse.
 */
package com.valletro.core.response;

import com.valletro.callback.BalanceResponse;

final class DefaultRecord extends RecordBase implements BalanceResponse { }
