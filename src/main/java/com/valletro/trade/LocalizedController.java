package com.valletro.trade;

import com.valletro.callback.RequestCallback;
import com.valletro.callback.TradeRequest;
import com.valletro.callback.client.RemoteTradeClient;
import com.valletro.callback.client.impl.DefaultTradeClient;
import com.valletro.callback.control.Controller;
import com.valletro.callback.control.Marker;

import java.net.MalformedURLException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The trading service's connection: a trade client that is started and stopped with the service,
 * and whose error texts follow the language setting (the request table picks its text bundle per
 * request from key 2).
 */
public class LocalizedController implements Controller {

    private final String serverUrl;

    /**
     * Null until reset(). start(), createRequest and sendRequest use it without a check, so
     * reset() comes first.
     */
    private RemoteTradeClient client;

    private boolean active = false;

    /**
     * One thread, so requests go out one at a time in the order sendRequest was called.
     */
    private final Executor worker = Executors.newSingleThreadExecutor();

    public LocalizedController(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void start() {
        try {
            client.setServerUrl(serverUrl);
            client.initialize();
        } catch (MalformedURLException e) {
            // A bad url leaves the controller inactive, with no server name set.
            e.printStackTrace();
            return;
        }
        client.setServerName("iAsiaWebServer");
        active = true;
    }

    @Override
    public void stop() {
        if (client != null) {
            client.disconnect();
        }
        active = false;
    }

    @Override
    public void reset() {
        active = false;
        // Replaces the client without disconnecting the old one, so call stop() first to close it.
        client = new DefaultTradeClient();
    }

    @Override
    public void refresh() {
        // nothing is cached between requests
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void addMarker(Marker marker) {
    }

    /**
     * The service sends from broadcast receivers on the main thread; the request goes out on a
     * worker (network I/O is not allowed on the main thread) and its callback runs there.
     */
    @Override
    public byte sendRequest(final short requestCode, final TradeRequest request) {
        worker.execute(new Runnable() {
            public void run() {
                client.sendRequest(requestCode, request);
            }
        });
        // Returns at once. The reply comes through the request's callback on the worker.
        return 0;
    }

    @Override
    public TradeRequest createRequest(RequestCallback callback) {
        return client.createRequest(callback);
    }

    /**
     * Called after the language changes.
     */
    public void reloadText() {
        // the request table loads its text bundle on each request (from key 2), so nothing is
        // held here
    }
}
