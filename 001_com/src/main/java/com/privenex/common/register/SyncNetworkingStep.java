package com.privenex.common.register;

/**
 * Lets a worker thread wait for a network request that runs on another thread: waitTurn()
 * blocks until the request calls endTurn(), or returns at once when it already has.
 */
public class SyncNetworkingStep {

	/**
	 * One-shot: the flag is never reset, so each request needs a new instance.
	 */
	private boolean m_bDone = false;

	public synchronized void waitTurn() {
		// The loop covers spurious wakeups; if endTurn already ran, no wait happens.
		while (!m_bDone) {
			try {
				wait();
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the method returns before the request ended,
				// so the result may not be ready.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public synchronized void endTurn() {
		m_bDone = true;
		notifyAll();
	}
}
