/*
 * Runs the coalescent simulation as a thread that can be paused and stopped. Each round builds a
 * genealogy, its coalescent times and mutations, and passes the genealogy to fireResult. The loop
 * runs for at most nRun rounds, checks the pause flag between rounds, and sends status events to
 * the main window at start, on pause or resume, and at the end.
 */
import coalescent.process.SimpleCoalescent;

public class QualifiedSimpleCoalescent extends SimpleCoalescent implements QualifiedThread {

	protected volatile boolean threadSuspended = false;
	protected volatile boolean stop = false;

	public void run() {
		this.fireStatusChanged(new ThreadStatusChangedEvent(this, 0));
		moreRun = true;
		int count = 0;
		while (moreRun && count++ < nRun && !stop) {
			generateGenealogy();
			generateCoalescentTime();
			generateMutation();

			fireResult(getGenealogy());
			// check whether to be suspended
			if (threadSuspended) {
				try {
					synchronized (this) {
						while (threadSuspended) {
							wait();
						}
					}
				} catch (InterruptedException e) {

				}
			}

		}
		this.fireStatusChanged(new ThreadStatusChangedEvent(this, 3));
	}

	public boolean isSuspend() {
		return threadSuspended;
	}

	public synchronized void setSuspend() {
		threadSuspended = !threadSuspended;
		if (threadSuspended == false) {

			notify();
		}
		if (isSuspend())
			this.fireStatusChanged(new ThreadStatusChangedEvent(this, 1));
		else
			this.fireStatusChanged(new ThreadStatusChangedEvent(this, 2));
	}

	public synchronized void setStop() {
		stop = true;
		// A suspended run is resumed through setSuspend, so the waiting loop wakes, sees stop and
		// exits without another round.
		if (isSuspend())
			setSuspend();
		else
			notify();
	}

	public void fireStatusChanged(ThreadStatusChangedEvent e) {
		AnalyzeDna.instance.threadStatusChanged(e);
	}
}
