// Stands in for the coalescent library's AbstractSummaryStatistic, which no registry serves.
package coalescent.analysis;

import coalescent.tree.Genealogy;
import coalescent.tree.GenealogySummary;

/**
 * A statistic of a sample of n sequences, evaluated on observed data by each subclass's own
 * getValue overloads and on each simulated genealogy by getValue(Genealogy).
 */
public abstract class AbstractSummaryStatistic {

	public abstract String name();

	public abstract void setSampleSize(int n);

	public abstract double getValue(Genealogy g);

	/**
	 * The unfolded site-frequency spectrum of a genealogy: s[i-1] mutations are carried by
	 * exactly i of its n leaves, i = 1..n-1.
	 */
	static int[] frequencies(Genealogy g) {
		GenealogySummary summary = g.getSummary();
		int[] s = new int[g.getLeafs().size() - 1];
		for (int i = 0; i < s.length; i++) {
			s[i] = summary.mutationSize(i + 1);
		}
		return s;
	}

	/** The sum of 1/i^power for i = 1..n-1 (a_n for power 1, b_n for power 2). */
	static double harmonic(int n, int power) {
		double sum = 0;
		for (int i = 1; i < n; i++) {
			sum += 1.0 / Math.pow(i, power);
		}
		return sum;
	}

	static int total(int[] s) {
		int sum = 0;
		for (int x : s) {
			sum += x;
		}
		return sum;
	}

	/** numerator / sqrt(variance), or 0 when the variance is 0, negative or NaN. */
	static double ratio(double numerator, double variance) {
		return variance > 0 ? numerator / Math.sqrt(variance) : 0;
	}
}
