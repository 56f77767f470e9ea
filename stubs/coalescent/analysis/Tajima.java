// Stands in for the coalescent library's Tajima, which no registry serves.
package coalescent.analysis;

/**
 * Tajima's (1983) estimate of theta from the average number of pairwise differences.
 */
public class Tajima {

	/**
	 * theta_pi = sum of 2 i (n-i) s[i-1] / (n(n-1)) over i = 1..n-1, with n = s.length + 1;
	 * 0 for n < 2.
	 */
	public static double estimate(int[] s) {
		int n = s.length + 1;
		double pi = 0;
		for (int i = 1; i < n; i++) {
			pi += 2.0 * i * (n - i) * s[i - 1] / ((double) n * (n - 1));
		}
		return pi;
	}
}
