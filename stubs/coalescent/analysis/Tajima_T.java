// Stands in for the coalescent library's Tajima_T, which no registry serves.
package coalescent.analysis;

import coalescent.tree.Genealogy;

/**
 * Tajima's (1989) D.
 */
public class Tajima_T extends AbstractSummaryStatistic {

	private int n;
	private double a1, e1, e2;

	public String name() {
		return "Tajima's D";
	}

	public void setSampleSize(int n) {
		this.n = n;
		a1 = harmonic(n, 1);
		double a2 = harmonic(n, 2);
		double b1 = (n + 1) / (3.0 * (n - 1));
		double b2 = 2.0 * ((double) n * n + n + 3) / (9.0 * n * (n - 1));
		double c1 = b1 - 1 / a1;
		double c2 = b2 - (n + 2) / (a1 * n) + a2 / (a1 * a1);
		e1 = c1 / a1;
		e2 = c2 / (a1 * a1 + a2);
	}

	/**
	 * D from k segregating sites and pi, the average number of pairwise differences, for the
	 * sample size last set; 0 when undefined (k = 0 or n < 3).
	 */
	public double getValue(int k, double pi) {
		return ratio(pi - k / a1, e1 * k + e2 * k * (k - 1.0));
	}

	public double getValue(Genealogy g) {
		int[] s = frequencies(g);
		if (s.length + 1 != n) {
			setSampleSize(s.length + 1);
		}
		return getValue(total(s), Tajima.estimate(s));
	}
}
