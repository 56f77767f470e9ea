import java.util.EventListener;

/**
 * An interface which defines how we listen to a DataChangeEvent of a JPlotData.
 */
public interface DataChangeListener extends EventListener
{
	/**
	 * Called after the data of a plot were added or replaced.
	 */
	void dataChanged(DataChangeEvent evt);
}
