// Stands in for the coalescent library's SummaryStatisticDistribution, which no registry serves.
package coalescent.analysis;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;

import coalescent.parameter.ResultEvent;
import coalescent.parameter.ResultListener;

/**
 * The simulated distribution of one statistic. For each replicate it evaluates the statistic on
 * the replicate's genealogy and, before returning, fires one PropertyChangeEvent named
 * "distribution" whose new value is a double[] copy of all values so far, in arrival order
 * (NaN where the statistic failed).
 */
public class SummaryStatisticDistribution implements ResultListener {

	private final AbstractSummaryStatistic statistic;
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private double[] values = new double[64];
	private int count;

	public SummaryStatisticDistribution(AbstractSummaryStatistic statistic) {
		this.statistic = statistic;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	public void resultArrived(ResultEvent event) {
		double v;
		try {
			v = statistic.getValue(event.getGenealogy());
		} catch (RuntimeException e) {
			e.printStackTrace();
			v = Double.NaN;
		}
		if (count == values.length) {
			values = Arrays.copyOf(values, 2 * count);
		}
		values[count++] = v;
		support.firePropertyChange(new PropertyChangeEvent(this, "distribution", null, Arrays.copyOf(values, count)));
	}
}
