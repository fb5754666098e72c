/*
 * Holds a session callback and its response, but its run method does nothing when posted.
 */
package com.valletro.enterprise;

final class PortfolioNoOpRunnable implements Runnable {
    final PortfolioSessionCallback callback;
    final Object response;

    PortfolioNoOpRunnable(PortfolioSessionCallback callback, Object response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
    }
}
