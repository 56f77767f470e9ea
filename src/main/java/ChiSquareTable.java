/**
 * The upper tail of the chi-square distribution, P(X >= x2), for an even number df of degrees of
 * freedom, such as HKA's 2 x (loci - 1): exp(-x2 / 2) times the sum over i < df / 2 of
 * (x2 / 2)^i / i!.
 */
public class ChiSquareTable {

	/**
	 * Whether x2 lies beyond the critical value of the given significance level.
	 *
	 * @param x2 a chi-square value.
	 * @param alpha a significance level such as 0.05.
	 * @param df degrees of freedom, even.
	 * @return true if the null hypothesis is rejected at alpha, that is P(X >= x2) < alpha.
	 */
	public static boolean reject(double x2, double alpha, int df) {
		return getAlpha(x2, df) < alpha;
	}

	/**
	 * The P-value of x2.
	 *
	 * @param x2 a chi-square value.
	 * @param df degrees of freedom, even and at least 2.
	 * @return P(X >= x2), between 0 and 1.
	 */
	public static double getAlpha(double x2, int df) {
		double half = x2 / 2;
		double term = 1;
		double sum = 1;
		for (int i = 1; i < df / 2; i++) {
			term *= half / i;
			sum += term;
		}
		return Math.min(1.0, Math.exp(-half) * sum);
	}
}
