/*
 * Sends a heartbeat every 60 seconds while TradingService.running stays true.
 */
package com.valletro.enterprise;

final class HeartbeatRunnable implements Runnable {
	
	final TradingService service;
	
	HeartbeatRunnable(TradingService service) {
		this.service = service;
	}
	
	public final void run() {
		
		while (TradingService.running) {
			
			TradingService.sendHeartbeat(service);
			// Interrupts are swallowed; only clearing running ends the loop.
			try { Thread.sleep(60000L); } catch (InterruptedException e) { }
		}
	}
}
