// Stands in for the coalescent library's Fu_and_Li_D, which no registry serves.
package coalescent.analysis;

import coalescent.tree.Genealogy;

/**
 * Fu and Li's (1993) D, with an outgroup: all mutations against the external ones.
 */
public class Fu_and_Li_D extends AbstractSummaryStatistic {

	private int n;
	private double an, uD, vD;

	public String name() {
		return "Fu and Li's D";
	}

	public void setSampleSize(int n) {
		this.n = n;
		an = harmonic(n, 1);
		double bn = harmonic(n, 2);
		double cn = 2 * (n * an - 2 * (n - 1)) / ((n - 1.0) * (n - 2));
		vD = 1 + an * an / (bn + an * an) * (cn - (n + 1.0) / (n - 1));
		uD = an - 1 - vD;
	}

	/**
	 * D for the spectrum freq (n = freq.length + 1); theta is not needed. 0 when undefined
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
		return ratio(eta - an * freq[0], uD * eta + vD * eta * eta);
	}

	public double getValue(Genealogy g) {
		int[] s = frequencies(g);
		return getValue(s, Watterson.estimate(s));
	}
}
