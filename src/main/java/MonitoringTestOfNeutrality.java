import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

/**
 * Listens to the simulated distribution of one neutrality test. Each event carries all the values
 * simulated so far (a double[] in arrival order); they become the histogram of the test's figure
 * and the number of replicates done.
 */
public class MonitoringTestOfNeutrality implements PropertyChangeListener {

	/** Name of the test, the same as the figure's name. */
	protected String testName;

	protected NeutralResultFig fig;

	/** The distinct finite values so far, ascending, and their counts; the first distinct are used. */
	protected double[] x = new double[16], y = new double[16];
	protected int distinct;

	/** Number of values of the events already counted. */
	protected int seen;

	public MonitoringTestOfNeutrality(String testName, NeutralResultFig fig) {
		this.testName = testName;
		this.fig = fig;
	}

	/**
	 * Counts the values that are new since the last event, leaving out non-finite ones, and hands
	 * the ascending distinct values with their counts to the figure's NeutralData. For example
	 * {2, NaN, 1, 2} gives xx = {1, 2}, yy = {1, 2} and 4 replicates.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		double[] values = (double[]) evt.getNewValue();
		for (; seen < values.length; seen++) {
			// Adding 0.0 turns -0.0 into 0.0, so both count as one value.
			double v = values[seen] + 0.0;
			if (Double.isNaN(v) || Double.isInfinite(v)) {
				continue;
			}
			int i = Arrays.binarySearch(x, 0, distinct, v);
			if (i < 0) {
				i = -i - 1;
				if (distinct == x.length) {
					x = Arrays.copyOf(x, 2 * distinct);
					y = Arrays.copyOf(y, 2 * distinct);
				}
				System.arraycopy(x, i, x, i + 1, distinct - i);
				System.arraycopy(y, i, y, i + 1, distinct - i);
				x[i] = v;
				y[i] = 0;
				distinct++;
			}
			y[i]++;
		}
		((NeutralData) fig.getData()).setXX_YY(Arrays.copyOf(x, distinct), Arrays.copyOf(y, distinct));
		NeutralTests.setCycleTimes(values.length);
	}
}
