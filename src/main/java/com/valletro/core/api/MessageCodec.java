package com.valletro.core.api;

import com.valletro.callback.Endpoint;
import com.valletro.callback.ResponseHandler;
import com.valletro.callback.TradeRequest;

import java.nio.ByteBuffer;

/**
 * Both decodeMessage and encodeMessage take the request as a TextValue and return a byte result,
 * while getFieldCount accepts the wider TradeRequest. createResponse and getFieldName can return
 * null, so callers check before use.
 */
public interface MessageCodec extends Endpoint {
    
    /**
     * decodes the message in the buffer.
     * 
     * @param message is the server connection which received the message.
     * @param messageType is the message type.
     * @param buffer contains the data to decode.
     * @param request is the trade request.
     * @return a decoder result.
     */
    byte decodeMessage(ServerConnection message, short messageType, ByteBuffer buffer, TextValue request);
    
    /**
     * gets the field count of the protocol.
     * 
     * @param messageType is the message type.
     * @param request is the trade request.
     * @return the field count.
     */
    int getFieldCount(short messageType, TradeRequest request);
    
    /**
     * creates the response of the message type.
     * @param messageType is a unique ID for a message type.
     * @return the response or {@code null}.
     */
    ResponseHandler createResponse(short messageType);
    
    /**
     * gets the name of the encoder.
     * @return a name.
     */
    String getName();
    
    /**
     * gets the name of the field.
     * @param messageType is the message type.
     * @param index is the field index.
     * @return a name.
     */
    String getFieldName(short messageType, int index);
    
    /**
     * encodes the message using the buffer.
     * 
     * @param message is the server connection which received the message.
     * @param messageType is the message type.
     * @param buffer is the buffer of the message.
     * @param request is the trade request.
     * @return an encoder result.
     */
    byte encodeMessage(ServerConnection message, short messageType, ByteBuffer buffer, TextValue request);
}
