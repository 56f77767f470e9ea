// Stands in for the coalescent library's Hprime, which no registry serves.
package coalescent.analysis;

import coalescent.tree.Genealogy;

/**
 * The normalized H of Zeng, Fu, Shi and Wu (2006), oriented as the project's H_Test
 * (theta_H minus theta_pi): (theta_L - theta_pi) / sqrt(Var).
 */
public class Hprime extends AbstractSummaryStatistic {

	private int n;
	private double an, bn, c1, c2;

	public String name() {
		return "H Test (revised)";
	}

	public void setSampleSize(int n) {
		this.n = n;
		an = harmonic(n, 1);
		bn = harmonic(n, 2);
		double bn1 = bn + 1.0 / ((double) n * n);
		double nn = n;
		c1 = (nn - 2) / (6 * (nn - 1));
		c2 = (18 * nn * nn * (3 * nn + 2) * bn1 - (88 * nn * nn * nn + 9 * nn * nn - 13 * nn + 6))
				/ (9 * nn * (nn - 1) * (nn - 1));
	}

	/**
	 * The value for the spectrum freq (n = freq.length + 1); 0 when undefined (no mutation or
	 * n < 3).
	 */
	public double getValue(int[] freq) {
		if (freq.length + 1 != n) {
			setSampleSize(freq.length + 1);
		}
		double eta = total(freq);
		double thetaL = 0;
		for (int i = 1; i < n; i++) {
			thetaL += (double) i * freq[i - 1] / (n - 1);
		}
		double theta = eta / an;
		double theta2 = eta * (eta - 1) / (an * an + bn);
		return ratio(thetaL - Tajima.estimate(freq), c1 * theta + c2 * theta2);
	}

	public double getValue(Genealogy g) {
		return getValue(frequencies(g));
	}
}
