// Stands in for the coalescent library's Branch, which no registry serves.
package coalescent.tree;

/**
 * The branch from a node up to its parent: its length and the number of mutations on it.
 */
public class Branch {

	private double length;

	private int mutationCount;

	/** A branch of length 0 without mutations. */
	public Branch() {
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	/** The number of mutations on this branch. */
	public int getMutationCount() {
		return mutationCount;
	}

	public void setMutationCount(int mutationCount) {
		this.mutationCount = mutationCount;
	}
}
