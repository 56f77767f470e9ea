/**
 * The upper tail of the chi-square distribution, P(X >= x2) for df degrees of freedom, computed as
 * the regularized incomplete gamma function Q(df / 2, x2 / 2).
 */
public class ChiSquareTable {

	/**
	 * Whether x2 lies beyond the critical value of the given significance level.
	 *
	 * @param x2 a chi-square value.
	 * @param alpha a significance level such as 0.05.
	 * @param df degrees of freedom.
	 * @return true if the null hypothesis is rejected at alpha, that is P(X >= x2) < alpha.
	 */
	public static boolean reject(double x2, double alpha, int df) {
		return getAlpha(x2, df) < alpha;
	}

	/**
	 * The P-value of x2.
	 *
	 * @param x2 a chi-square value.
	 * @param df degrees of freedom, at least 1.
	 * @return P(X >= x2), between 0 and 1.
	 */
	public static double getAlpha(double x2, int df) {
		if (x2 <= 0) return 1.0;
		double a = df / 2.0;
		double x = x2 / 2.0;
		double logFront = a * Math.log(x) - x - logGamma(a);
		if (x < a + 1) {
			// series of the lower tail P(a, x)
			double term = 1.0 / a;
			double sum = term;
			for (int n = 1; n < 1000 && Math.abs(term) > Math.abs(sum) * 1e-15; n++) {
				term *= x / (a + n);
				sum += term;
			}
			return Math.max(0.0, 1.0 - sum * Math.exp(logFront));
		}
		// continued fraction of the upper tail Q(a, x) (modified Lentz)
		double tiny = 1e-300;
		double b = x + 1 - a;
		double c = 1 / tiny;
		double d = 1 / b;
		double h = d;
		for (int i = 1; i < 1000; i++) {
			double an = -i * (i - a);
			b += 2;
			d = an * d + b;
			if (Math.abs(d) < tiny) d = tiny;
			c = b + an / c;
			if (Math.abs(c) < tiny) c = tiny;
			d = 1 / d;
			double delta = d * c;
			h *= delta;
			if (Math.abs(delta - 1) < 1e-15) break;
		}
		return Math.min(1.0, Math.exp(logFront) * h);
	}

	/**
	 * ln Gamma(x) for x > 0 (Lanczos approximation).
	 */
	private static double logGamma(double x) {
		double[] c = { 76.18009172947146, -86.50532032941677, 24.01409824083091,
				-1.231739572450155, 0.1208650973866179e-2, -0.5395239384953e-5 };
		double y = x;
		double tmp = x + 5.5;
		tmp -= (x + 0.5) * Math.log(tmp);
		double ser = 1.000000000190015;
		for (int j = 0; j < 6; j++) ser += c[j] / ++y;
		return -tmp + Math.log(2.5066282746310005 * ser / x);
	}
}
