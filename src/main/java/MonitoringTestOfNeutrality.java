import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

/**
 * Listens to the simulated distribution of one neutrality test. Each event carries the value of
 * one replicate (a Double); the values so far become the histogram of the test's figure and their
 * number the number of replicates done.
 */
public class MonitoringTestOfNeutrality implements PropertyChangeListener {

	protected NeutralResultFig fig;

	/** The distinct finite values so far, ascending, and their counts; the first distinct are used. */
	protected double[] x = new double[16], y = new double[16];
	protected int distinct;

	/** Number of replicates so far. */
	protected int seen;

	public MonitoringTestOfNeutrality(String testName, NeutralResultFig fig) {
		this.fig = fig;
	}

	/**
	 * Counts the new value, unless it is not finite, and hands the ascending distinct values with
	 * their counts to the figure's NeutralData. For example the values 2, NaN, 1, 2 give xx = {1, 2},
	 * yy = {1, 2} and 4 replicates.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		seen++;
		// Adding 0.0 turns -0.0 into 0.0, so both count as one value.
		double v = ((Double) evt.getNewValue()).doubleValue() + 0.0;
		if (!Double.isNaN(v) && !Double.isInfinite(v)) {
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
		NeutralTests.setCycleTimes(seen);
	}
}
