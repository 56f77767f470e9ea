// Stands in for the coalescent library's Watterson, which no registry serves.
package coalescent.analysis;

/**
 * Watterson's (1975) estimate of theta from the segregating sites.
 */
public class Watterson {

	/**
	 * theta_W = eta / a_n, with n = freq.length + 1 and eta the sum of the spectrum; 0 for n < 2.
	 */
	public static double estimate(int[] freq) {
		int n = freq.length + 1;
		return n < 2 ? 0 : AbstractSummaryStatistic.total(freq) / AbstractSummaryStatistic.harmonic(n, 1);
	}
}
