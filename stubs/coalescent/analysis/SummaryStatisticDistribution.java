// Stands in for the coalescent library's SummaryStatisticDistribution, which no registry serves.
package coalescent.analysis;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import coalescent.parameter.ResultEvent;
import coalescent.parameter.ResultListener;

/**
 * The simulated distribution of one statistic. For each replicate it evaluates the statistic on
 * the replicate's genealogy and, before returning, fires one PropertyChangeEvent named
 * "distribution" whose new value is the replicate's value, a Double (NaN where the statistic
 * failed).
 */
public class SummaryStatisticDistribution implements ResultListener {

	private final AbstractSummaryStatistic statistic;
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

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
		support.firePropertyChange("distribution", null, Double.valueOf(v));
	}
}
