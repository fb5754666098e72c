/*
 * Localizes one registered message type on top of the base request encoder. decodeMessage picks a
 * resource bundle from the language property of the request, keeps it in a field, and then
 * delegates. encodeMessage delegates first and, once the response handler is complete, reports
 * error text looked up in that bundle through onError. Because the bundle lives on the instance,
 * decodeMessage must run before encodeMessage, and the latest decode sets the language for later
 * encodes on the same instance.
 */
package com.valletro.core.api.request;

import com.valletro.callback.ResponseHandler;
import com.valletro.core.api.AbstractRequestEncoder;
import com.valletro.core.api.ServerConnection;
import com.valletro.core.api.TextValue;
import com.valletro.core.response.ResponseFactory;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

final class LocalizedRequest extends AbstractRequestEncoder {
    
    /**
     * Set only by decodeMessage and read only by encodeMessage; null until the first decode.
     */
    private ResourceBundle bundle;
    
    /**
     * RequestTable builds every registration through this constructor, which always passes the
     * method "POST".
     */
    protected LocalizedRequest(final String message, final int status,
            final int[] truncatedColumns, final String[] dateFormat,
            final int[] validIndices) {
        this(message, "POST", status, truncatedColumns, dateFormat, validIndices);
        
    }
    
    private LocalizedRequest(final String message, final String method, final int status,
            final int[] truncatedColumns, final String[] dateFormat,
            final int[] validIndices) {
        super(message, method, status, truncatedColumns, dateFormat, validIndices);
    }
    
    @Override
    public final byte decodeMessage(final ServerConnection connection, final short messageType,
            final ByteBuffer buffer, final TextValue request) {
        // Property 2 selects the bundle: "TC" gives Locale.TAIWAN, "SC" gives Locale.CHINESE, and
        // any other value, null included, gives Locale.ENGLISH; getBundle throws
        // MissingResourceException when no bundle of that base name exists.
        if ("TC".equals(request.getProperty(2))) {
            this.bundle = ResourceBundle.getBundle("resource.text/iasiaResource", Locale.TAIWAN);
        } else if ("SC".equals(request.getProperty(2))) {
            this.bundle = ResourceBundle.getBundle("resource.text/iasiaResource", Locale.CHINESE);
        } else {
            this.bundle = ResourceBundle.getBundle("resource.text/iasiaResource", Locale.ENGLISH);
        }
        return super.decodeMessage(connection, messageType, buffer, request);
    }
    
    @Override
    public final ResponseHandler createResponse(final short messageType) {
        return ResponseFactory.getInstance().createHandler(messageType);
    }
    
    @Override
    public final String formatValue(final int columnIndex, final Object value) {
        // Column 30 always keeps the base formatting, while any other column turns "B" into "Buy"
        // and "S" into "Sell", so formatValue(5, "B") gives "Buy" but formatValue(30, "B") gives
        // the base result.
        switch (columnIndex) {
        case 30:
            return super.formatValue(columnIndex, value);
        default:
            return "B".equals(value) ? "Buy" : "S".equals(value) ? "Sell" : super.formatValue(columnIndex, value);
        }
    }
    
    @Override
    public final String encryptRequest(String request) {
        // The cipher mode and the key parameter are set on every call, before the base class
        // encrypts.
        final String key = "encryptionKey";
        this.setCipherMode("BlowFishECB");
        this.putParam(key, "YOUR_ENCRYPTION_KEY");
        return super.encryptRequest(request);
    }
    
    @Override
    public final String getFieldName(final short messageType, final int index) {
        switch (index) {
        case 0:
            return "AccountID";
        case 1:
            return "password";
        case 2:
            return "lang";
        case 3:
            return "ExchangeCode";
        case 28:
            return "CountryCode";
        case 30:
            return "AuthenticationType";
        case 54:
            return "sessionId";
        case 500:
            return "OrderType";
        case 501:
            return "OrderID";
        case 101:
            return "OrderPrice";
        case 102:
            return "OrderQty";
        case 150:
            return "OrderSide";
        case 151:
            return "StockCode";
        case 152:
            return "HKEXOrderType";
        case 155:
            return "traderPW";
        case 156:
            return "newTraderPwd";
        case 157:
            return "oldTraderPwd";
        case 300:
            return "oldLoginPwd";
        case 301:
            return "newLoginPwd";
        default:
            // the order id field is named differently per message type
            switch (messageType) {
            case 502:
                switch (index) {
                case 100:
                    return "order_no";
                }
                break;
            case 503:
                switch (index) {
                case 100:
                    return "orderID";
                }
                break;
            case 505:
                switch (index) {
                case 100:
                    return "orderId";
                }
                break;
            }
        }
        // Reached by any index the outer switch does not name, and by index 100 under any type
        // other than 502, 503 or 505; for example getFieldName((short) 504, 100) returns null.
        return null;
    }
    
    @Override
    public final byte encodeMessage(final ServerConnection connection, final short messageType,
            final ByteBuffer buffer, final TextValue request) {
        // The base result is returned unchanged; the steps below only change what the response
        // handler reports.
        byte encoderResult = super.encodeMessage(connection, messageType, buffer, request);
        if (request.getResponseHandler().isComplete()) {
            String text = null;
            String code = null;
            ResponseHandler handler = request.getResponseHandler();
            switch (messageType) {
            case 526:
            {
                // For 526 the bundle is keyed by the raw response, and the detail text is passed
                // on when that key is absent.
                text = handler.getDetail();
                try {
                    if (this.bundle.containsKey(handler.getRawResponse())) {
                        text = this.bundle.getString(handler.getRawResponse());
                    }
                } catch (MissingResourceException e) {
                    
                }
                handler.onError(handler.getMessage(), text, null);
            }
            break;
            case 525:
            case 500:
                // For 525 and 500 the key is the handler message, with the same fallback to the
                // detail.
                text = handler.getDetail();
                try {
                    if (this.bundle.containsKey(handler.getMessage())) {
                        text = this.bundle.getString(handler.getMessage());
                    }
                } catch (MissingResourceException e) {
                    
                }
                handler.onError(handler.getMessage(), text, null);
                break;
            case 502:
            case 503:
            case 501:
            case 519:
                // Both values are cut to their first four characters before lookup, so a
                // ten-character raw response keeps only characters 0 to 3.
                text = handler.getRawResponse();
                code = handler.getDetail();
                String errorMessage = handler.getMessage();
                try {
                    if (text.length() > 4) {
                        text = text.substring(0, 4);
                    }
                    if (code.length() > 4) {
                        code = code.substring(0, 4);
                    }
                    // The first key found wins, in the order truncated raw response, truncated
                    // detail, full message; with no match code stays the truncated detail. Any
                    // exception, such as from a null raw response, is swallowed and leaves code as
                    // it was at that point.
                    if (this.bundle.containsKey(text)) {
                        code = this.bundle.getString(text);
                    } else if (this.bundle.containsKey(code)) {
                        code = this.bundle.getString(code);
                    } else if (this.bundle.containsKey(errorMessage)) {
                        code = this.bundle.getString(errorMessage);
                    }
                } catch (Exception ignore) {
                    
                }
                handler.onError(handler.getMessage(), code, null);
                break;
                
            }
        }
        return encoderResult;
    }
}
