/*
 * Builds the table of message types the transport handles by registering one LocalizedRequest per
 * type through the inherited registerHandler. Each entry gives a request name, a status, an
 * optional column array, an optional pair of a numeric string and a date pattern, and an optional
 * index array. Every entry goes through the same constructor, so every request uses the method
 * "POST".
 */
package com.valletro.core.api.request;

import com.valletro.core.api.HttpTransport;

/**
 * defines a request table.
 */
public class RequestTable extends HttpTransport {
    
    /**
     * creates an instance of the request table.
     */
    public RequestTable() {
        // Registration happens once, in this constructor, keyed by the same short message type
        // ResponseFactory switches on; every type registered here has a handler there.
        this.registerHandler((short) 506, new LocalizedRequest("getSpreadTable", 0, null, null, null));
        // 500 and 524 receive identical arguments apart from the request name.
        this.registerHandler((short) 500, new LocalizedRequest("loginAuthen", 0, new int[] {0, -1, 2, -1, 7, 8, 9, 5, -1, 10}, new String[] {"2", "MM/dd/yyyy HH:mm:ss"}, null));
        this.registerHandler((short) 525, new LocalizedRequest("newLoginAuthen", 0, new int[] {0, 1, 6, -1, 4, 5, 18, 15, -1, 16, -1, 2}, new String[] {"2", "MM/dd/yyyy HH:mm:ss"}, null));
        // 526 uses the column array of 525 except that its positions 2 to 5 are all -1, and it
        // passes no date pair.
        this.registerHandler((short) 526, new LocalizedRequest("2FALogin", 0, new int[] {0, 1, -1, -1, -1, -1, 18, 15, -1, 16, -1, 2}, null, null));
        this.registerHandler((short) 501, new LocalizedRequest("PlaceOrder", 0, null, null, null));
        this.registerHandler((short) 502, new LocalizedRequest("UpdateOrder", 0, null, null, null));
        this.registerHandler((short) 503, new LocalizedRequest("CancelOrder", 0, null, null, null));
        // Status 1 is passed only for 505, 508, 504, 509 and 602; every other entry passes 0.
        this.registerHandler((short) 505, new LocalizedRequest("getOrderDetail", 1, new int[] {2, 3, 4, 5, 7, 6, -1, 8, -1, 0, -1, 9, 12, 10, 11},
                new String[] {"11", "yyyyMMddHHmmss"}, new int[] {3, 4, 5}));
        this.registerHandler((short) 512, new LocalizedRequest("logout", 0, null, null, null));
        this.registerHandler((short) 507, new LocalizedRequest("getCashInfo", 0, new int[] {13, 0, 1, 14, 7, -1, -1, -1, -1, 9, 2, 3, 5, 6, -1, -1, 8, -1, 12}, null, null));
        this.registerHandler((short) 508, new LocalizedRequest("getMultipleCashInfo", 1, new int[] {-1, 10, -1, -1, 13, -1, -1, 12, -1, -1, -1, -1, 1, -1, -1}, null, null));
        this.registerHandler((short) 513, new LocalizedRequest("changePassword", 0, null, null, null));
        this.registerHandler((short) 504, new LocalizedRequest("getTodayOrder", 1, new int[] {-1, 0, 1, 14, 2, 3, 5, 7, 10, 9, 11, -1, 8},
                new String[] {"9", "yyyyMMddHHmmss"}, new int[] {5, 6, 11}));
        this.registerHandler((short) 509, new LocalizedRequest("getPosition", 1, new int[] {-1, 0, 10, 2, -1, 3, -1, -1, -1, 13, 11, -1, 6, 7}, null, new int[] {3, 5, 12, 13}));
        this.registerHandler((short) 519, new LocalizedRequest("preCheckOrder", 0, new int[] {0, 1, 2, 3, 4, 5, 6}, null, null));
        this.registerHandler((short) 515, new LocalizedRequest("getSession", 0, null, null, null));
        this.registerHandler((short) 516, new LocalizedRequest("getLoginChallenge", 0, null, null, null));
        this.registerHandler((short) 523, new LocalizedRequest("getSecondPasswordChallenge", 0, null, null, null));
        this.registerHandler((short) 524, new LocalizedRequest("secondPasswordAuthen", 0, new int[] {0, -1, 2, -1, 7, 8, 9, 5, -1, 10}, new String[] {"2", "MM/dd/yyyy HH:mm:ss"}, null));
        this.registerHandler((short) 1000, new LocalizedRequest("heartbeat", 0, null, null, null));
        this.registerHandler((short) 600, new LocalizedRequest("deposit", 0, null, null, null));
        this.registerHandler((short) 601, new LocalizedRequest("withdraw", 0, null, null, null));
        this.registerHandler((short) 602, new LocalizedRequest("getFundHistory", 1, new int[] {0, 6, 3, 4, 1, 2, 3, 5, 7, 8, 9}, null, null));
    }
}
