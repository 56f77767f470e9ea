// Stands in for the coalescent library's SampleSize, which no registry serves.
package coalescent.parameter;

/**
 * The number of sampled sequences, i.e. the leaves of each simulated genealogy.
 */
public class SampleSize {

	private final int n;

	public SampleSize(int n) {
		this.n = n;
	}

	public int getValue() {
		return n;
	}
}
