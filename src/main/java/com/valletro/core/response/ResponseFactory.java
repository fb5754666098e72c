/*
 * Turns a message type into a fresh response handler for it. getInstance lazily creates one shared
 * factory, and createHandler tests the type against a fixed chain of values, returning a new
 * object of the matching record class on each call, or null for any type outside the chain.
 * LocalizedRequest.createResponse calls it for its type, and every type RequestTable registers has
 * a match here.
 */
package com.valletro.core.response;

import com.valletro.callback.HandlerFactory;
import com.valletro.callback.ResponseHandler;

/**
 * Keeps no state of its own, so every instance maps types the same way.
 */
public final class ResponseFactory implements HandlerFactory {
    
    /**
     * Null until the first getInstance call; typed as the interface, not this class.
     */
    private static HandlerFactory instance;
    
    /**
     * gets the singleton instance.
     * 
     * @return the singleton instance.
     */
    public static HandlerFactory getInstance() {
        // The first call creates the factory and every later call returns that same object.
        if (ResponseFactory.instance == null) {
            ResponseFactory.instance = new ResponseFactory();
        }
        return ResponseFactory.instance;
    }
    
    /**
     * Several types share a class: 500, 524, 525 and 526 give AccountInfo; 516 and 523 give
     * ErndEsessInfo; 502, 503, 512, 513, 527, 528, 600, 601 and 1000 give StatusResponse. Each
     * other listed type has its own class, for example 505 gives OrderDetail, 507 CashSummary and
     * 602 ProductInfo. Types 510, 511, 514, 517, 518, 527 and 528 have handlers here but no
     * registration in RequestTable.
     */
    @Override
    public final ResponseHandler createHandler(final short messageType) {
        // The tested values are all distinct, so the order of the tests never changes the result;
        // createHandler((short) 503) passes the earlier tests and returns a new StatusResponse. A
        // new object per call means handlers never share record state. Any value outside the
        // chain, such as 999 or a negative short, yields null, which callers must handle.
        return messageType == 500 ? new AccountInfo()
                : messageType == 525 ? new AccountInfo()
                        : messageType == 515 ? new SessionIdInfo()
                                : messageType == 516 ? new ErndEsessInfo()
                                        : messageType == 523 ? new ErndEsessInfo()
                                                : messageType == 524 ? new AccountInfo()
                                                        : messageType == 526 ? new AccountInfo()
                                                                : messageType == 527 ? new StatusResponse()
                                                                        : messageType == 528 ? new StatusResponse()
                                                                                : messageType == 512 ? new StatusResponse()
                                                                                        : messageType == 513 ? new StatusResponse()
                                                                                                : messageType == 506 ? new SpreadTable()
                                                                                                        : messageType == 501 ? new OrderIdInfo()
                                                                                                                : messageType == 502 ? new StatusResponse()
                                                                                                                        : messageType == 503 ? new StatusResponse()
                                                                                                                                : messageType == 504 ? new OrderRecord()
                                                                                                                                        : messageType == 507 ? new CashSummary()
                                                                                                                                                : messageType == 508 ? new CurrencyInfo()
                                                                                                                                                        : messageType == 509 ? new HoldingRecord()
                                                                                                                                                                : messageType == 511 ? new CurrencyList()
                                                                                                                                                                        : messageType == 510 ? new ExchangeList()
                                                                                                                                                                                : messageType == 505 ? new OrderDetail()
                                                                                                                                                                                        : messageType == 514 ? new DefaultRecord()
                                                                                                                                                                                                : messageType == 1000 ? new StatusResponse()
                                                                                                                                                                                                        : messageType == 517 ? new TradeList()
                                                                                                                                                                                                                : messageType == 518 ? new CreditLimit()
                                                                                                                                                                                                                        : messageType == 519 ? new SimpleRecord()
                                                                                                                                                                                                                                : messageType == 600 ? new StatusResponse()
                                                                                                                                                                                                                                        : messageType == 601 ? new StatusResponse()
                                                                                                                                                                                                                                                : messageType == 602 ? new ProductInfo()
                                                                                                                                                                                                                                                        : null;
    }
}
