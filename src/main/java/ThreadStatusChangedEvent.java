import java.util.EventObject;

/**
 * An event which tells that the status of a QualifiedThread has changed: 0 the thread started,
 * 1 it is suspended, 2 it is resumed and 3 it finished or was stopped. The source is the thread.
 */
public class ThreadStatusChangedEvent extends EventObject
{
	private final int status;

	public ThreadStatusChangedEvent(Object source, int status)
	{
		super(source);
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}
}
