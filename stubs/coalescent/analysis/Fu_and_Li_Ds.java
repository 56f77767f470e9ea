// Stands in for the coalescent library's Fu_and_Li_Ds, which no registry serves.
package coalescent.analysis;

import coalescent.tree.Genealogy;

/**
 * Fu and Li's (1993) D* (no outgroup), in the form of Simonsen et al. (1995): Watterson's theta
 * against the singletons of either polarity.
 */
public class Fu_and_Li_Ds extends AbstractSummaryStatistic {

	private int n;
	private double u, v;

	public String name() {
		return "Fu and Li's Ds";
	}

	public void setSampleSize(int n) {
		this.n = n;
		double an = harmonic(n, 1);
		double bn = harmonic(n, 2);
		v = (bn / (an * an) - 2.0 / n * (1 + 1 / an - an + an / n) - 1.0 / ((double) n * n)) / (an * an + bn);
		u = ((n - 1.0) / n - 1 / an) / an - v;
	}

	/**
	 * D* for the spectrum freq (n = freq.length + 1) and theta = Watterson's estimate of the
	 * same spectrum. 0 when undefined (no mutation or n < 3).
	 */
	public double getValue(int[] freq, double theta) {
		if (freq.length + 1 != n) {
			setSampleSize(freq.length + 1);
		}
		if (n < 3) {
			return 0;
		}
		double eta = total(freq);
		double singletons = freq[0] + freq[n - 2];
		return ratio(theta - (n - 1.0) / n * singletons, u * eta + v * eta * eta);
	}

	public double getValue(Genealogy g) {
		int[] s = frequencies(g);
		return getValue(s, Watterson.estimate(s));
	}
}
