// Stands in for the coalescent library's Fu_Fs, which no registry serves.
package coalescent.analysis;

import java.util.Arrays;

import coalescent.tree.Genealogy;

/**
 * Fu's (1997) Fs = ln(S' / (1 - S')), where S' is the probability under the Ewens sampling
 * formula, with theta = theta_pi, of at least as many haplotypes as observed.
 */
public class Fu_Fs extends AbstractSummaryStatistic {

	/** Below this a tail sum is recomputed in log space. */
	private static final double TINY = 1e-280;

	private int n;

	public String name() {
		return "Fu's Fs";
	}

	public void setSampleSize(int n) {
		this.n = n;
	}

	/**
	 * Fs for the spectrum freq (n = freq.length + 1) and nalleles distinct haplotypes; 0 when
	 * undefined (theta_pi = 0, nalleles < 2 or nalleles > n).
	 */
	public double getValue(int[] freq, int nalleles) {
		if (freq.length + 1 != n) {
			setSampleSize(freq.length + 1);
		}
		double theta = Tajima.estimate(freq);
		if (!(theta > 0) || nalleles < 2 || nalleles > n) {
			return 0;
		}
		// p[j] = P(K = j) among i sequences, built up over i: the i-th sequence is a new
		// haplotype with probability theta / (theta + i - 1).
		double[] p = new double[n + 1];
		p[1] = 1;
		for (int i = 2; i <= n; i++) {
			double same = (i - 1) / (theta + i - 1);
			double other = theta / (theta + i - 1);
			for (int j = i; j >= 1; j--) {
				p[j] = p[j] * same + p[j - 1] * other;
			}
		}
		double lower = 0, upper = 0;
		for (int j = 1; j <= n; j++) {
			if (j < nalleles) {
				lower += p[j];
			} else {
				upper += p[j];
			}
		}
		if (lower < TINY || upper < TINY) {
			return logOdds(theta, nalleles);
		}
		return Math.log(upper) - Math.log(lower);
	}

	/** The same as getValue, with every probability kept as its logarithm. */
	private double logOdds(double theta, int nalleles) {
		double[] l = new double[n + 1];
		Arrays.fill(l, Double.NEGATIVE_INFINITY);
		l[1] = 0;
		for (int i = 2; i <= n; i++) {
			double same = Math.log((i - 1) / (theta + i - 1));
			double other = Math.log(theta / (theta + i - 1));
			for (int j = i; j >= 1; j--) {
				l[j] = logSum(l[j] + same, l[j - 1] + other);
			}
		}
		double lower = Double.NEGATIVE_INFINITY, upper = Double.NEGATIVE_INFINITY;
		for (int j = 1; j <= n; j++) {
			if (j < nalleles) {
				lower = logSum(lower, l[j]);
			} else {
				upper = logSum(upper, l[j]);
			}
		}
		return upper - lower;
	}

	/** ln(e^x + e^y). */
	private static double logSum(double x, double y) {
		double max = Math.max(x, y);
		return max == Double.NEGATIVE_INFINITY ? max : max + Math.log1p(Math.exp(Math.min(x, y) - max));
	}

	public double getValue(Genealogy g) {
		return getValue(frequencies(g), g.getSummary().getNumberOfHaplotypes());
	}
}
