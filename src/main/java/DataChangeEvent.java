import java.util.EventObject;

/**
 * An event which tells that the data of a plot changed. The source is the JPlotData.
 */
public class DataChangeEvent extends EventObject
{
	public DataChangeEvent(Object source)
	{
		super(source);
	}
}
