package com.sellarix.http;

import java.util.ArrayList;

/**
 * Runs the queued requests, a few at a time, each on a thread of its own. A request tells
 * didComplete when it ends, which starts the next one; clearAllWait drops the requests not started
 * yet (every tab switch does).
 */
public class ConnectionManager {
	/**
	 * At most 5 requests run at once. For example, pushing 7 starts 5, and the other 2 wait for
	 * didComplete calls.
	 */
	private static final int MAX_CONNECTIONS = 5;
	private static ConnectionManager instance;

	private ArrayList<Runnable> active = new ArrayList<Runnable>();
	private ArrayList<Runnable> queue = new ArrayList<Runnable>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		queue.add(runnable);
		// Each push adds one request, so starting at most one here is enough.
		startNext();
	}

	public synchronized void didComplete(Runnable runnable) {
		// Each request must call didComplete exactly once, or its slot stays taken and fewer
		// requests can run.
		active.remove(runnable);
		startNext();
	}

	public synchronized void clearAllWait() {
		// Requests already running are not touched and still call didComplete.
		queue.clear();
	}

	/**
	 * Called only with the lock held, from push and didComplete.
	 */
	private void startNext() {
		if (!queue.isEmpty() && active.size() < MAX_CONNECTIONS) {
			Runnable next = queue.remove(0);
			active.add(next);
			new Thread(next).start();
		}
	}
}
