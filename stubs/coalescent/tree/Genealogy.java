// Stands in for the coalescent library's Genealogy, which no registry serves.
package coalescent.tree;

/**
 * A tree of sampled sequences whose branches carry mutations (a simulated coalescent genealogy or
 * a tree built from data).
 */
public class Genealogy extends DefaultTree {

	public Genealogy(Node root) {
		super(root);
	}

	/** A summary of the mutations on the tree as it is now. */
	public GenealogySummary getSummary() {
		return new GenealogySummary(getRoot());
	}
}
