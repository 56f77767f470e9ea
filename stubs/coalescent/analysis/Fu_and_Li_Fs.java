// Stands in for the coalescent library's Fu_and_Li_Fs, which no registry serves.
package coalescent.analysis;

import coalescent.tree.Genealogy;

/**
 * Fu and Li's (1993) F* (no outgroup), with the variance of Simonsen et al. (1995): pairwise
 * differences against the singletons of either polarity.
 */
public class Fu_and_Li_Fs extends AbstractSummaryStatistic {

	private int n;
	private double u, v;

	public String name() {
		return "Fu and Li's Fs";
	}

	public void setSampleSize(int n) {
		this.n = n;
		double an = harmonic(n, 1);
		double bn = harmonic(n, 2);
		double an1 = an + 1.0 / n;
		double nn = n;
		v = ((2 * nn * nn * nn + 110 * nn * nn - 255 * nn + 153) / (9 * nn * nn * (nn - 1))
				+ 2 * (nn - 1) * an / (nn * nn) - 8 * bn / nn) / (an * an + bn);
		u = ((4 * nn * nn + 19 * nn + 3 - 12 * (nn + 1) * an1) / (3 * nn * (nn - 1))) / an - v;
	}

	/**
	 * F* for the spectrum freq (n = freq.length + 1); theta is not needed. 0 when undefined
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
		double singletons = freq[0] + freq[n - 2];
		return ratio(Tajima.estimate(freq) - (n - 1.0) / n * singletons, u * eta + v * eta * eta);
	}

	public double getValue(Genealogy g) {
		int[] s = frequencies(g);
		return getValue(s, Watterson.estimate(s));
	}
}
