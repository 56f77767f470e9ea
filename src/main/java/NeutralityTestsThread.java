/**
 *To uniformly handle all the thread
 */
public class NeutralityTestsThread extends Thread implements QualifiedThread
{

	/**
	 *The sc which will do the real computing
	 */
	protected QualifiedSimpleCoalescent sc;
	
	/**
	 * The constructor of the class NeutralityTestsThread
	 * @param sc The coalescent which will do the real computing
	 */
	public NeutralityTestsThread(QualifiedSimpleCoalescent sc)
	{
		// The coalescent is the Runnable that this thread runs. It is also kept in a field so
		// suspend and stop can reach it.
		super(sc);
		this.sc = sc;
	}
	
	/**
	 * 
	 * To suspend the computing thread
	 *
	 */
	public void setSuspend()
	{
		// Suspend and stop are forwarded to the coalescent rather than done by Thread methods.
		sc.setSuspend();
	}
	
	/**
	 * 
	 * To stop the computing thread
	 *
	 */
	public void setStop()
	{
		sc.setStop();
	}

	/**
	 * To inform the AnalyzeDna main frame that the computing thread's status changed
	 * @param e The threadStatusChangedEvent's instance
	 */
	public void fireStatusChanged(ThreadStatusChangedEvent e)
	{
		AnalyzeDna.instance.threadStatusChanged(e);
	}
}
