// Stands in for the coalescent library's Fu_and_Li_F, which no registry serves.
package coalescent.analysis;

import coalescent.tree.Genealogy;

/**
 * Fu and Li's (1993) F, with an outgroup: pairwise differences against the external mutations.
 */
public class Fu_and_Li_F extends AbstractSummaryStatistic {

	private int n;
	private double uF, vF;

	public String name() {
		return "Fu and Li's F";
	}

	public void setSampleSize(int n) {
		this.n = n;
		double an = harmonic(n, 1);
		double bn = harmonic(n, 2);
		double an1 = an + 1.0 / n;
		double cn = 2 * (n * an - 2 * (n - 1)) / ((n - 1.0) * (n - 2));
		vF = (cn + 2 * ((double) n * n + n + 3) / (9.0 * n * (n - 1)) - 2 / (n - 1.0)) / (an * an + bn);
		uF = (1 + (n + 1) / (3.0 * (n - 1)) - 4 * (n + 1) / ((n - 1.0) * (n - 1)) * (an1 - 2.0 * n / (n + 1))) / an - vF;
	}

	/**
	 * F for the spectrum freq (n = freq.length + 1); theta is not needed. 0 when undefined
	 * (no mutation or n < 3).
	 */
	public double getValue(int[] freq, double theta) {
		if (freq.length + 1 != n) {
			setSampleSize(freq.length + 1);
		}
		if (n < 3) {
			return 0;
		}
		double eta = total(freq);
		return ratio(Tajima.estimate(freq) - freq[0], uF * eta + vF * eta * eta);
	}

	public double getValue(Genealogy g) {
		int[] s = frequencies(g);
		return getValue(s, Watterson.estimate(s));
	}
}
