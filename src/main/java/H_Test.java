/*
 * Computes Fay and Wu's H as thetaH minus thetaT from a frequency spectrum s, where s[i-1] counts
 * mutations of class i and the sample size is s.length + 1; genealogies are first turned into such
 * a spectrum.
 */
import coalescent.analysis.AbstractSummaryStatistic;
import coalescent.analysis.Tajima;
import coalescent.dna.MutationFrequency;
import coalescent.tree.Genealogy;
import coalescent.tree.GenealogySummary;

public class H_Test extends AbstractSummaryStatistic {

	protected int nseq;
	protected double an;

	public String name() {
		return "Fay and Wu's H";
	}

	public void setSampleSize(int n) {
		nseq = n;
		an = 0;
		// an is the harmonic sum 1 + 1/2 + ... + 1/(n-1).
		for (int i = 1; i < nseq; i++) {
			an = an + 1.0 / (double) i;
		}
	}

	public double getValue(int[] s) {
		if (nseq != (s.length + 1)) {
			setSampleSize(s.length + 1);
		}
		double thetaT = thetaT(s);
		double thetaH = thetaH(s);
		return thetaH - thetaT;
	}

	protected double thetaT(int[] s) {
		return Tajima.estimate(s);
	}

	protected double thetaH(int[] s) {
		int n = s.length + 1;
		double th = 0;
		for (int i = 1; i < n; i++) {
			// Example with n = 3 and s = {1, 2}: 2/6 + 16/6 = 3.0.
			th += 2.0 * (double) i * (double) i * (double) (s[i - 1]) / (n * (n - 1));
		}
		return th;
	}

	public double getValue(Genealogy g) {
		GenealogySummary si = g.getSummary();
		int n = g.getLeafs().size();
		if (n != nseq) {
			setSampleSize(n);
		}

		int[] s = new int[n - 1];
		for (int i = 0; i < s.length; i++) {
			// Index 0 holds class 1, so classes run from 1 to n - 1.
			s[i] = si.mutationSize(i + 1);
		}
		return getValue(s);
	}

	public double getValue(MutationFrequency m) {
		System.out.println("Not available service in H_Test class.");
		return 0;
	}
}
