package com.valletro.core.api;

import com.valletro.callback.TradeClient;

import java.net.MalformedURLException;

/**
 * Adds URL handling to TradeClient; connect throws MalformedURLException for a badly formed url,
 * and getUrl may return null.
 */
public interface ServerConnection extends TradeClient {
    
    /**
     * disconnects the server.
     */
    void disconnect();
    
    /**
     * connects to a url.
     * @param url is a url to connect.
     * @throws MalformedURLException if the url is incorrect.
     */
    void connect(String url) throws MalformedURLException;
    
    /**
     * gets the connected url.
     * @return the url or {@code null}.
     */
    String getUrl();
    
    /**
     * sets the url to connect.
     * @param url is a url.
     */
    void setUrl(String url);
}
