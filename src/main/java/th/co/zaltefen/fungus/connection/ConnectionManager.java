package th.co.zaltefen.fungus.connection;

import java.util.ArrayList;

/**
 * Runs queued requests one at a time, each on a thread of its own off the main thread.
 */
public class ConnectionManager {

	private static ConnectionManager instance;

	private final ArrayList<Runnable> queue = new ArrayList<Runnable>();
	private Runnable active = null;

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) instance = new ConnectionManager();
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		queue.add(runnable);
		if (active == null) startNext();
	}

	/**
	 * The finished request leaves and the next queued one starts.
	 */
	public synchronized void didComplete(Runnable runnable) {
		active = null;
		startNext();
	}

	private void startNext() {
		if (!queue.isEmpty()) {
			active = queue.remove(0);
			new Thread(active).start();
		}
	}
}
