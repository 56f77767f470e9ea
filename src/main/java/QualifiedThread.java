/**
 * Control a long-running job: report status changes, toggle suspension and request a stop.
 */
public interface QualifiedThread {

	public void fireStatusChanged(ThreadStatusChangedEvent e);

	public void setSuspend();

	public void setStop();
}
