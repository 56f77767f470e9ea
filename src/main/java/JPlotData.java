import java.util.List;
import java.util.Vector;

/**
 * The data of a JPlot: series i is kept as its x values at data[2i] and its y values at
 * data[2i+1]. Every change is told to the DataChangeListeners. Changes and the plot's painting
 * lock this object, so a plot never paints a half-replaced series.
 */
public class JPlotData {

	protected List data = new Vector();

	protected Vector dataChangeListeners = new Vector();

	public synchronized boolean isEmpty() {
		return data.isEmpty();
	}

	/**
	 * Appends a series.
	 */
	public void add(double[] x, double[] y) {
		synchronized (this) {
			data.add(x);
			data.add(y);
		}
		fireDataChanged();
	}

	/**
	 * Replaces series index.
	 */
	public void set(int index, double[] x, double[] y) {
		synchronized (this) {
			data.set(2 * index, x);
			data.set(2 * index + 1, y);
		}
		fireDataChanged();
	}

	public void addDataChangeListener(DataChangeListener l) {
		dataChangeListeners.add(l);
	}

	protected void fireDataChanged() {
		DataChangeEvent evt = new DataChangeEvent(this);
		for (int i = 0; i < dataChangeListeners.size(); i++) {
			((DataChangeListener) dataChangeListeners.get(i)).dataChanged(evt);
		}
	}
}
